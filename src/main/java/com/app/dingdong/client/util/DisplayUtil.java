/*
 * Returns the current screen width in pixels, from the context's display metrics.
 */
package com.app.dingdong.client.util;

import android.content.Context;

/**
 * Screen metrics.
 */
public class DisplayUtil {

    public static int getDisplayPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
