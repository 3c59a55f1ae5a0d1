package com.app.dingdong.client.dialog;

import android.view.View;

/**
 * The two buttons of DialogRemind.
 */
public interface DialogBtnClickListener {

    void leftOnClick(View v);

    void rightOnClick(View v);
}
