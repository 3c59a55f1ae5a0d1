/*
 * Builds a bottom sheet of text rows from DDVaule values on an Android Dialog and reports the
 * tapped row by its 1-based position. builder() inflates the layout and creates the dialog, so it
 * must run before setTitle, addSheetItem or the cancel flags, all of which use the views and
 * dialog it makes; show() comes last. A tap on a row or on the cancel view dismisses the dialog.
 */
package com.app.dingdong.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDVaule;

import java.util.List;

/**
 * A sheet of choices sliding up from the bottom, with an optional title and a cancel row.
 * Usage: new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(list, listener).show().
 * The listener gets the chosen item counting from 1.
 */
public class ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitleTv;
    private LinearLayout mItemsLayout;
    private ScrollView mScrollView;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /**
     * Creates a new Dialog on every call; calling it again drops any rows added before and rebinds
     * the fields to fresh views.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dd_dialog_action_sheet, null);
        mTitleTv = (TextView) view.findViewById(R.id.dd_sheet_title);
        mItemsLayout = (LinearLayout) view.findViewById(R.id.dd_sheet_items);
        mScrollView = (ScrollView) view.findViewById(R.id.dd_sheet_scroll);
        view.findViewById(R.id.dd_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog = new Dialog(mContext);
        // The no-title feature must be requested before setContentView, because Android throws
        // once the content has been set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // The transparent window background lets the layout's own background show, and bottom
        // gravity with full width and wrapped height pins the sheet to the bottom of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * One row per value; a click closes the sheet and reports the row counting from 1.
     */
    public ActionSheetDialog addSheetItem(List<DDVaule> list, final OnSheetItemClickListener listener) {
        int rowHeight = dp(48);
        for (int i = 0; i < list.size(); i++) {
            // A 1-pixel divider goes above every row but the first, and above the first too when
            // the title is visible, so a row never touches the title. Call setTitle before this
            // method, because this check reads the title's visibility at this moment.
            if (i > 0 || mTitleTv.getVisibility() == View.VISIBLE) {
                View line = new View(mContext);
                line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dd_line));
                mItemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // Copied into a final local so each row's listener keeps its own number: row index 0
            // reports 1, and index 3 reports 4.
            final int which = i + 1;
            TextView item = new TextView(mContext);
            item.setText(list.get(i).getValue());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            item.setTextColor(ContextCompat.getColor(mContext, R.color.dd_main_color));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs; with a null listener a tap only
                    // closes it.
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(which);
                    }
                }
            });
            mItemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        // More than 7 rows scroll inside a bounded sheet.
        if (list.size() > 7) {
            // Rows are 48dp each, so the cap is 336dp: on a density-2 screen, 10 values give 10
            // rows of 96px inside a 672px scroll view.
            mScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * 7));
        }
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Checks for a null dialog, so it returns false before builder() has run.
     */
    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Converts dp to pixels for the current screen and truncates the result: 48dp is 132px at
     * density 2.75 and 72px at density 1.5.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
