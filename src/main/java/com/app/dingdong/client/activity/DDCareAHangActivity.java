package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.base.app.http.util.ResponseData;

/**
 * The jobs the job seeker follows, in rows as in the find tab (a tap starts the chat about the
 * job); as DDLikeNbActivity (mJobs false) the job seekers the employer collected (a tap opens the
 * resume).
 */
public class DDCareAHangActivity extends BaseActivity {

    private ListView mListView;
    boolean mJobs = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mJobs ? R.layout.dd_activity_careahang : R.layout.dd_activity_likenb);
        getTopView();
        mCenter.setText(mJobs ? "感兴趣的职位" : "感兴趣的牛人");
        mListView = (ListView) findViewById(mJobs ? R.id.careahang_listview : R.id.likenb_listview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so an uncollect made in the resume shows on return.
        post(mJobs ? "jobfinder_query_interestedjobs_all.php" : "employer_query_interestedjobfinders_all.php", 0);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            DDMainFindFragment.showRows(this, mListView, data.getJsonResult().optBaseJSONArray("data"), mJobs);
        }
    }
}
