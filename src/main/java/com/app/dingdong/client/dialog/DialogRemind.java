/*
 * Shows a title-less dialog from dd_dialog_remind with a title and two text buttons. The setters
 * change the title (plain text or HTML), the button texts, the left button's colour and which
 * buttons are visible. Hiding or showing a button also recomputes the divider between the two
 * buttons. A click on either button closes the dialog before the listener is called.
 */
package com.app.dingdong.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.dingdong.client.R;

/**
 * A message with a left and a right button. Either button closes the dialog and then tells the
 * listener.
 */
public class DialogRemind extends Dialog implements View.OnClickListener {

    /**
     * May be null; clicks then only close the dialog.
     */
    private final DialogBtnClickListener mListener;
    private TextView mTitleTv;
    private TextView mLeftTv;
    private TextView mRightTv;
    private View mDivider;

    public DialogRemind(Context context, DialogBtnClickListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dd_dialog_remind);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitleTv = (TextView) findViewById(R.id.dd_remind_title);
        mLeftTv = (TextView) findViewById(R.id.dd_remind_left);
        mRightTv = (TextView) findViewById(R.id.dd_remind_right);
        mDivider = findViewById(R.id.dd_remind_divider);
        mLeftTv.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleHtml(String html) {
        mTitleTv.setText(Html.fromHtml(html));
    }

    public void setLeftBtnText(String text) {
        mLeftTv.setText(text);
    }

    public void setRightBtnText(String text) {
        mRightTv.setText(text);
    }

    public void setLeftBtnColor(int color) {
        mLeftTv.setTextColor(color);
    }

    /**
     * Hidden buttons use GONE, so the remaining button can take up the freed space; updateDivider
     * then keeps the separator in step.
     */
    public void enableLeftBtn(boolean enable) {
        mLeftTv.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateDivider();
    }

    public void enableRightBtn(boolean enable) {
        mRightTv.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateDivider();
    }

    private void updateDivider() {
        // The divider only makes sense between two buttons; for example, enableLeftBtn(false)
        // leaves one button, so the divider is hidden too.
        boolean both = mLeftTv.getVisibility() == View.VISIBLE && mRightTv.getVisibility() == View.VISIBLE;
        mDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the listener runs with the dialog already closed, so it can open
        // another dialog or leave the screen.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == mLeftTv) {
            mListener.leftOnClick(v);
        } else {
            mListener.rightOnClick(v);
        }
    }
}
