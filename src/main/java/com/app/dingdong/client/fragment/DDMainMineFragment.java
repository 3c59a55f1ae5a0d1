/*
 * Builds the job seeker's "mine" tab: a header with avatar, name and a resume summary, and a
 * content area of counters and entries that open other screens. Each onResume fires three
 * independent requests for the interview list, the profile and the micro-resume, and each callback
 * treats cached and network results the same way, so a view may be bound twice, first from cache
 * and then from the server. The profile result fills ddcattleinfo and the resume result fills
 * ddtouristcattleinfo, and both must be present before handleJobFinderQueryProfile lets the user
 * move on to the expected-job screen. The progress dialog opened during view setup is closed by
 * the profile request's callbacks or by the resume request's error.
 */
package com.app.dingdong.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.activity.DDBalanceActivity;
import com.app.dingdong.client.activity.DDCareAHangActivity;
import com.app.dingdong.client.activity.DDCommunicateBossActivity;
import com.app.dingdong.client.activity.DDExpectJobActivity;
import com.app.dingdong.client.activity.DDSetVersionActivity;
import com.app.dingdong.client.activity.DDSettingActivity;
import com.app.dingdong.client.activity.DDTwesumeActivity;
import com.app.dingdong.client.activity.InterviewListActivity;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfile;
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfileData;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.util.http.OkHttpUtils;
import com.app.dingdong.client.util.http.cache.Strategy;
import com.app.dingdong.client.util.http.callback.OkHttpCallback;
import com.app.dingdong.client.view.RoundImageView;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DDMainMineFragment extends BaseFragment {

	private static final String TAG = "DDMainMineFragment";

	private TextView mTvUserInfo,mTvMoney,mTvResume,mTvInterview,mTvLikeJob,mTvBossIm;
	private RoundImageView mIvHead;
	/**
	 * Last profile parsed by handleJobfinderQueryProfile; it stays null until a response with a
	 * non-zero code arrives, and the resume check refuses to continue while it is null.
	 */
	private DDJobfinderQueryProfileData ddcattleinfo=null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dd_fragment_mine, container, false);
		loadViewForCode(view);
		return view;
	}

	/**
	 * Splits the inflated layout into its header and content regions; each init method only looks
	 * up views inside the region it is given.
	 */
	private void loadViewForCode(View view) {
		View headView = view.findViewById(R.id.dd_fragment_mine_head);
		View contentView = view.findViewById(R.id.dd_fragment_mine_content);
		
		initHeadView(headView);
		initContentView(contentView);
	}
	
	/**
	 * Assigns the title-bar fields inherited from BaseFragment and routes the right (settings) and
	 * arrow (manual refresh) clicks to onClick; the left image is shown but gets no listener here.
	 */
	public void initHeadView(View headView) {
		
		mRightLayout=(RelativeLayout) headView.findViewById(R.id.top_right_layout);
		mRightLayout.setVisibility(View.VISIBLE);
		mRightLayout.setOnClickListener(this);
		
		mRightIv=(ImageView) headView.findViewById(R.id.search_imageView);
		mRightIv.setImageResource(R.drawable.img_setting_trans);
		mRightIv.setVisibility(View.VISIBLE);
		
		mArrow=(RelativeLayout) headView.findViewById(R.id.arrow_layout);
		mArrow.setOnClickListener(this);
		mArrow.setVisibility(View.VISIBLE);
		
		mleftIv=(ImageView) headView.findViewById(R.id.left_imageView);
		mleftIv.setImageResource(R.drawable.logo_refresh);
		mleftIv.setVisibility(View.VISIBLE);
		mIvHead=(RoundImageView) headView.findViewById(R.id.dd_user_head);
		mTvUserInfo=(TextView) headView.findViewById(R.id.dd_user_info);
		mTvResume=(TextView) headView.findViewById(R.id.dd_user_detail);
	}

	/**
	 * 初始化内容View
	 */
	public void initContentView(View view) {
		
		view.findViewById(R.id.dd_mine_resume).setOnClickListener(this);
		view.findViewById(R.id.dd_tv_info).setOnClickListener(this);
		tv_vitae = (TextView) view.findViewById(R.id.tv_vitae);
		tv_hasInterView = (TextView) view.findViewById(R.id.tv_hasInterView);

		//因为该界面显示先从布局中取到数据才能设置
		ViewTreeObserver vto = tv_vitae.getViewTreeObserver();
		// tv_vitae has no position until it is laid out, so the interview line is aligned to its x
		// just before the first draw; hasMeasured makes this run once although the listener stays
		// registered, and returning true lets every draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					tv_hasInterView.setX(tv_vitae.getX());
					hasMeasured = true;
				}
				return true;
			}
		});

		mTvMoney=(TextView) view.findViewById(R.id.dd_tv_money);
		mTvInterview=(TextView) view.findViewById(R.id.dd_tv_interview);
		mTvLikeJob=(TextView) view.findViewById(R.id.dd_tv_like);
		mTvBossIm=(TextView) view.findViewById(R.id.dd_tv_boss_im);
		
		view.findViewById(R.id.dd_rel_version).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_money).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_interview).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_like).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_boss_im).setOnClickListener(this);
		// Stays open until a profile callback, or an error from the resume request, calls
		// stopProgressDialog.
		startProgressDialog();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the tab, so counts and profile are fetched again each time the
		// fragment resumes.
		getHttpData();
	}
	
	/**
	 * 获取网络
	 */
	public void getHttpData() {
		//获取邀约面试的数据
		final Map<String, String> params = OkHttpUtils.getPostParam();
		params.put("page", "0");
		// The id sent is the part of the stored user id before the first underscore; an id without
		// one is sent whole.
		params.put("jobfinder_id", PreferencesUtils.getUserId().split("_")[0]);
		// ok and cache both go to bindInterviewCount, so a cached list is shown at once and then
		// replaced by the network one.
		OkHttpUtils.post("interview.php?act=getInterviewList", params, Strategy.CACHE_AND_NET, 604800L, new OkHttpCallback() {
			@Override
			public void ok(Call call, String result) {
				bindInterviewCount(result);
			}
			@Override
			public void error(Call call, Exception e) {
				showToast(e.getMessage());
				DDLog.e(TAG, "网络请求异常", e);
			}
			@Override
			public void cache(String result) {
				bindInterviewCount(result);
			}
		});
		//用户信息
		OkHttpUtils.post("jobfinder_query_profile.php", OkHttpUtils.getPostParam(), Strategy.CACHE_AND_NET, 604800L, new OkHttpCallback() {
			@Override
			public void ok(Call call, String result) {
				stopProgressDialog();
				handleJobfinderQueryProfile(result);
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
				handleJobfinderQueryProfile(result);
			}
		});
		//获取微简历信息
		OkHttpUtils.post("jobfinder_view_myself_resume.php", OkHttpUtils.getPostParam(), Strategy.CACHE_AND_NET, 604800L, new OkHttpCallback() {
			@Override
			public void ok(Call call, String result) {
				parseTwesume(result);
			}
			@Override
			public void error(Call call, Exception e) {
				stopProgressDialog();
				showToast(e.getMessage());
				DDLog.e(TAG, "网络请求异常", e);
			}
			@Override
			public void cache(String result) {
				parseTwesume(result);
			}
		});

	}

	/**
	 * Wraps the response's data object in DDTouristWjlInfo for handleJobFinderQueryProfile; on a
	 * JSONException the previous value, possibly null, is kept.
	 */
	public void parseTwesume(String result) {
		try {
			BaseJSONObject jCattleInfo = new BaseJSONObject(result).optBaseJSONObject("data");
			ddtouristcattleinfo = new DDTouristWjlInfo(jCattleInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A code of 0 means the server refused the request, and its message is toasted. Otherwise
	 * data.count picks the text: a count of 3 gives the sentence with 3 in the accent colour and
	 * returns early, while 0, a negative count or a missing field falls through to the grey zero
	 * sentence.
	 */
	private void bindInterviewCount(String result){
		Gson gson = new Gson();
		DDBaseBean ddBaseBean = gson.fromJson(result, DDBaseBean.class);

		if(ddBaseBean.getCode() == 0){ //如果code == 0，则提示错误信息
			DDUtils.showToast(ddBaseBean.getMsg());
		}else{
			try {
				int interviewCount = new JSONObject(result).getJSONObject("data").getInt("count");
				if (interviewCount > 0) {
					String strVitae = "已收到<font color='#30aead'> " + interviewCount + " </font>个邀约面试";
					tv_hasInterView.setText(Html.fromHtml(strVitae));
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv_hasInterView.setText(Html.fromHtml("已收到<font color='#333333'> 0 </font>个邀约面试"));
		}
	}
	
	/**
	 * Outcome of the last completeness check: the flag is set once every check passes, and the
	 * message holds the most recent prompt shown.
	 */
	boolean jobFinderQueryProfileOk;
	String jobFinderQueryProfileMsg="请稍等...";
	/**
	 * Whether the profile carries an expected-job id, recomputed on each completeness check.
	 */
	boolean hasExpectJob;
	private TextView tv_vitae;
	private TextView tv_hasInterView;
	/**
	 * Shared by the automatic profile request and the manual refresh callback. The response is
	 * first parsed as DDBaseBean only to read its code; only a non-zero code leads to the full
	 * DDJobfinderQueryProfile parse and the view and preference updates.
	 */
	private void handleJobfinderQueryProfile(String result){
		DDLog.i(TAG , result);
		Gson gson = new Gson();
		DDBaseBean ddBaseBean = gson.fromJson(result, DDBaseBean.class);

		if(ddBaseBean.getCode() == 0){ //如果code == 0，则提示错误信息
			DDUtils.showToast(ddBaseBean.getMsg());
		}else{
			DDJobfinderQueryProfile ddJobfinderQueryProfile = gson.fromJson(result, DDJobfinderQueryProfile.class);
			ddcattleinfo = ddJobfinderQueryProfile.getData();
			String urlIcon = ddcattleinfo.getLogo();
			if (!DDStringUtils.isNull(urlIcon)) {
				// The "logo/" segment is dropped from the stored path before it is appended to the
				// base image URL; img_account is the fallback drawable.
				urlIcon = urlIcon.replace("logo/", "");
			}
			ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl() + urlIcon, mIvHead, R.drawable.img_account);
			ViewUtils.setText(mTvUserInfo,ddcattleinfo.getName());
			ViewUtils.setText(mTvMoney,"¥ "+ddcattleinfo.getMoneybalance());
			ViewUtils.setText(mTvInterview,ddcattleinfo.getInterviewNum());
			// The boss-chat counter is the size of a list held by DDUtils, not a profile field.
			ViewUtils.setText(mTvBossIm,String.valueOf(DDUtils.getDDWorkPositionList().size()));
			ViewUtils.setText(mTvLikeJob,String.valueOf(ddcattleinfo.getInterestedjobscount()));
			// Name and WeChat are cached in preferences, the WeChat value keyed by the full stored
			// user id.
			PreferencesUtils.saveUserName(ddcattleinfo.getName());
			PreferencesUtils.saveJobFinderWechat(PreferencesUtils.getUserId(),ddcattleinfo.getWeixin());
			// Joins the non-empty parts with separators: sex 男, empty education and experience 3年
			// give "男 | 工作3年".
			String value="";
			if (!DDStringUtils.isNull(ddcattleinfo.getSex())) {
				value = ddcattleinfo.getSex()+" | ";
			}
			if (!DDStringUtils.isNull(ddcattleinfo.getEdu())) {
				value += ddcattleinfo.getEdu()+" | ";
			}
			if (!DDStringUtils.isNull(ddcattleinfo.getExperience())) {
				value += "工作"+ddcattleinfo.getExperience();
			}
			ViewUtils.setText(mTvResume,value);
		}
	}
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if (data.isErrorCaught()) {
			showToast(data.getErrorMessage());
		} else {
			handleJobfinderQueryProfile(data.getResult());
		}
	}
	/**
	 * Parsed micro-resume from parseTwesume; null until that request succeeds or returns cached
	 * data.
	 */
	DDTouristWjlInfo ddtouristcattleinfo;
	boolean hasMeasured = false;

	/**
	 * 点击我的简历
	 */
	public void handleJobFinderQueryProfile() {
		if (ddcattleinfo!=null) {
			hasExpectJob=!DDStringUtils.isNull(ddcattleinfo.getExpectjobid());
			if(DDStringUtils.isNull(ddcattleinfo.getExperience())){
				jobFinderQueryProfileMsg="请先填写工作年限";
				showToast(jobFinderQueryProfileMsg);
			}else if(DDStringUtils.isNull(ddcattleinfo.getLogo())){
				jobFinderQueryProfileMsg="请先设置头像";
				showToast(jobFinderQueryProfileMsg);
			}else if(DDStringUtils.isNull(ddcattleinfo.getName())){
				jobFinderQueryProfileMsg="请先填写姓名";
				showToast(jobFinderQueryProfileMsg);
			} else if(DDStringUtils.isNull(ddcattleinfo.getSex())){
				jobFinderQueryProfileMsg="请先填写性别";
				showToast(jobFinderQueryProfileMsg);
			} else if(DDStringUtils.isNull(ddcattleinfo.getWeixin())){
				jobFinderQueryProfileMsg="请先填写微信";
				showToast(jobFinderQueryProfileMsg);
			} else if(ddtouristcattleinfo!=null){
				// && binds tighter than ||, so each section passes when either its voice recording
				// has a non-zero set status or its text or list is non-empty.
				if(ddtouristcattleinfo.getStrengthsVoice()!=null&& ddtouristcattleinfo.getStrengthsVoice().getSetStatus()!=0
						||ddtouristcattleinfo.getHighlights()!=null&& ddtouristcattleinfo.getHighlights().size()!=0){
					if(ddtouristcattleinfo.getAdvantageVoice()!=null&& ddtouristcattleinfo.getAdvantageVoice().getSetStatus()!=0
							||!DDStringUtils.isNull(ddtouristcattleinfo.getMystrengthstext())){

						if(ddtouristcattleinfo.getWorkVoice()!=null&& ddtouristcattleinfo.getWorkVoice().getSetStatus()!=0
								||ddtouristcattleinfo.getWorkexperienceArray()!=null&& ddtouristcattleinfo.getWorkexperienceArray().size()!=0){
							if(ddtouristcattleinfo.getEduVoice()!=null&& ddtouristcattleinfo.getEduVoice().getSetStatus()!=0
									||ddtouristcattleinfo.getEduexperienceArray()!=null&& ddtouristcattleinfo.getEduexperienceArray().size()!=0){
								jobFinderQueryProfileOk=true;
								Intent intentJob = new Intent(mActivity,
										DDExpectJobActivity.class);
								// DDExpectJobActivity receives FROM_TYPE 1 when it is opened from
								// this check.
								intentJob.putExtra(
										"FROM_TYPE",
										1);
								startActivity(intentJob);
							} else{
								jobFinderQueryProfileMsg="请先填写教育经历";
								showToast(jobFinderQueryProfileMsg);
							}
						} else{
							jobFinderQueryProfileMsg="请先填写工作经历";
							showToast(jobFinderQueryProfileMsg);
						}
					}else{
						jobFinderQueryProfileMsg="请先填写优势";
						showToast(jobFinderQueryProfileMsg);
					}
				}else{
					jobFinderQueryProfileMsg="请先填写亮点";
					showToast(jobFinderQueryProfileMsg);
				}
			}else{
				jobFinderQueryProfileMsg="请先完成微简历";
				showToast(jobFinderQueryProfileMsg);
			}
			
		}else{
			showToast("请先完善个人信息");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Manual refresh: posts the profile request through DDHttpUtils with tag 0, and the result
		// arrives in callback.
		case R.id.arrow_layout:
				startProgressDialog();
				RequestParams requestParams=new RequestParams();
				DDHttpUtils.postHttp("jobfinder_query_profile.php", requestParams, 0,true, this);
			break;
		case R.id.top_right_layout:
			startActivity(new Intent(mActivity, DDSettingActivity.class));
			break;
		case R.id.dd_tv_info:
			// The info entry opens no screen directly; it runs the completeness check, which opens
			// the expected-job screen only when everything is filled in.
			handleJobFinderQueryProfile();
			break;
		case R.id.dd_mine_resume:
			startActivity(new Intent(getActivity(), DDTwesumeActivity.class));
			break;
		case R.id.dd_rel_money:
			startActivity(new Intent(getActivity(), DDBalanceActivity.class));
			break;

		case R.id.dd_rel_interview:
			startActivity(new Intent(getActivity(), InterviewListActivity.class));
			break;
		case R.id.dd_rel_version:
			startActivity(new Intent(getActivity(), DDSetVersionActivity.class));
			break;
		case R.id.dd_rel_like:
			startActivity(new Intent(getActivity(), DDCareAHangActivity.class));
			break;
		case R.id.dd_rel_boss_im:
			startActivity(new Intent(getActivity(), DDCommunicateBossActivity.class));
			break;
		default:
			break;
		}
	}
}
