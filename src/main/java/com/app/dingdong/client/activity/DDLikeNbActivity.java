package com.app.dingdong.client.activity;

/**
 * The job seekers the employer collected: DDCareAHangActivity with mJobs false.
 */
public class DDLikeNbActivity extends DDCareAHangActivity {

    public DDLikeNbActivity() {
        mJobs = false;
    }
}
