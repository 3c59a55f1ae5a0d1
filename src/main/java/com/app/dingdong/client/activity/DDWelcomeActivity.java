/*
 * The launcher screen, showing the app name and buttons that open login or registration.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.dingdong.client.R;

/**
 * The launcher: the app name and two buttons, log in and register.
 */
public class DDWelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_welcome);
        getTopView();
        mCenter.setText(getString(R.string.app_name));
        // arrow_layout in the shared title bar is hidden on this screen.
        findViewById(R.id.arrow_layout).setVisibility(View.GONE);
        findViewById(R.id.welcome_login_btn).setOnClickListener(this);
        findViewById(R.id.welcome_register_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.welcome_login_btn:
                startActivity(new Intent(this, DDLoginActivity.class));
                break;
            case R.id.welcome_register_btn:
                startActivity(new Intent(this, DDRegisterActivity.class));
                break;
            // Other ids, such as those handled by the base class, need nothing more here.
            default:
                break;
        }
    }
}
