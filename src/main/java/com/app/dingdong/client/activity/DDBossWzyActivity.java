package com.app.dingdong.client.activity;

import android.os.Bundle;

import com.app.dingdong.client.R;

/**
 * 我要赚: opens with its title bar and title only.
 */
public class DDBossWzyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_bosswzy);
        getTopView();
        mCenter.setText("我要赚");
    }
}
