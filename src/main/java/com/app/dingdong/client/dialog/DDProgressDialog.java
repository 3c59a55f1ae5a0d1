/*
 * Builds a title-less dialog from dd_dialog_progress with a transparent window background, so only
 * the layout's own shape shows, and puts the given message in it; touching outside the dialog does
 * not close it.
 */
package com.app.dingdong.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.app.dingdong.client.R;

/**
 * A small modal "loading" dialog: a spinner and a message.
 */
public class DDProgressDialog extends Dialog {

    private TextView mMsgTv;

    public DDProgressDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dd_dialog_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        // The message view is looked up before setMessage runs, because setMessage writes through
        // this field.
        mMsgTv = (TextView) findViewById(R.id.dd_progress_msg);
        setMessage(msg);
    }

    public void setMessage(String msg) {
        mMsgTv.setText(msg);
    }
}
