package com.app.dingdong.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.app.dingdong.client.activity.DDMainActivity;
import com.app.dingdong.client.activity.DevSettingActivity;
import com.app.dingdong.client.fragment.DDConversationListFragment1;
import com.app.dingdong.client.fragment.DDMainFindFragment;
import com.app.dingdong.client.fragment.DDMainMineFragment;
import com.app.dingdong.client.fragment.DDMainValueFragment;
import com.app.dingdong.client.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {

    private static Fragment shown(DDMainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() throws Exception {
        String mobile = "13800000011";
        PreferencesUtils.saveHashedPassword(server.store().addUser(mobile, "abc_123"));
        PreferencesUtils.saveMobilePhone(mobile);
        PreferencesUtils.saveVersionForClient(0);
        DDMainActivity main = Robolectric.buildActivity(DDMainActivity.class).setup().get();
        waitFor(() -> shown(main) instanceof DDMainFindFragment);

        int[] tabs = {R.id.main_value_layout, R.id.main_message_layout, R.id.main_mine_layout, R.id.main_find_layout};
        Class<?>[] fragments = {DDMainValueFragment.class, DDConversationListFragment1.class,
                DDMainMineFragment.class, DDMainFindFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Class<?> expected = fragments[i];
            waitFor(() -> expected.isInstance(shown(main)));
        }

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void devSettingsKeepTheirState() {
        DevSettingActivity first = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.bugTagsCheckBox)).performClick();
        first.finish();
        DevSettingActivity again = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.bugTagsCheckBox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.leakCanaryCheckBox)).isChecked());
        ((CheckBox) again.findViewById(R.id.leakCanaryCheckBox)).performClick();
        DevSettingActivity third = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        assertTrue(((CheckBox) third.findViewById(R.id.leakCanaryCheckBox)).isChecked());
    }
}
