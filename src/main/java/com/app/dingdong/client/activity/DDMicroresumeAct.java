/*
 * Hosts an editor with two pager tabs, a speech résumé fragment and a text résumé fragment, and
 * tells the server which of the two to show. Both fragments are built in onCreate and handed out
 * by the inner adapter. The tab a user last chose is kept in preferences under a per-user key and
 * selected again at start. Each page change saves that tab and posts the type request with tag 0.
 * Each resume posts the résumé fetch with tag 2, and callback routes replies by that tag, feeding
 * the fetched data to both fragments.
 */
package com.app.dingdong.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.dingdong.client.R;
import com.app.dingdong.client.fragment.DDMicroresumeWZFragment;
import com.app.dingdong.client.fragment.DDMicroresumeYYFragment;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.PreferencesUtils;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑微简历界面
 */

public class DDMicroresumeAct extends BaseActivity {
    private static final String TAG = "DDMicroresumeAct";

    TabLayout tablayout;
    ViewPager viewPager;
    List<Fragment> fragmentList;


    private DDMicroresumeYYFragment speechResumeFragment;
    private DDMicroresumeWZFragment wordResumeFragment;


    private boolean isFirstSelect = true;
    private String selectedTabKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: the pager shows the two made below.
        super.onCreate(null);
        setContentView(R.layout.dd_activity_microresume);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        getTopView();
        mCenter.setText("编辑微简历");
        // The adapter reads fragmentList only in getItem, so it can be made before the list is
        // filled, but the list must hold both fragments before setAdapter below.
        SampleFragmentPagerAdapter pagerAdapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(), this);

        fragmentList = new ArrayList<>();


        speechResumeFragment = new DDMicroresumeYYFragment();
        wordResumeFragment = new DDMicroresumeWZFragment();


        fragmentList.add(speechResumeFragment);
        fragmentList.add(wordResumeFragment);


        viewPager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewPager);
        tablayout.setTabMode(TabLayout.MODE_FIXED);


        String userId = PreferencesUtils.getUserId();
        // There is one key per user, for example userId 42 gives "42_selectedTab", so each account
        // restores its own last tab.
        selectedTabKey = userId + "_" + "selectedTab";
        int tabNoPre = PreferencesUtils.getSelectTab(selectedTabKey);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changePage(position);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Stores the position for the next start, then maps the tab to the server flag: page 0
            // (speech) sends is_audio 1 and page 1 (text) sends is_audio 0.
            private void changePage(int position) {
                PreferencesUtils.saveSelectTab(selectedTabKey, position);
                if (position == 0) {
                    requestChangeResumeType(1);
                } else {
                    requestChangeResumeType(0);
                }
            }

        });


        // The listener is already attached, so restoring a stored tab such as 1 moves the pager,
        // runs changePage and posts the type request again. getTabAt gives null for a position
        // with no tab, and that case is skipped.
        TabLayout.Tab tab = tablayout.getTabAt(tabNoPre);
        if (tab != null)
            tab.select();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on first creation, so both fragments are
        // refreshed with current server data.
        requestResumeInfo();
    }


    /**
     * 请求个人简历数据
     */
    private void requestResumeInfo() {
        startProgressDialog();
        String url = "jobfinder_view_myself_resume.php";
        RequestParams params = new RequestParams();
        DDHttpUtils.postHttp(url, params, 2, this);
    }


    /**
     * 是否展示文字 简历
     */
    private void requestChangeResumeType(int is_audio) {
        if (isFirstSelect) {
            isFirstSelect = false;
        }

        String url = "jobfinder_set_resume_audio_or_text.php";
        RequestParams params = new RequestParams();
        params.put("mobile", PreferencesUtils.getMobilePhone());
        params.put("hashedpassword", PreferencesUtils.getHashedPassword());
        params.put("is_audio", is_audio);
        // Tag 0 marks this reply in callback. The credentials are read from preferences on each
        // call.
        DDHttpUtils.postHttp(url, params, 0, this);
    }


    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            return;
        }
        switch (tag) {
            case 0:
                BaseJSONObject jsonResult = data.getJsonResult();
                // A missing code defaults to 0 and is handled as a failure: its msg is shown as a
                // toast and logged as an error.
                int code = jsonResult.optInt("code", 0);
                String msg = jsonResult.optString("msg", "unknown message");
                if (code == 0) {
                    showToast(msg);
                    DDLog.e(TAG, msg);
                    return;
                } else {
                    DDLog.i(TAG, "callback: 请求切换简历类型 json = " + data.toString());
                }
                break;
            case 2:

                // The same response goes to both fragments, so one fetch serves both tabs.
                speechResumeFragment.handleResumeInfo(data);
                wordResumeFragment.handleResumeInfo(data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Either view submits only the text fragment's data, whichever tab is showing.
            case R.id.top_right_layout:
            case R.id.search_imageView://提交按钮
                wordResumeFragment.submitData();
                break;

        }
    }


    /**
     * PAGE_COUNT, tabTitles and fragmentList line up by index: position 0 is the speech page and
     * position 1 is the text page.
     */
    public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
        final int PAGE_COUNT = 2;
        private String tabTitles[] = new String[]{"语音微简历", "文字微简历"};
        private Context context;

        public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }


}
