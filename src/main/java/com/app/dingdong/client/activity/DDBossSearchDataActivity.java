package com.app.dingdong.client.activity;

/**
 * The employer's search results: the job seekers matching extra intent_ddcattlesearchdata_str,
 * in rows as in the find tab. Everything else as DDCattleSearchDataActivity.
 */
public class DDBossSearchDataActivity extends DDCattleSearchDataActivity {

    @Override
    protected boolean searchesJobs() {
        return false;
    }
}
