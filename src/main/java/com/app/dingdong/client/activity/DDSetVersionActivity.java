/*
 * Switches the client to the other role while a loading animation runs. It reads the stored
 * version, shows a switching message, calls the GeTui logout and, after one second, requests a
 * chat token from the other role's endpoint. On a successful RongIM connect it stores the new
 * profile and token, flips the stored version, closes both main activities and opens the main
 * screen. The animation is stopped in finish.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDQueryRongCloudToken;
import com.app.dingdong.client.bean.gson.DDQueryRongCloudTokenData;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.CommonUtil;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class DDSetVersionActivity extends BaseActivity {
	private static final String TAG = "DDSetVersionActivity";
	/**
	 * Set only for versions 0 and 1 in initView; any other version leaves it unchanged.
	 */
	String api = "";
	private ImageView mPhotoIv = null;
	private RelativeLayout mPageLayout = null;
	private TextView mShowContent = null;
	private View mImageView;
	int versionForClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_layout_setversion);
		initView();
	}

	public void initView() {
		mPageLayout = (RelativeLayout) findViewById(R.id.page_layout);
		// Drawable alpha runs from 0 to 255, so 200 leaves the background slightly see-through.
		mPageLayout.getBackground().setAlpha(200);

		mPhotoIv = (ImageView) findViewById(R.id.test);
		mShowContent = (TextView) findViewById(R.id.showcontent_tv);

		mImageView = findViewById(R.id.imageview);
		show();

		String logoUrl = PreferencesUtils.getUserLogo();
		// The literal string "null" is also skipped, so no image load is attempted with it.
		if (!TextUtils.isEmpty(logoUrl) && !logoUrl.equals("null")) {
			ImageLoaderUtil.displayImage(logoUrl,mPhotoIv, R.drawable.de_default_portrait);
		}

		versionForClient = DDUtils.getVersionForClient();
		// The endpoint is for the other role: version 0 asks the employer endpoint and version 1
		// asks the jobfinder endpoint.
		if (versionForClient == 0) {
			mShowContent.setText("正在切换到招聘版首页");
			api = "employer_query_rongcloud_token.php";
		} else if (versionForClient == 1) {
			mShowContent.setText("正在切换到求职版首页");
			api = "jobfinder_query_rongcloud_token.php";
		}
		
		CommonUtil.requestGeTuiLogout(this);

		// The request runs 1000 ms later, after the logout call above has been made.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DDHttpUtils.postHttp(api, new RequestParams(), 0, DDSetVersionActivity.this);
			}
		}, 1000);
		
	}
	
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			switch (tag) {
			case 0:
				handleRongCloudToken(data);
				break;
			}
		}
	}
	
	
	public void handleRongCloudToken(ResponseData data) {
		String result = data.getResult();
		DDLog.i(TAG, "rongcloud token response received");
		Gson gson = new Gson();
		DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
		if (baseBean.getCode() == 0) {
			DDUtils.showToast(baseBean.getMsg());
		} else {
			DDQueryRongCloudToken rongcloudtoken = gson.fromJson(result,DDQueryRongCloudToken.class);
			DDQueryRongCloudTokenData cloudTokenData = rongcloudtoken.getData();
			String nickname = cloudTokenData.getName();
			String logo = cloudTokenData.getLogo();
			String weichat = cloudTokenData.getWeixin();
			String token = cloudTokenData.getToken();
			logo = DDUtils.getLogoImgUrl() + logo;
			PreferencesUtils.saveWeChar(weichat);
			httpGetTokenSuccess(token, nickname, logo);
		}
	}

	private void httpGetTokenSuccess(String token, final String nickname,final String logo) {
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
					
				}
				
				@Override
				public void onSuccess(String userId) {
					PreferencesUtils.saveUserName(nickname);
					PreferencesUtils.saveUserLogo(logo);
					PreferencesUtils.saveUserId(userId);
					PreferencesUtils.saveRongIMToken(token);
					
					// The stored value is reread and flipped, 0 to 1 and anything else to 0, so it
					// matches the endpoint chosen in initView.
					int versionForClient=DDUtils.getVersionForClient();
					if (versionForClient == 0) {
						PreferencesUtils.saveVersionForClient(1);
					}else{
						PreferencesUtils.saveVersionForClient(0);
					}
					gotoMainForThis();
				}
				
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both main activities are closed by class name first, so the main screen opened next is the
	 * only one left.
	 */
	public void gotoMainForThis(){
		closeActivity(DDMainActivity.class.getName());
		closeActivity(DDBossMainActivity.class.getName());
		gotoMain();
	}
	
	
	
	/**
	 * Stops the loading animation whenever the screen closes, and the 0, 0 pair turns off the exit
	 * transition.
	 */
	@Override
	public void finish() {
		super.finish();
		dismiss();
		overridePendingTransition(0, 0);
	}

	public final void show() {
		try {
			// 显示“正在加载”
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
			mImageView.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	public final void dismiss() {
		try {
			mImageView.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
