package com.app.dingdong.client.activity;

import android.os.Bundle;

import com.app.dingdong.client.adapter.DDFindAdapter;
import com.app.dingdong.client.bean.DDTouristCattle;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.util.DDUtils;

import io.rong.imkit.RongIM;

/**
 * The employer picks one of his jobs (listed as in MyJobsActivity) to talk about with the job
 * seeker of transfer cache intent_niureninfo; the pick stores the job and the seeker for the
 * chat and opens it with "<id>_jobfinder".
 */
public class DDSelectJobForTalkActivity extends MyJobsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCenter.setText("选择沟通的职位");
        final DDTouristCattle seeker = (DDTouristCattle) DDUtils.getTransferCache("intent_niureninfo");
        mAdapter.setDDOnClickSelectItemListener(new DDFindAdapter.DDOnClickSelectItemListener() {
            @Override
            public void onClickItem(int position) {
                String seekerImId = seeker.getUserid().split("_")[0] + "_jobfinder";
                DDWorkPosition job = mJobs.get(position);
                job.setUserid(seekerImId);
                DDUtils.insertDDGouTongJob(job);
                DDUtils.insertDDTouristCattle(seeker);
                DDUtils.removeTransferCache("intent_niureninfo");
                RongIM.getInstance().startPrivateChat(DDSelectJobForTalkActivity.this, seekerImId, seeker.getName());
                finish();
            }

            @Override
            public void onLongClickItem(int position) {
            }
        });
    }
}
