/*
 * Registration screen that checks the phone number before asking the server for a verification
 * code, and checks phone, password and code before sending the registration request. Both replies
 * come back through callback, keyed by request code 0 for the code and 1 for the registration. A
 * 60-second countdown is created when the code is requested, started only if the server accepts,
 * and cancelled on failure or when the screen is destroyed. While it runs, the code button cannot
 * be clicked and shows the seconds left. A shared text watcher greys out the register button until
 * all three fields hold text. On success the credentials are saved and the user moves on to the
 * version-selection screen.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

public class DDRegisterActivity extends BaseActivity {
	/*手机号*/
	EditText mPhoneEt;
	/*密码*/
	EditText mPwdEt;
	/*验证码*/
	EditText mCodeEt;
	/*手机删除按钮*/
	ImageView mPhoneIv;
	/*密码删除按钮*/
	ImageView mPwdIv;
	/*验证码删除按钮*/
	ImageView mCodeIv;
	/*获取验证码*/
	TextView mGetCodeTv;
	/*注册按钮*/
	Button mRegisterBtn;
	/*用户协议*/
	TextView mAgreementTv;
	/**
	 * Filled from the fields at click time. The registration callback reads mPhoneStr and mPwdStr
	 * again when it saves them, so they must not change between the request and the reply.
	 */
	private String mPhoneStr,mPwdStr,mCodeStr;
	/**
	 * A new timer is made for each code request. It is started or cancelled in handleVerifyCode,
	 * depending on the reply.
	 */
	private TimeCounter mTimeCounter;
	ImageView mLookIv;
	/**
	 * Tracks whether the password is currently shown; it starts false, so the password starts
	 * hidden.
	 */
	private boolean mlookpwd=false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_register);
        mPhoneEt=(EditText)findViewById(R.id.dd_et_phone);
        mPwdEt=(EditText)findViewById(R.id.dd_et_pwd);
        mCodeEt=(EditText)findViewById(R.id.dd_et_code);
        mPhoneIv=(ImageView)findViewById(R.id.iv_name_delete);
        mPwdIv=(ImageView)findViewById(R.id.iv_pwd_delete);
        mCodeIv=(ImageView)findViewById(R.id.iv_code_delete);
        mGetCodeTv=(TextView)findViewById(R.id.dd_tv_code);
        mRegisterBtn=(Button)findViewById(R.id.dd_rerister_btn);
        mAgreementTv=(TextView)findViewById(R.id.dd_tv_contract);
        mLookIv=(ImageView)findViewById(R.id.laogin_lookpwdbtn);
        mLookIv=(ImageView)findViewById(R.id.laogin_lookpwdbtn);
        initView();
	}
    
    private void initView(){
    	mPwdEt.setTypeface(Typeface.SANS_SERIF);
    	mGetCodeTv.setOnClickListener(this);
    	mRegisterBtn.setOnClickListener(this);
    	mAgreementTv.setOnClickListener(this);
		findViewById(R.id.layout_look).setOnClickListener(this);
    	DDUtils.visibleOrGoneDel(mPhoneEt, mPhoneIv);
    	DDUtils.visibleOrGoneDel(mPwdEt, mPwdIv);
    	DDUtils.visibleOrGoneDel(mCodeEt, mCodeIv);
    	mPhoneEt.addTextChangedListener(textWatcher);
    	mPwdEt.addTextChangedListener(textWatcher);
    	mCodeEt.addTextChangedListener(textWatcher);
    }
    
    @Override
    public void onClick(View view) {
    	super.onClick(view);
    	switch (view.getId()) {
		case R.id.layout_look:
			lookPwd(mlookpwd, mPwdEt, mLookIv);
			// Flipped after lookPwd, so lookPwd always gets the state from before the tap.
			mlookpwd=mlookpwd? false:true;
			break;
    	case R.id.dd_tv_code:
    		mPhoneStr=mPhoneEt.getText().toString();
    		if(TextUtils.isEmpty(mPhoneStr)){
    			DDUtils.showToast("请输入手机号");
    		}else if(!DDStringUtils.isMobileNumber(mPhoneStr)){
    			DDUtils.showToast("手机号格式输入不正确");
    		}else{
    			startProgressDialog("获取验证码···");
    			// Created before the request but not started. handleVerifyCode starts it on
    			// success or cancels it on error, so it is always non-null by the time the reply
    			// arrives.
    			mTimeCounter = new TimeCounter(60000, 1000);
    			RequestParams params = new RequestParams();
    			params.put("mobile", mPhoneStr);
    			// Request code 0 sends the reply to handleVerifyCode.
    			DDHttpUtils.getHttp("getverifycode.php", params, 0, this);
    		}
    		break;
    	case R.id.dd_rerister_btn:

    		mPhoneStr=mPhoneEt.getText().toString();
    		mPwdStr=mPwdEt.getText().toString();
    		mCodeStr=mCodeEt.getText().toString();
    		if(TextUtils.isEmpty(mPhoneStr)){
    			DDUtils.showToast("请输入手机号");
    		}else if(!DDStringUtils.isMobileNumber(mPhoneStr)){
    			DDUtils.showToast("手机号格式输入不正确");
    		}else if(TextUtils.isEmpty(mPwdStr)){
    			DDUtils.showToast("请输入密码");
    		}else if(mPwdStr.length() < 6) {
				DDUtils.showToast("密码必须为" + getString(R.string.register_pwd_hint));
			}else if (!mPwdStr.matches("^\\w{6,25}$")) {
    			DDUtils.showToast("密码由数字或下划线组成");
    		} else if(TextUtils.isEmpty(mCodeStr)){
    			DDUtils.showToast("请输入验证码");
    		}else{
    			startProgressDialog("正在注册···");
    			RequestParams params = new RequestParams();
    			params.put("mobile", mPhoneStr);
    			params.put("password", mPwdStr);
    			params.put("code", mCodeStr);
    			// Request code 1 sends the reply to the registration branch of callback.
    			DDHttpUtils.postHttp("register.php", params, 1, this);
    		}
    		break;
    	case R.id.dd_tv_contract:
    		Intent intent=new Intent(DDRegisterActivity.this,DDWebActivity.class);
    		// The agreement page is opened in the in-app web screen, with its URL built from the
    		// base URL plus the page name.
    		intent.putExtra("intent_web_url", DDUtils.getBaseUrl() + "useragreement.php");
    		intent.putExtra("intent_web_title", "注册协议");
    		this.startActivity(intent);
    		break;

    	default:
    		break;
    	}
    }

    @Override
    public void callback(ResponseData responseData, int type) {
    	super.callback(responseData, type);
    	switch (type) {
    	case 0:
    		handleVerifyCode(responseData);
    		break;
    	case 1:
    		if(responseData.isErrorCaught()){
    			showToast(responseData.getErrorMessage());
    		}else{
    			showToast("注册成功");
    			// The server's data string is stored as the hashed password, next to the phone and
    			// password typed at click time and a version flag of 1. The screen then finishes,
    			// so going back does not return to registration.
    			PreferencesUtils.saveHashedPassword(responseData.getJsonResult().optString("data", ""));
 				PreferencesUtils.saveMobilePhone(mPhoneStr);
 				PreferencesUtils.saveUnencryptedPwd(mPwdStr);
 				PreferencesUtils.saveVersionForClient(1);
    			Intent intent=new Intent(DDRegisterActivity.this,DDSelectVersionActivity.class);
    			DDRegisterActivity.this.startActivity(intent);
    			DDRegisterActivity.this.finish();
    		}
    		break;

    	default:
    		break;
    	}
    }

	public void handleVerifyCode(ResponseData responseData) {
		if(responseData.isErrorCaught()){
			showToast(responseData.getErrorMessage());
			// On failure the button gets its "send again" text and becomes clickable at once, and
			// the unstarted timer is cancelled so its onFinish never fires.
			setSendButtonState(1, getString(R.string.register_sendagain));
			mTimeCounter.cancel();
		}else{
			showToast(R.string.register_send_receive);
			// Flag 0 only disables clicks; the label is left for onTick to overwrite with the
			// seconds left.
			setSendButtonState(0, null);
			mTimeCounter.start();
		}
	}

    private void setSendButtonState(int flag, String showText){
        // Flag 0 locks the button and flag 1 sets the text and unlocks it. Any other flag changes
        // nothing.
        if(flag == 0){
        	mGetCodeTv.setClickable(false);
        	mGetCodeTv.setTextColor(ContextCompat.getColor(this,R.color.white));
        } else if(flag == 1){
        	mGetCodeTv.setText(showText);
        	mGetCodeTv.setClickable(true);
        	mGetCodeTv.setTextColor(ContextCompat.getColor(this,R.color.white));
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after the first code request, so it may still be null here.
        if (mTimeCounter != null) {
            mTimeCounter.cancel();
        }
    }

	private class TimeCounter extends CountDownTimer {
        public TimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//倒计时执行的业务逻辑
        	// Integer division drops the fraction; for example, 59500 ms left shows "59秒".
        	mGetCodeTv.setText(millisUntilFinished / 1000 + "秒");
        }
        

        @Override
        public void onFinish() {//倒计时完成之后执行的业务逻辑
        	// When the countdown ends, the button becomes clickable again with the "send again"
        	// text.
        	setSendButtonState(1, getString(R.string.register_sendagain));
        }
        
    }
	
    
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
        	// Reads all three fields whatever field changed. Phone and password are trimmed but
        	// the code is not, so a code made only of spaces counts as filled.
        	String phone = mPhoneEt.getText().toString().trim();
       	 	String pwd=mPwdEt.getText().toString().trim();
       	    String mCodeStr=mCodeEt.getText().toString();
       	 	if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(pwd)||TextUtils.isEmpty(mCodeStr)){
       	 		// Only the background changes; the button stays clickable, and onClick still does
       	 		// the full validation.
       	 		mRegisterBtn.setBackgroundResource(R.drawable.shape_round_gray_fill);
       	 	}else{
       	 		mRegisterBtn.setBackgroundResource(R.drawable.default_btn_states);
       	 	}
        }
    };
}
