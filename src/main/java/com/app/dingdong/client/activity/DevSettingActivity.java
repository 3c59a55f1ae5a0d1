/*
 * Developer settings screen with two check boxes that mirror the boolean preferences "bugTags" and
 * "leakCanary" in the application's preference store. Both are read when the screen opens, with
 * false as the default when unset, and each toggle is saved at once under the same key.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.dingdong.client.R;
import com.base.app.BaseApplication;

public class DevSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CheckBox bugTagsCheckBox = (CheckBox) findViewById(R.id.bugTagsCheckBox);
        CheckBox leakCanaryCheckBox = (CheckBox) findViewById(R.id.leakCanaryCheckBox);

        // The preference store returns Object, so the values are cast to Boolean; false is used
        // when a key was never saved.
        Boolean bugTags = (Boolean) BaseApplication.getInstance().getPreference().getValue("bugTags",false);
        Boolean leakCanary = (Boolean) BaseApplication.getInstance().getPreference().getValue("leakCanary",false);
        // Boxes are set before their listeners are attached, so loading the stored state does not
        // trigger a save.
        bugTagsCheckBox.setChecked(bugTags);
        leakCanaryCheckBox.setChecked(leakCanary);

        bugTagsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Each change is written at once; there is no separate save step.
               BaseApplication.getInstance().getPreference().saveValue("bugTags",isChecked);
            }
        });
        leakCanaryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseApplication.getInstance().getPreference().saveValue("leakCanary",isChecked);
            }
        });
    }

}
