/*
 * Lists interviews for the signed-in side and reloads them on every resume. The request sends page
 * "0" and the leading part of the stored user id, under a key chosen by client version. Each reply
 * rebuilds mList and a fresh SimpleAdapter together, so row positions match list items when a row
 * opens its detail screen.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDInterviewListItem;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The interviews of the current side; a row opens InterviewDetailActivity with the item as
 * extra "bean".
 */
public class InterviewListActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Index-aligned with the adapter rows, so the click handler can pass mList.get(position) as
     * the detail's bean.
     */
    private List<DDInterviewListItem> mList = new ArrayList<DDInterviewListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_interviewlist);
        getTopView();
        mCenter.setText("面试通知");
        mListView = (ListView) findViewById(R.id.interview_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InterviewListActivity.this, InterviewDetailActivity.class);
                intent.putExtra("bean", mList.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a cancel made in the detail shows on return.
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("page", "0");
        // Only the part before the first "_" is sent; "123_abc" gives "123", and an id without "_"
        // is sent whole.
        String id = PreferencesUtils.getUserId().split("_")[0];
        // Client version 0 is the job seeker and sends jobfinder_id; any other version sends the
        // key spelled "emplyoer_id", which is used exactly as written.
        params.put(DDUtils.getVersionForClient() == 0 ? "jobfinder_id" : "emplyoer_id", id);
        DDHttpUtils.postHttp("interview.php?act=getInterviewList", params, 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (!isOk(data)) {
            return;
        }
        BaseJSONArray array = data.getJsonResult().optBaseJSONObject("data").optBaseJSONArray("list");
        Gson gson = new Gson();
        boolean seeker = DDUtils.getVersionForClient() == 0;
        mList.clear();
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        // A missing list skips the loop, so the screen shows an empty adapter rather than the old
        // rows.
        for (int i = 0; array != null && i < array.length(); i++) {
            DDInterviewListItem item = gson.fromJson(array.getJSONObject(i).toString(), DDInterviewListItem.class);
            mList.add(item);
            Map<String, String> row = new HashMap<String, String>();
            row.put("job", item.getJob_title());
            // Each side sees the other party's name: seekers see the employer, and employers see
            // the job seeker.
            row.put("name", seeker ? item.getEmployer_name() : item.getJobfinder_name());
            // Type "2" gets the video prefix; any other value, null included, is labelled as
            // on-site.
            row.put("time", ("2".equals(item.getType()) ? "视频面试 " : "现场面试 ") + item.getInterviewdt());
            items.add(row);
        }
        // A new adapter is set on each reload instead of updating the old one, which keeps rows
        // and mList rebuilt in the same pass.
        mListView.setAdapter(new SimpleAdapter(this, items, R.layout.dd_item_interview,
                new String[]{"job", "name", "time"},
                new int[]{R.id.interview_job_tv, R.id.interview_name_tv, R.id.interview_time_tv}));
    }
}
