/*
 * A settings screen whose one clickable row opens DevSettingActivity.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.dingdong.client.R;

/**
 * Settings: one row, the developer settings.
 */
public class DDSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_setting);
        getTopView();
        mCenter.setText("设置");
        // The activity is the listener here, and onClick below routes by view id.
        findViewById(R.id.setting_dev_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.setting_dev_layout) {
            startActivity(new Intent(this, DevSettingActivity.class));
        }
    }
}
