/*
 * Fills the list from DDUtils' stored job list each time the screen resumes, showing it in
 * DDFindAdapter rows. A tap starts a RongIM private chat, and no network request is made.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDFindAdapter;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.util.DDUtils;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * The job seeker's bosses talked to: the locally stored chat jobs; a row opens the chat with
 * the job's employer (the stored userid is the chat target).
 */
public class DDCommunicateBossActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_communicateboss);
        getTopView();
        mCenter.setText("沟通过的BOSS");
        mListView = (ListView) findViewById(R.id.communicateboss_listview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so that jobs stored since the last visit appear; it is final
        // because the click listener reads it.
        final List<DDWorkPosition> list = DDUtils.getDDWorkPositionList();
        DDFindAdapter adapter = new DDFindAdapter(this, list);
        adapter.setDDOnClickSelectItemListener(new DDFindAdapter.DDOnClickSelectItemListener() {
            @Override
            public void onClickItem(int position) {
                DDWorkPosition job = list.get(position);
                // The job's userid is the chat target, and the employer name is the chat title.
                RongIM.getInstance().startPrivateChat(DDCommunicateBossActivity.this, job.getUserid(),
                        job.getEmployername());
            }

            // Long taps do nothing.
            @Override
            public void onLongClickItem(int position) {
            }
        });
        mListView.setAdapter(adapter);
    }
}
