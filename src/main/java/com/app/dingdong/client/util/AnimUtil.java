package com.app.dingdong.client.util;

import android.graphics.drawable.AnimationDrawable;

/**
 * Frame animation helpers.
 */
public class AnimUtil {

    /** Stops the animation and shows its first frame. */
    public static void stopAnim(AnimationDrawable animationDrawable) {
        if (animationDrawable == null) {
            return;
        }
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }
}
