/*
 * Shows the employer's own jobs. A single request is sent from onCreate with tag 0, and each
 * successful reply clears and rebuilds mJobs from the data array, then hands that list to the
 * adapter through initData.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDFindAdapter;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * The employer's jobs (title, salary, city and the rest of a job row).
 */
public class MyJobsActivity extends BaseActivity {

    protected List<DDWorkPosition> mJobs = new ArrayList<DDWorkPosition>();
    protected DDFindAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_myjobs);
        getTopView();
        mCenter.setText("我的职位");
        // The adapter is created over mJobs before any data arrives, so the list starts empty.
        mAdapter = new DDFindAdapter(this, mJobs);
        ((ListView) findViewById(R.id.myjobs_listview)).setAdapter(mAdapter);
        post("employer_view_myself_all_jobs.php", 0);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (!isOk(data)) {
            return;
        }
        // A missing array leaves mJobs empty, so a reply without data clears the list.
        BaseJSONArray array = data.getJsonResult().optBaseJSONArray("data");
        mJobs.clear();
        for (int i = 0; array != null && i < array.length(); i++) {
            mJobs.add(new DDWorkPosition(array.getJSONObject(i)));
        }
        mAdapter.initData(mJobs);
    }
}
