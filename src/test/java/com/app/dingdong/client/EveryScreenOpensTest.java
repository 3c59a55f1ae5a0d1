package com.app.dingdong.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.app.dingdong.client.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EveryScreenOpensTest extends AppTestBase {
    /** Opened only by their callers, which always hand them a cached job / an expected job. */
    private static final List<String> NEEDS_CALLER_EXTRAS = Arrays.asList(
            "com.app.dingdong.client.activity.InterviewSendActivity",
            "com.app.dingdong.client.activity.DDUpdateExpectActivity");

    @Test
    public void everyDeclaredActivityOpensForBothSides() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.app.dingdong.client", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            String mobile = "1380000002" + side;
            PreferencesUtils.saveHashedPassword(server.store().addUser(mobile, "abc_123"));
            PreferencesUtils.saveMobilePhone(mobile);
            PreferencesUtils.saveVersionForClient(side);
            for (ActivityInfo info : activities) {
                if (NEEDS_CALLER_EXTRAS.contains(info.name)) continue;
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
                    Robolectric.buildActivity(cls).setup();
                    waitFor(() -> true);
                } catch (Throwable e) {
                    failed.add(side + " " + info.name + ": " + e);
                }
            }
        }
        if (!failed.isEmpty()) throw new AssertionError(String.join("\n", failed));
    }
}
