/*
 * Hosts the main screen's four tabs, find, value, messages and mine, in one container. Each tab's
 * fragment is created on its first selection and afterwards hidden and shown inside a single
 * transaction. selectTab starts the shared transaction that the show methods add to, so those
 * methods must only run from it. Each resume re-registers an IM unread-count listener that drives
 * a badge view, and opens the messages tab when a stored push page value is positive. A second
 * back press within three seconds exits the app.
 */
package com.app.dingdong.client.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dingdong.client.R;
import com.app.dingdong.client.application.DDExitApplication;
import com.app.dingdong.client.dialog.DingdongToast;
import com.app.dingdong.client.fragment.DDConversationListFragment1;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.app.dingdong.client.fragment.DDMainMineFragment;
import com.app.dingdong.client.fragment.DDMainValueFragment;
import com.app.dingdong.client.util.CommonUtil;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.UpdateManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DDMainActivity extends BaseActivity {

    private static final String TAG = "DDMainActivity";
    /**
     * Shared with the show methods; selectTab assigns a fresh transaction before calling them.
     */
    private FragmentTransaction fragmentTransaction;
    private DDMainFindFragment mFindFragment;
    private DDConversationListFragment1 mConversationFragment;
    private Fragment mMineFragment;
    private DDMainValueFragment mValueFragment;
    /**
     * selectTab compares mCurrentTab by reference to skip a re-selection, and onClick compares
     * mCurPageIndex by index.
     */
    private ViewGroup mCurrentTab;
    private int mCurPageIndex = 0;
    private List<RelativeLayout> mLayoutList = null;
    /**
     * Time of the last back press that did not exit. It starts at 0, so the first press only shows
     * the hint.
     */
    private long exitTime = 0;
    TextView mUnreadNumView;
    public static final String ACTION_DEMO_RECEIVE_MESSAGE = "action_demo_receive_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: initView adds the tabs' fragments anew.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        mUnreadNumView = (TextView) findViewById(R.id.de_num);
        initView();
        CommonUtil.requestUserSetCurrentRole(DDMainActivity.this);
        DDUtils.sendGetuiCid(this);
        new UpdateManager(this).requestUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        // A positive stored push page opens the messages tab (index 2) once; it is reset to -1 so
        // later resumes skip it.
        int page = PreferencesUtils.getGeTuiPage();
        if (page > 0) {
            PreferencesUtils.saveGeTuiPage(-1);
            selectTab(2);
        }
        // When the flag is false, this resume skips the permission check and re-arms it for the
        // next one.
        if (isRequireCheck) {
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        } else {
            isRequireCheck = true;
        }
    }

    private void initView() {
        mLayoutList = new ArrayList<>();
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_find_layout));
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_value_layout));
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_message_layout));
        mLayoutList.add((RelativeLayout) findViewById(R.id.main_mine_layout));
        for (int i = 0; i < mLayoutList.size(); ++i) {
            mLayoutList.get(i).setOnClickListener(this);
            // The tag holds the tab's position, which onClick reads back as the index for
            // selectTab. List order must therefore match the 0 to 3 cases in selectTab.
            mLayoutList.get(i).setTag(i);
        }
        mFindFragment = new DDMainFindFragment();
        mLayoutList.get(0).setSelected(true);
        mCurrentTab = mLayoutList.get(0);
        mCurPageIndex = 0;
        // Only the find fragment is added up front; the others are created lazily by selectTab.
        getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, mFindFragment).commit();
    }

    protected void initData() {
        Conversation.ConversationType[] mConversationsTypes = {Conversation.ConversationType.PRIVATE
                , Conversation.ConversationType.DISCUSSION
                , Conversation.ConversationType.GROUP
                , Conversation.ConversationType.SYSTEM
                , Conversation.ConversationType.PUBLIC_SERVICE};
        // Runs on every resume, so the listener is set again each time for these five conversation
        // types.
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, mConversationsTypes);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DEMO_RECEIVE_MESSAGE);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_find_layout:
            case R.id.main_value_layout:
            case R.id.main_message_layout:
            case R.id.main_mine_layout: {
                // Clicking the tab already showing is ignored.
                int index = (int) v.getTag();
                if (mCurPageIndex != index) {
                    selectTab(index);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Hides every created fragment, then adds or shows the one for index in the same transaction.
     * If index names the current tab, nothing is committed and the transaction is dropped, so
     * selectTab(2) from onResume while on messages changes nothing. commitAllowingStateLoss lets
     * the commit go through even after the activity's state is saved. An index outside 0 to 3
     * throws from mLayoutList.get and is only logged.
     */
    public void selectTab(int index) {
        try {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            hideFragments(fragmentTransaction);
            RelativeLayout tab = mLayoutList.get(index);
            if (mCurrentTab != tab) {
                mCurrentTab.setSelected(false);
                tab.setSelected(true);
                mCurrentTab = tab;
                switch (index) {
                    case 0:
                        showFindFragment();
                        break;
                    case 1:
                        showValueFragment();
                        break;
                    case 2:
                        showConversationFragment();
                        break;
                    case 3:
                        showMineFragment();
                        break;
                    default:
                        break;
                }
                mCurPageIndex = index;
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            DDLog.e(TAG, "切换tab异常", e);
        }
    }


    private void showMineFragment() {
        if (mMineFragment == null) {
            mMineFragment = newMineFragment();
            fragmentTransaction.add(R.id.realtabcontent, mMineFragment);
        } else {
            fragmentTransaction.show(mMineFragment);
        }
    }

    /** The "mine" tab: the job seeker's here, the employer's in DDBossMainActivity. */
    protected Fragment newMineFragment() {
        return new DDMainMineFragment();
    }

    private void showConversationFragment() {
        if (mConversationFragment == null) {
            mConversationFragment = new DDConversationListFragment1();
            fragmentTransaction.add(R.id.realtabcontent, mConversationFragment);
        } else {
            fragmentTransaction.show(mConversationFragment);
        }
    }

    private void showValueFragment() {
        if (mValueFragment == null) {
            mValueFragment = new DDMainValueFragment();
            fragmentTransaction.add(R.id.realtabcontent, mValueFragment);
        } else {
            // On later selections the value page is refreshed before it is shown; its first
            // creation does not call refreshPage.
            mValueFragment.refreshPage();
            fragmentTransaction.show(mValueFragment);
        }
    }

    private void showFindFragment() {
        if (mFindFragment == null) {
            mFindFragment = new DDMainFindFragment();
            fragmentTransaction.add(R.id.realtabcontent, mFindFragment);
        } else {
            fragmentTransaction.show(mFindFragment);
        }
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mFindFragment != null) {
            fragmentTransaction.hide(mFindFragment);
        }
        if (mValueFragment != null) {
            fragmentTransaction.hide(mValueFragment);
        }
        if (mConversationFragment != null) {
            fragmentTransaction.hide(mConversationFragment);
        }
        if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a back press at time t shows the hint and sets exitTime to t. Another press
            // before t+3000 ms exits; a press at t+3500 shows the hint again and restarts the
            // window. The back key is always consumed.
            if ((System.currentTimeMillis() - exitTime) < 3000) {
                DDExitApplication.getInstance().exitApp(0);
                finish();
            } else {
                exitTime = System.currentTimeMillis();
                DingdongToast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * A count of 0 hides the badge and 1 to 99 shows the number. 100 or more, or any negative
     * value, shows an ellipsis.
     */
    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            Log.i("JJY", "" + count);

            if (count == 0) {
                mUnreadNumView.setVisibility(View.GONE);
            } else if (count > 0 && count < 100) {
                mUnreadNumView.setVisibility(View.VISIBLE);
                mUnreadNumView.setText(String.valueOf(count));
            } else {
                mUnreadNumView.setVisibility(View.VISIBLE);
                mUnreadNumView.setText("...");
            }
        }
    };
}
