package com.app.dingdong.client;

import android.app.Activity;
import android.content.pm.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import java.util.*;

public class EveryScreenOpensTest extends AppTestBase {

    /** Every declared activity but the two only opened with their callers' extras opens for both sides. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredActivityOpensForBothSides() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.app.dingdong.client", PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (int side = 0; side < 2; side++) {
            login("1380000002" + side, side);
            for (ActivityInfo info : activities) {
                if (info.name.endsWith(".InterviewSendActivity") || info.name.endsWith(".DDUpdateExpectActivity")) continue;
                try {
                    start((Class<? extends Activity>) Class.forName(info.name));
                    waitFor(() -> true);
                } catch (Throwable e) {
                    failed.add(side + " " + info.name + ": " + e);
                }
            }
        }
        if (!failed.isEmpty()) throw new AssertionError(String.join("\n", failed));
    }
}
