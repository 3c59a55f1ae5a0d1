package com.app.dingdong.client.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Filling text views.
 */
public class ViewUtils {

    /** Sets the value, or "" when it is null. */
    public static void setText(TextView tv, String value) {
        tv.setText(value == null ? "" : value);
    }

    /** Sets the value, or defaultText when the value is empty. */
    public static void setText(TextView tv, String value, String defaultText) {
        tv.setText(DDStringUtils.isNull(value) ? defaultText : value);
    }

    /** As above, coloured colorHex for a value and defaultColorHex for the default text. */
    public static void setText(TextView tv, String value, String defaultText, String colorHex,
                               String defaultColorHex) {
        if (DDStringUtils.isNull(value)) {
            tv.setText(defaultText);
            tv.setTextColor(Color.parseColor(defaultColorHex));
        } else {
            tv.setText(value);
            tv.setTextColor(Color.parseColor(colorHex));
        }
    }

    /**
     * True when value holds text other than defaultText; the label turns red when it does not,
     * dark when it does.
     */
    public static boolean checkTextValue(TextView label, TextView value, String defaultText) {
        String text = value.getText().toString();
        boolean filled = !DDStringUtils.isNull(text) && !text.equals(defaultText);
        label.setTextColor(Color.parseColor(filled ? "#333333" : "#FF2F2F"));
        return filled;
    }

    /** Text colour from a colour resource; v must be a TextView. */
    public static void setTextColor(Context context, View v, int colorRes) {
        ((TextView) v).setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
