/*
 * Signs a user in with phone number and password, then connects to the RongCloud IM service before
 * moving on to the main screen. A click on the sign-in button validates the input and masks the
 * password by XOR with an MD5 of the phone number. It Base64-encodes the result and posts it to
 * login.php. handleLogin stores the returned hashed password and the credentials, then requests an
 * IM token from an endpoint chosen by client version, and handleRongCloudToken hands that token to
 * httpGetTokenSuccess. Only a successful IM connect writes the user's profile and the logged-in
 * flag.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDUserInfoIM;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDLogin;
import com.app.dingdong.client.bean.gson.DDQueryRongCloudToken;
import com.app.dingdong.client.bean.gson.DDQueryRongCloudTokenData;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.MD5Util;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.http.OkHttpUtils;
import com.app.dingdong.client.util.http.cache.Strategy;
import com.app.dingdong.client.util.http.callback.OkHttpCallback;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DDLoginActivity extends BaseActivity {

    private static final String TAG = "DDLoginActivity";

    EditText mUserPhoneEt;
    EditText mPwdEt;
    Button mSignInBt;
    LinearLayout ll_other;
    ImageView mLookIv, mUserPhoneDelete, mPwdIv;

    /**
     * Whether the password is currently shown in plain text. It is passed to lookPwd before being
     * flipped, so lookPwd receives the state from before the click.
     */
    private boolean mlookpwd = false;

    /**
     * Set only when sign-in is clicked and read later by handleLogin to persist the phone and
     * plain password, so edits made while the request runs do not change what is saved.
     */
    String userName;
    String pwd;

    /**
     * Greys out the sign-in button while either trimmed field is empty and restores the normal
     * background otherwise. It only changes the look; onClick repeats the emptiness checks itself.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // These locals shadow the fields of the same name and leave them untouched; only
            // onClick sets the fields.
            String userName = mUserPhoneEt.getText().toString().trim();
            String pwd = mPwdEt.getText().toString().trim();

            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
                mSignInBt.setBackgroundResource(R.drawable.shape_round_gray_fill);
            } else {
                mSignInBt.setBackgroundResource(R.drawable.default_btn_states);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_login);

        mUserPhoneEt = (EditText) findViewById(R.id.app_username_et);
        mPwdEt = (EditText) findViewById(R.id.dd_et_pwd);
        mUserPhoneDelete = (ImageView) findViewById(R.id.iv_phone_delete);
        mPwdIv = (ImageView) findViewById(R.id.iv_pwd_delete);
        ll_other = (LinearLayout) findViewById(R.id.ll_other);
        mSignInBt = (Button) findViewById(R.id.app_sign_in_bt);
        mLookIv = (ImageView) findViewById(R.id.laogin_lookpwdbtn);
        findViewById(R.id.iv_backArrow).setOnClickListener(this);

        initView();
    }

    public void initView() {
        mPwdEt.setTypeface(Typeface.SANS_SERIF);
        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DDUtils.hideKeyBoard(DDLoginActivity.this);
            }
        });
        findViewById(R.id.forgetPwdTextView).setOnClickListener(this);
        findViewById(R.id.quickLoginTextView).setOnClickListener(this);
        // The stored phone prefills the field with the cursor at its end; initData below sets it
        // again together with the password.
        String username = PreferencesUtils.getMobilePhone();
        if (!TextUtils.isEmpty(username)) {
            mUserPhoneEt.setText(username);
            mUserPhoneEt.setSelection(username.length());
        }
        mSignInBt.setOnClickListener(this);
        mUserPhoneEt.setOnClickListener(this);
        mPwdEt.setOnClickListener(this);
        findViewById(R.id.layout_look).setOnClickListener(this);
        DDUtils.visibleOrGoneDel(mUserPhoneEt, mUserPhoneDelete);
        DDUtils.visibleOrGoneDel(mPwdEt, mPwdIv);
        // The watcher is attached before initData fills both fields, so the prefilled values
        // already trigger afterTextChanged and set the button background.
        mUserPhoneEt.addTextChangedListener(textWatcher);
        mPwdEt.addTextChangedListener(textWatcher);
        initData();
    }

    protected void initData() {
        String username = PreferencesUtils.getMobilePhone();
        String password = PreferencesUtils.getUnencryptedPwd();
        mUserPhoneEt.setText(username);
        mPwdEt.setText(password);
        mUserPhoneEt.setSelection(username.length());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_sign_in_bt: {
                // Values are trimmed, so spaces around the password are not sent. The checks run
                // in the order user name, password, network, and each one stops with a toast.
                userName = mUserPhoneEt.getText().toString().trim();
                pwd = mPwdEt.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    DDUtils.showToast("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    DDUtils.showToast("请输入密码");
                    return;
                }

                if (!DDUtils.isNetworkAvailable()) {
                    DDUtils.showToast(getString(R.string.no_available_network));
                    return;
                }

                String newPwd;
                try {
                    // The mask is an MD5 of the fixed prefix plus the phone number, so the same
                    // password yields a different payload for each phone number.
                    String md5Str = MD5Util.encrypt("egg" + userName);
                    String xorStr = twoStringXor(md5Str, pwd);
                    // ISO-8859-1 maps each char of xorStr back to the single byte it came from, so
                    // Base64 encodes exactly the XOR bytes. Base64.DEFAULT also inserts line
                    // breaks into long output.
                    newPwd = Base64.encodeToString(xorStr.getBytes(StandardCharsets.ISO_8859_1), Base64.DEFAULT);
                } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                    String msg = "登录加密异常";
                    showToast(msg);
                    DDLog.e(msg, e);
                    return;
                }

                // The dialog stays up until one of the three callbacks below stops it.
                startProgressDialog("正在登陆···");
                String url = "login.php";

                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", userName);
                params.put("password", newPwd);
                // Each callback, ok, error or cache, closes the progress dialog, but only ok
                // continues the sign-in.
                OkHttpUtils.post(url, params, Strategy.NET, 0, new OkHttpCallback() {
                    @Override
                    public void ok(Call call, String result) {
                        stopProgressDialog();
                        handleLogin(result);
                    }

                    @Override
                    public void error(Call call, Exception e) {
                        stopProgressDialog();
                        showToast(e.getMessage());
                        DDLog.e(TAG, "网络请求异常", e);
                    }

                    @Override
                    public void cache(String result) {
                        stopProgressDialog();
                    }
                });
            }
            break;

            case R.id.iv_backArrow: {
                DDUtils.hideKeyBoard(this);
                finish();
            }
            break;

            case R.id.layout_look:
                // lookPwd gets the old state and the flag is inverted afterwards. For example,
                // with false the call runs with false and the flag becomes true.
                lookPwd(mlookpwd, mPwdEt, mLookIv);
                mlookpwd = !mlookpwd ? true : false;
                break;
            case R.id.forgetPwdTextView: {
                startActivity(new Intent(this, DDForgetPwdActivity.class));
                break;
            }

            case R.id.quickLoginTextView: {
                startActivity(new Intent(this, DDQuickLoginActivity.class));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns a string as long as the longer input. The first min-length bytes are XORed pairwise
     * and the rest are copied from the longer input, so argument order does not matter. Example:
     * "ab" (0x61 0x62) and "a" (0x61) give the bytes 0x00 0x62. Both inputs become bytes through
     * the platform default charset, while the result is built with ISO-8859-1 so that each byte
     * turns into one char.
     */
    private String twoStringXor(String originStr, String newStr) {
        byte[] longbytes;
        byte[] shortbytes;
        byte[] xorstr;
        byte[] b1;
        byte[] b2;
        b1 = originStr.getBytes();
        b2 = newStr.getBytes();
        if (b1.length >= b2.length) {
            longbytes = b1;
            shortbytes = b2;
        } else {
            longbytes = b2;
            shortbytes = b1;
        }
        xorstr = new byte[longbytes.length];
        int i = 0;
        for (i = 0; i < shortbytes.length; i++)
            xorstr[i] = (byte) (shortbytes[i] ^ longbytes[i]);
        for (; i < longbytes.length; i++)
            xorstr[i] = longbytes[i];
        return new String(xorstr, StandardCharsets.ISO_8859_1);
    }


    /**
     * Handles the token response. Code 0 means failure and shows the server message. Any other
     * code parses the data object, saves the WeChat id, prefixes the logo with the base image URL
     * and connects to IM.
     */
    public void handleRongCloudToken(String result) {
        DDLog.i(TAG, result);
        Gson gson = new Gson();
        DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
        if (baseBean.getCode() == 0) {
            DDUtils.showToast(baseBean.getMsg());
        } else {
            DDQueryRongCloudToken rongCloudToken = gson.fromJson(result, DDQueryRongCloudToken.class);
            DDQueryRongCloudTokenData cloudTokenData = rongCloudToken.getData();
            String name = cloudTokenData.getName();
            String logo = cloudTokenData.getLogo();
            String weixin = cloudTokenData.getWeixin();
            String token = cloudTokenData.getToken();
            logo = DDUtils.getLogoImgUrl() + logo;
            PreferencesUtils.saveWeChar(weixin);
            httpGetTokenSuccess(token, name, logo);
        }
    }

    /**
     * Code 0 shows the server message and stops. Any other code takes the data field as the hashed
     * password and saves it with the phone and plain password, then asks for an IM token. Client
     * version 0 uses the job-seeker endpoint and any other value the employer endpoint.
     */
    public void handleLogin(String result) {
        DDLog.i(TAG, result);
        Gson gson = new Gson();
        DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
        if (baseBean.getCode() == 0) {
            DDUtils.showToast(baseBean.getMsg());
        } else {
            DDLogin ddlogin = gson.fromJson(result, DDLogin.class);
            String hashedPwd = ddlogin.getData();
            PreferencesUtils.saveHashedPassword(hashedPwd);
            PreferencesUtils.saveMobilePhone(userName);
            PreferencesUtils.saveUnencryptedPwd(pwd);
            // A second progress dialog covers the token request, and its callbacks stop it.
            startProgressDialog("正在登录···");
            String url;
            if (DDUtils.getVersionForClient() == 0) {
                url = "jobfinder_query_rongcloud_token.php";
            } else {
                url = "employer_query_rongcloud_token.php";
            }

            Map<String, String> params = OkHttpUtils.getPostParam();
            OkHttpUtils.post(url, params, Strategy.NET, 0L, new OkHttpCallback() {
                @Override
                public void ok(Call call, String result) {
                    stopProgressDialog();
                    handleRongCloudToken(result);
                }

                @Override
                public void error(Call call, Exception e) {
                    stopProgressDialog();
                    showToast(e.getMessage());
                    DDLog.e(TAG, "网络请求异常", e);
                }

                @Override
                public void cache(String result) {
                    stopProgressDialog();
                }
            });
        }
    }

    @Override
    public void callback(ResponseData responseData, int requestUrlCode) {
        super.callback(responseData, requestUrlCode);
    }

    /**
     * Connects RongIM with the token; nickname and logo are only stored once the connect succeeds.
     */
    private void httpGetTokenSuccess(final String token, final String nickname, final String logo) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    // A rejected token clears the hashed password that handleLogin saved, while
                    // the phone and plain password stay stored.
                    PreferencesUtils.saveHashedPassword("");
                    DDUtils.showToast("登陆失败,获取的token错误");
                }

                /**
                 * 连接融云成功
                 *
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    // Caches the IM profile, then stores profile, id, token and the login flag (as
                    // the string "true") before gotoMain. Neither onError nor onTokenIncorrect
                    // sets the flag.
                    DDUtils.insertDDUserInfo(new DDUserInfoIM(userid, nickname, logo));
                    PreferencesUtils.saveUserName(nickname);
                    PreferencesUtils.saveUserLogo(logo);
                    PreferencesUtils.saveUserId(userid);
                    PreferencesUtils.saveRongIMToken(token);
                    PreferencesUtils.saveIsLogin("true");
                    gotoMain();
                }

                /**
                 * 连接融云失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    DDUtils.showToast("连接IM失败");
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the connect are only logged, and the user gets no
            // toast.
            DDLog.e(TAG, "连接IM失败", e);
        }
    }
}
