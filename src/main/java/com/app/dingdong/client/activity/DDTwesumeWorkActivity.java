/*
 * Lists the seeker's work experiences. Editing happens on DD_WorkExpActivity, which gets its input
 * through the transfer cache under "data": a tapped row stores its item there, and the add button
 * removes the key. Whenever that screen returns RESULT_OK, the full resume is fetched again and
 * the list is rebuilt from its work array. The list starts from the workexperienceArray extra.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.bean.DDWorkexperienceWJL;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.util.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作经历列表：添加和点一行都打开 DD_WorkExpActivity（编辑时经中转缓存 "data" 传该条），改动后重新读取简历。
 */
public class DDTwesumeWorkActivity extends BaseActivity {

    private ListView mListView;
    private View mTvNoWork;
    /**
     * Index-aligned with mRows, so a row position maps straight to its item in the click handler.
     */
    private List<DDWorkexperienceWJL> mList = new ArrayList<>();
    private List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_twesumework);
        initView();
        showList((List<DDWorkexperienceWJL>) getIntent().getSerializableExtra("workexperienceArray"));
    }

    public void initView() {
        getTopView();
        mCenter.setText("工作经历");
        mTvNoWork = findViewById(R.id.tv_no_work);
        mListView = (ListView) findViewById(R.id.work_listview);
        mAdapter = new ArrayAdapter<>(this, R.layout.dd_item_screensb_text, mRows);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item must be in the cache before the next screen starts, since that screen
                // is given no extras.
                DDUtils.saveTransferCache("data", mList.get(position));
                startActivityForResult(new Intent(DDTwesumeWorkActivity.this, DD_WorkExpActivity.class), 1);
            }
        });
        findViewById(R.id.btn_add_work).setOnClickListener(this);
    }

    /**
     * Clears and refills both lists, treating null as empty; the empty-state view shows only when
     * there are no entries.
     */
    private void showList(List<DDWorkexperienceWJL> list) {
        mList.clear();
        mRows.clear();
        if (list != null) {
            mList.addAll(list);
        }
        for (DDWorkexperienceWJL work : mList) {
            // Each row reads, for example, "Acme | Engineer" with "2015—2018" on the line below.
            mRows.add(work.getCompanyname() + " | " + work.getJobtitle() + "\n" + work.getStartdate() + "—" + work.getEnddate());
        }
        mTvNoWork.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_work:
                // Removing the key means the next screen finds no item under "data" and does not
                // start from the last tapped row.
                DDUtils.removeTransferCache("data");
                startActivityForResult(new Intent(this, DD_WorkExpActivity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; every launch from here uses 1, and a cancel returns no
        // reload.
        if (resultCode == RESULT_OK) {
            post("jobfinder_view_myself_resume.php", 0);
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // Every successful reply is treated as the resume reload, because tag 0 is the only
        // request this screen sends.
        if (isOk(data)) {
            showList(new DDTouristWjlInfo(data.getJsonResult().optBaseJSONObject("data")).getWorkexperienceArray());
        }
    }
}
