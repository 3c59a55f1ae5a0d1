/*
 * Creates a plain platform Toast with the given text and duration; the caller still has to call
 * show().
 */
package com.app.dingdong.client.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast.
 */
public class DingdongToast {

    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
