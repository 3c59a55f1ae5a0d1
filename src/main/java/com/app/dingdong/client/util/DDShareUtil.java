/*
 * Builds a share sheet whose only actions are copying the link and closing. shareWindow inflates
 * dd_pop_share, fills in the title and text, and wires both buttons to dismiss the same
 * PopupWindow; the caller positions and shows it. init returns a new instance, which holds no
 * state.
 */
package com.app.dingdong.client.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.dingdong.client.R;

/**
 * Share popup. Share targets (WeChat and others) are outside services, so it offers copying the
 * link.
 */
public class DDShareUtil {

    public static DDShareUtil init() {
        return new DDShareUtil();
    }

    /** A popup (not shown yet) for sharing url; imageUrl is not used by the copy action. */
    public PopupWindow shareWindow(final Activity activity, final String url, String title, String text,
                                   String imageUrl) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dd_pop_share, null);
        // Full width, as tall as its content, and focusable, so the window takes touches and key
        // presses while it is shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set so that, together with setOutsideTouchable, a touch
        // outside the sheet can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        ((TextView) view.findViewById(R.id.dd_share_title)).setText(title);
        ((TextView) view.findViewById(R.id.dd_share_text)).setText(text);
        view.findViewById(R.id.dd_share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the url on the clipboard as plain text with the label "url".
                clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
                DDUtils.showToast("链接已复制");
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.dd_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }
}
