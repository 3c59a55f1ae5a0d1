package com.app.dingdong.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.dingdong.client.dialog.DDProgressDialog;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;

/**
 * Base of the app's fragments: the host activity, the title-bar fields that the fragments bind
 * from their own layouts, the progress dialog and toasts.
 */
public class BaseFragment extends Fragment implements View.OnClickListener, IRequestCallback {

    protected Activity mActivity;
    protected RelativeLayout mRightLayout;
    protected ImageView mRightIv;
    protected RelativeLayout mArrow;
    protected ImageView mleftIv;

    private DDProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        stopProgressDialog();
        super.onDestroy();
    }

    /**
     * Reloads the page; DDMainActivity calls it when a tab is selected again. Does nothing here.
     */
    public void refreshPage() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Every response ends the progress dialog.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        stopProgressDialog();
    }

    public void startProgressDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new DDProgressDialog(mActivity, "加载中···");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
