package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * The job seekers the employer collected, in rows as in the find tab (a tap opens the resume).
 */
public class DDLikeNbActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_likenb);
        getTopView();
        mCenter.setText("感兴趣的牛人");
        mListView = (ListView) findViewById(R.id.likenb_listview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so an uncollect made in the resume shows on return.
        startProgressDialog();
        DDHttpUtils.postHttp("employer_query_interestedjobfinders_all.php", new RequestParams(), 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            DDMainFindFragment.showRows(this, mListView, data.getJsonResult().optBaseJSONArray("data"), false);
        }
    }
}
