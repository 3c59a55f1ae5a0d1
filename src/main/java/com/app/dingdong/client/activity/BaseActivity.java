package com.app.dingdong.client.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dingdong.client.R;
import com.app.dingdong.client.application.DDExitApplication;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.dialog.DDProgressDialog;
import com.app.dingdong.client.dialog.DialogBtnClickListener;
import com.app.dingdong.client.dialog.DialogRemind;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PermissionsChecker;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Base of the app's activities: the shared title bar, the progress dialog, toasts, the value
 * lists behind getSelectData, the runtime permissions (request code 401) and closeActivity.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, IRequestCallback,
        TextView.OnEditorActionListener {

    /**
     * Request code of the permission request that subclasses send from onResume.
     */
    protected static final int REQUEST_CODE_PERMISSIONS = 401;

    /**
     * Camera and storage, needed by the photo pickers.
     */
    protected static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    // Title bar (dd_title_bar), bound by getTopView().
    protected TextView mCenter;
    protected RelativeLayout mRightLayout;
    protected ImageView mRightImg;
    protected TextView mFilterTv;
    protected ImageView mLeftRightIv;
    protected RelativeLayout mLeftRightLayout;

    /**
     * True while the permission check in onResume is armed; false right after a refusal.
     */
    protected boolean isRequireCheck = true;
    protected PermissionsChecker mPermissionsChecker;

    private DDProgressDialog mProgressDialog;
    private DialogRemind mRemindDialog;
    private DialogRemind mPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPermissionsChecker = new PermissionsChecker(this);
        DDExitApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        stopProgressDialog();
        DDExitApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Binds the shared title bar and listens to its clickable parts. The back arrow finishes in
     * onClick.
     */
    public void getTopView() {
        mCenter = (TextView) findViewById(R.id.center_textview);
        mRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
        mRightImg = (ImageView) findViewById(R.id.search_imageView);
        mFilterTv = (TextView) findViewById(R.id.filter_textView);
        mLeftRightIv = (ImageView) findViewById(R.id.leftright_imageView);
        mLeftRightLayout = (RelativeLayout) findViewById(R.id.top_rightleft_layout);
        findViewById(R.id.arrow_layout).setOnClickListener(this);
        mRightLayout.setOnClickListener(this);
        mLeftRightLayout.setOnClickListener(this);
        mFilterTv.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.arrow_layout) {
            finish();
        }
    }

    /**
     * Every response ends the progress dialog, so subclasses that never call stopProgressDialog
     * do not leave it open.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        stopProgressDialog();
    }

    /** False, after toasting its message, when data is a failure. */
    boolean isOk(ResponseData data) {
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        }
        return !data.isErrorCaught();
    }

    /** Posts url with no fields, showing the progress dialog; the answer comes on tag. */
    void post(String url, int tag) {
        startProgressDialog();
        DDHttpUtils.postHttp(url, new RequestParams(), tag, this);
    }

    /** Posts one form field to url, showing the progress dialog; the answer comes on tag. */
    void postField(String url, String key, String value, int tag) {
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put(key, value);
        DDHttpUtils.postHttp(url, params, tag, this);
    }

    /** Asks for a code sent to mobile (answered on tag 0), once the number is valid. */
    void getVerifyCode(String mobile) {
        if (!DDStringUtils.isMobileNumber(mobile)) {
            showToast("请输入正确的手机号");
            return;
        }
        postField("getverifycode.php", "mobile", mobile, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    public void startProgressDialog() {
        startProgressDialog("加载中···");
    }

    public void startProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new DDProgressDialog(this, msg);
        } else {
            mProgressDialog.setMessage(msg);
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
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public int getMyColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public Drawable getMyDrawable(int res) {
        return ContextCompat.getDrawable(this, res);
    }

    /**
     * Ends both pull indicators of the list and stamps the refresh time.
     */
    public void setListPullGone(PullToRefreshListView listView) {
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        listView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
    }

    /**
     * Fetches the value list of flag (2 job statuses, 6 company sizes, 13 complaint reasons) and
     * hands it to getDDValueList(flag, list). The reply goes to its own callback, so the
     * subclass's callback tags are not disturbed.
     */
    public void getSelectData(final int flag) {
        String url;
        switch (flag) {
            case 2:
                url = "query_jobfinder_status.php";
                break;
            case 6:
                url = "query_companysize.php";
                break;
            case 13:
                url = "query_complaints_about_jobfinder.php";
                break;
            default:
                return;
        }
        startProgressDialog();
        DDHttpUtils.postHttp(url, new RequestParams(), flag, new IRequestCallback() {
            @Override
            public void callback(ResponseData data, int tag) {
                stopProgressDialog();
                if (!isOk(data)) {
                    return;
                }
                getDDValueList(tag, DDVaule.list(data.getJsonResult().optBaseJSONArray("data")));
            }
        });
    }

    /**
     * Receives the list fetched by getSelectData. Does nothing here.
     */
    public void getDDValueList(int flag, List<DDVaule> list) {
    }

    /**
     * A two-button confirmation; 确定 leads to selectCheckPositiveButton().
     */
    public void showDialog(String title, String msg) {
        if (mRemindDialog == null) {
            mRemindDialog = new DialogRemind(this, new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View v) {
                }

                @Override
                public void rightOnClick(View v) {
                    selectCheckPositiveButton();
                }
            });
            mRemindDialog.setLeftBtnText("取消");
            mRemindDialog.setRightBtnText("确定");
        }
        mRemindDialog.setTitleHtml("<b>" + title + "</b><br/>" + msg);
        mRemindDialog.show();
    }

    /**
     * Confirm of showDialog. Does nothing here.
     */
    public void selectCheckPositiveButton() {
    }

    /**
     * shown is the current state: false shows the password in plain text, true hides it again.
     * The cursor stays at the end and the eye icon follows.
     */
    public void lookPwd(boolean shown, EditText pwd, ImageView eye) {
        if (!shown) {
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.dd_eye_open);
        } else {
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setImageResource(R.drawable.dd_eye_close);
        }
        pwd.setSelection(pwd.getText().length());
    }

    /**
     * Opens the main screen of the current side (0 job seeker, 1 employer) and finishes.
     */
    public void gotoMain() {
        Intent intent;
        if (DDUtils.getVersionForClient() == 1) {
            intent = new Intent(this, DDBossMainActivity.class);
        } else {
            intent = new Intent(this, DDMainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Finishes every live activity whose class has this name.
     */
    public void closeActivity(String className) {
        DDExitApplication.getInstance().finishActivity(className);
    }

    /**
     * All granted re-arms the check. A refusal disarms it for the next resume (so the request
     * does not loop) and offers the app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            isRequireCheck = true;
        } else {
            isRequireCheck = false;
            showMissingPermissionDialog();
        }
    }

    private void showMissingPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new DialogRemind(this, new DialogBtnClickListener() {
                @Override
                public void leftOnClick(View v) {
                }

                @Override
                public void rightOnClick(View v) {
                    startAppSettings();
                }
            });
            mPermissionDialog.setTitle("当前应用缺少相机或存储权限，请点击“设置”-“权限”打开所需权限。");
            mPermissionDialog.setLeftBtnText("取消");
            mPermissionDialog.setRightBtnText("设置");
        }
        mPermissionDialog.show();
    }

    /**
     * Opens this app's page in the system settings.
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
