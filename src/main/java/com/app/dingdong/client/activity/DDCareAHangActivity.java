package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * The jobs the job seeker follows, in rows as in the find tab (a tap starts the chat about the
 * job).
 */
public class DDCareAHangActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_careahang);
        getTopView();
        mCenter.setText("感兴趣的职位");
        mListView = (ListView) findViewById(R.id.careahang_listview);
    }

    @Override
    public void onResume() {
        super.onResume();
        startProgressDialog();
        DDHttpUtils.postHttp("jobfinder_query_interestedjobs_all.php", new RequestParams(), 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            DDMainFindFragment.showRows(this, mListView, data.getJsonResult().optBaseJSONArray("data"), true);
        }
    }
}
