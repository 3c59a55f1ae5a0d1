/*
 * Lets the user choose between two roles and log in with the chosen one. Each role posts to its
 * own chat-token endpoint and records its choice in index. When the token arrives, the code
 * connects to RongIM, stores the profile, token, version and login flag, and then opens the main
 * screen. A failed request, a wrong token or a connection error clears the saved hashed password
 * and returns to the login screen.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDQueryRongCloudToken;
import com.app.dingdong.client.bean.gson.DDQueryRongCloudTokenData;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class DDSelectVersionActivity extends BaseActivity{
	private static final String TAG="DDSelectVersionActivity";
	/**
	 * 0 for the niuren layout and 1 for the boss layout; it is written on click and read later in
	 * onSuccess, so it reflects the most recent tap.
	 */
	private int index=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_activity_selectversion);
		initView();
	}
	
	
	public void initView(){
		getTopView();
		mCenter.setText("选择版本");
		RelativeLayout mNiurenLayout=(RelativeLayout) findViewById(R.id.niuren_layout);
		RelativeLayout mBossLayout=(RelativeLayout) findViewById(R.id.boss_layout);
		
		mNiurenLayout.setOnClickListener(this);
		mBossLayout.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The dialog starts for any click that reaches here, even one whose id matches neither
		// case.
		startProgressDialog("正在获取个人信息···");
		switch (v.getId()) {
		case R.id.niuren_layout:
			index=0;
			DDHttpUtils.postHttp("jobfinder_query_rongcloud_token.php", new RequestParams(), 1, this);
			break;
		case R.id.boss_layout:
			index=1;
			DDHttpUtils.postHttp("employer_query_rongcloud_token.php", new RequestParams(), 1, this);

			break;
		}
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if(data.isErrorCaught()){
			// A failed request clears the stored hashed password, so the login screen shows no
			// saved login.
			PreferencesUtils.saveHashedPassword("");
			startActivity(new Intent(this, DDLoginActivity.class));
			finish();
		}else{
			switch (tag) {
			case 1:
				handleRongCloudToken(data);
				break;
			}
		}
	}
	
	
	/**
	 * The body is parsed twice: first as DDBaseBean to read code, and only for a nonzero code as
	 * the full token response. A code of 0 only shows the server message and leaves the user on
	 * this screen.
	 */
	public void handleRongCloudToken(ResponseData data){
		String result=data.getResult();
		DDLog.i(TAG, "rongcloud token response received");
		Gson gson=new Gson();
		DDBaseBean baseBean=gson.fromJson(result, DDBaseBean.class);
		if(baseBean.getCode()==0){
			DDUtils.showToast(baseBean.getMsg());
		}else{
			DDQueryRongCloudToken rongcloudtoken=gson.fromJson(result, DDQueryRongCloudToken.class);
			DDQueryRongCloudTokenData cloudTokenData=rongcloudtoken.getData();
			String nickname=cloudTokenData.getName();
			String logo=cloudTokenData.getLogo();
			String weichat=cloudTokenData.getWeixin();
			String token=cloudTokenData.getToken();
			// The stored logo becomes a full URL by putting DDUtils.getLogoImgUrl() before the
			// returned value.
			logo=DDUtils.getLogoImgUrl()+logo; 
			PreferencesUtils.saveWeChar(weichat);
			httpGetTokenSuccess(token, nickname, logo);
		}
	}
	
	
	
	private void httpGetTokenSuccess(String token,final String nickname,final String  logo) {
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					DDUtils.showToast("登陆失败,获取的token错误");
					PreferencesUtils.saveHashedPassword("");
					startActivity(new Intent(DDSelectVersionActivity.this, DDLoginActivity.class));
					finish();
				}

				@Override
				public void onSuccess(String userId) {
					// Saves the same 0 or 1 as index, so the main screen opens in the chosen role.
					if(index==0){
						PreferencesUtils.saveVersionForClient(0);
					}else{
						PreferencesUtils.saveVersionForClient(1);
					}
					PreferencesUtils.saveUserName(nickname);
					PreferencesUtils.saveUserLogo(logo);
					PreferencesUtils.saveUserId(userId);
					PreferencesUtils.saveRongIMToken(token);
					// The login flag is stored as the string "true", not a boolean.
					PreferencesUtils.saveIsLogin("true");
					gotoMain();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					DDUtils.showToast("连接IM失败");
					PreferencesUtils.saveHashedPassword("");
					startActivity(new Intent(DDSelectVersionActivity.this, DDLoginActivity.class));
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
