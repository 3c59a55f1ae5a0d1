package com.app.dingdong.client.activity;

import android.os.Bundle;

import com.app.dingdong.client.R;

/**
 * An entry that is not open yet: titled by extra intent_web_title, it says so.
 */
public class DDNoOpenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_noopen);
        getTopView();
        mCenter.setText(getIntent().getStringExtra("intent_web_title"));
    }
}
