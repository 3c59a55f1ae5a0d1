package com.app.dingdong.client.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.app.dingdong.client.R;
import com.app.dingdong.client.fragment.DDMainBossMineFragment;
import com.app.dingdong.client.fragment.DDMainValueFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The employer's main screen. DDMainActivity's layout, tabs, unread badge, back-twice exit and
 * start-up calls are inherited; only the "mine" tab differs: it shows DDMainBossMineFragment.
 * DDMainActivity keeps its tab state private, so while the boss mine tab is up the fragments
 * of the tab it replaced are hidden here and shown again when the user goes back to that tab.
 */
public class DDBossMainActivity extends DDMainActivity {

    private static final int MINE_INDEX = 3;
    private static final int[] TAB_IDS = {R.id.main_find_layout, R.id.main_value_layout,
            R.id.main_message_layout, R.id.main_mine_layout};
    private DDMainBossMineFragment mBossMineFragment;
    /**
     * Non-null while the boss mine tab is shown: the fragments it hid. mHiddenTab is the tab
     * DDMainActivity still takes as current.
     */
    private List<Fragment> mHiddenFragments;
    private View mHiddenTab;

    @Override
    public void onClick(View v) {
        // DDMainActivity ignores a click on the tab it takes as current, which is stale while
        // the boss mine tab is shown.
        if (mHiddenFragments != null && v.getTag() instanceof Integer) {
            selectTab((int) v.getTag());
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        fm.executePendingTransactions();
        if (index == MINE_INDEX) {
            if (mHiddenFragments != null) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            mHiddenFragments = new ArrayList<>();
            for (Fragment f : fm.getFragments()) {
                if (f != null && f != mBossMineFragment && !f.isHidden()) {
                    ft.hide(f);
                    mHiddenFragments.add(f);
                }
            }
            if (mBossMineFragment == null) {
                mBossMineFragment = new DDMainBossMineFragment();
                ft.add(R.id.realtabcontent, mBossMineFragment);
            } else {
                ft.show(mBossMineFragment);
            }
            ft.commitAllowingStateLoss();
            for (int id : TAB_IDS) {
                View tab = findViewById(id);
                if (tab.isSelected()) {
                    mHiddenTab = tab;
                    tab.setSelected(false);
                }
            }
            findViewById(R.id.main_mine_layout).setSelected(true);
        } else if (mHiddenFragments == null) {
            super.selectTab(index);
        } else {
            FragmentTransaction ft = fm.beginTransaction().hide(mBossMineFragment);
            findViewById(R.id.main_mine_layout).setSelected(false);
            View tab = findViewById(TAB_IDS[index]);
            boolean back = tab == mHiddenTab;
            if (back) {
                for (Fragment f : mHiddenFragments) {
                    if (f instanceof DDMainValueFragment) {
                        ((DDMainValueFragment) f).refreshPage();
                    }
                    ft.show(f);
                }
                tab.setSelected(true);
            }
            ft.commitAllowingStateLoss();
            mHiddenFragments = null;
            if (!back) {
                super.selectTab(index);
            }
        }
    }
}
