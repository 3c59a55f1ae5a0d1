package com.app.dingdong.client.activity;

import android.support.v4.app.Fragment;

import com.app.dingdong.client.fragment.DDMainBossMineFragment;

/**
 * The employer's main screen: DDMainActivity's tabs, unread badge, back-twice exit and start-up
 * calls, with the employer's "mine" tab.
 */
public class DDBossMainActivity extends DDMainActivity {

    @Override
    protected Fragment newMineFragment() {
        return new DDMainBossMineFragment();
    }
}
