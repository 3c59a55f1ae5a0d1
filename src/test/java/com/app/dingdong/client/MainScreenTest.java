package com.app.dingdong.client;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.CheckBox;
import com.app.dingdong.client.activity.*;
import com.app.dingdong.client.fragment.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsSwitchAndBackTwiceExits() throws Exception {
        login("13800000011", 0);
        ActivityController<DDMainActivity> controller = Robolectric.buildActivity(DDMainActivity.class).setup();
        DDMainActivity first = controller.get();
        waitFor(() -> shown(first) instanceof DDMainFindFragment);
        tab(first, R.id.main_value_layout, DDMainValueFragment.class);
        tab(first, R.id.main_message_layout, DDConversationListFragment1.class);
        tab(first, R.id.main_mine_layout, DDMainMineFragment.class);
        DDMainActivity main = controller.recreate().get();
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(main) instanceof DDMainFindFragment);
        tab(main, R.id.main_mine_layout, DDMainMineFragment.class);
        tab(main, R.id.main_find_layout, DDMainFindFragment.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void devSettingsKeepTheirState() {
        DevSettingActivity first = start(DevSettingActivity.class);
        click(first, R.id.bugTagsCheckBox);
        first.finish();
        DevSettingActivity again = start(DevSettingActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.bugTagsCheckBox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.leakCanaryCheckBox)).isChecked());
        click(again, R.id.leakCanaryCheckBox);
        assertTrue(((CheckBox) start(DevSettingActivity.class).findViewById(R.id.leakCanaryCheckBox)).isChecked());
    }
}
