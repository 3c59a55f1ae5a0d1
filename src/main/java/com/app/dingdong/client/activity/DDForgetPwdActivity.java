/*
 * Resets a forgotten password from one screen in two steps. The first step requests a verification
 * code for the typed mobile. The second posts the mobile, the code and the new password to
 * resetpassword.php. Both replies come back through callback and are told apart by tag: tag 0 is
 * taken as the code reply, and any other tag as the reset reply, which closes the screen.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.dingdong.client.R;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * Resets the password: mobile, the code sent to it, the new password.
 */
public class DDForgetPwdActivity extends BaseActivity {

    /**
     * The three inputs are read again on every click, so nothing typed is kept between requests.
     */
    private EditText mMobileEt, mCodeEt, mPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_forgetpwd);
        getTopView();
        mCenter.setText("找回密码");
        mMobileEt = (EditText) findViewById(R.id.forget_mobile_et);
        mCodeEt = (EditText) findViewById(R.id.forget_code_et);
        mPwdEt = (EditText) findViewById(R.id.forget_pwd_et);
        findViewById(R.id.forget_code_btn).setOnClickListener(this);
        findViewById(R.id.forget_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The mobile is read before the switch because both buttons need it; the code button
        // passes it on without checking it here.
        String mobile = mMobileEt.getText().toString().trim();
        switch (v.getId()) {
            case R.id.forget_code_btn:
                getVerifyCode(mobile);
                break;
            case R.id.forget_submit_btn: {
                String code = mCodeEt.getText().toString().trim();
                String pwd = mPwdEt.getText().toString().trim();
                // All three fields must be non-empty after trimming. An empty field stops the
                // request before the progress dialog starts.
                if (DDStringUtils.isNull(mobile) || DDStringUtils.isNull(code) || DDStringUtils.isNull(pwd)) {
                    showToast("请填写手机号、验证码和新密码");
                    return;
                }
                startProgressDialog();
                RequestParams params = new RequestParams();
                params.put("mobile", mobile);
                params.put("code", code);
                params.put("password", pwd);
                // Tag 1 marks the reset reply; callback treats every non-zero tag this way.
                DDHttpUtils.postHttp("resetpassword.php", params, 1, this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // An error reply only shows its message and keeps the screen open, so the user can correct
        // the code and submit again.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else if (tag == 0) {
            showToast("验证码已发送");
        } else {
            showToast("密码重置成功");
            finish();
        }
    }
}
