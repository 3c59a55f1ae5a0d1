package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.base.app.http.util.ResponseData;

/**
 * The job seeker's search results: the jobs matching the text of extra
 * intent_ddcattlesearchdata_str (typed, or the name of a tapped category label), in rows as in
 * the find tab.
 */
public class DDCattleSearchDataActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_searchdata);
        getTopView();
        String keyword = getIntent().getStringExtra("intent_ddcattlesearchdata_str");
        mCenter.setText(keyword);
        mListView = (ListView) findViewById(R.id.searchdata_listview);
        mListView.setEmptyView(findViewById(R.id.searchdata_empty_tv));
        postField(searchesJobs() ? "jobfinder_discover_jobs_search.php"
                : "employer_discover_jobfinders_search.php", "keyword", keyword, 0);
    }

    /**
     * True: jobs (this screen); false: job seekers (DDBossSearchDataActivity).
     */
    protected boolean searchesJobs() {
        return true;
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            DDMainFindFragment.showRows(this, mListView, data.getJsonResult().optBaseJSONArray("data"),
                    searchesJobs());
        }
    }
}
