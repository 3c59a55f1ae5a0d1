package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.dingdong.client.R;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * Logs in with the mobile and a code sent to it (login_express.php). The answer is the same as
 * login.php's (the hashed password), so DDLoginActivity.handleLogin takes it from there: it
 * saves it, fetches the IM token, connects and opens the main screen. DDLoginActivity's
 * onCreate binds its own layout first; this screen then shows its own.
 */
public class DDQuickLoginActivity extends DDLoginActivity {

    private EditText mMobileEt, mCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_quicklogin);
        getTopView();
        mCenter.setText("快捷登录");
        mMobileEt = (EditText) findViewById(R.id.quick_mobile_et);
        mCodeEt = (EditText) findViewById(R.id.quick_code_et);
        findViewById(R.id.quick_code_btn).setOnClickListener(this);
        findViewById(R.id.quick_login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String mobile = mMobileEt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.quick_code_btn:
                getVerifyCode(mobile);
                break;
            case R.id.quick_login_btn: {
                String code = mCodeEt.getText().toString().trim();
                if (DDStringUtils.isNull(mobile) || DDStringUtils.isNull(code)) {
                    showToast("请输入手机号和验证码");
                    return;
                }
                // handleLogin saves these as the mobile and the remembered password; the
                // password is kept only when the account stays the same.
                userName = mobile;
                pwd = mobile.equals(PreferencesUtils.getMobilePhone()) ? PreferencesUtils.getUnencryptedPwd() : "";
                startProgressDialog("正在登录···");
                RequestParams params = new RequestParams();
                params.put("mobile", mobile);
                params.put("code", code);
                DDHttpUtils.postHttp("login_express.php", params, 1, this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else if (tag == 0) {
            showToast("验证码已发送");
        } else {
            handleLogin(data.getResult());
        }
    }
}
