/*
 * Employer's "mine" page: on each resume it sends three POST requests and `callback` routes their
 * replies by tag. Tag 0 fills the profile header, counters and verification badge. Tag 4 stores
 * company info, and tag 10 rebuilds the list of published jobs and its count. `onClick` sends the
 * user to other screens, but opens job posting only once the stored profile and company data are
 * complete. The refresh arrow asks again for the profile and the jobs only.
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
import com.app.dingdong.client.activity.DDBPersonInfoActivity;
import com.app.dingdong.client.activity.DDBalanceActivity;
import com.app.dingdong.client.activity.DDBossWzyActivity;
import com.app.dingdong.client.activity.DDIMPersonActivity;
import com.app.dingdong.client.activity.DDLikeNbActivity;
import com.app.dingdong.client.activity.DDReleaseJobActivity;
import com.app.dingdong.client.activity.DDSetVersionActivity;
import com.app.dingdong.client.activity.DDSettingActivity;
import com.app.dingdong.client.activity.InterviewListActivity;
import com.app.dingdong.client.activity.MyJobsActivity;
import com.app.dingdong.client.bean.DDBossSendJob;
import com.app.dingdong.client.bean.DDPersonInfo;
import com.app.dingdong.client.bean.gson.DDEmployerQueryCompanyInfo;
import com.app.dingdong.client.bean.gson.DDEmployerQueryCompanyInfoData;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.dialog.DialogBtnClickListener;
import com.app.dingdong.client.dialog.DialogRemind;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.view.RoundImageView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

public class DDMainBossMineFragment extends BaseFragment {
	private TextView mTvVersion;
	private TextView mTvUserInfo;
	private RoundImageView mIvHead;
	private RelativeLayout mTvResume;
	private RelativeLayout mTvPerson;
	private ImageView mAuthenticationIv;
	/**
	 * Null until the first tag 0 reply is parsed, so tapping the post-job row before then shows
	 * the reminder dialog.
	 */
	private DDPersonInfo mPersonInfo;
	private TextView mTvMoney, mTvInterview, mTvLikeNb,mTvChat;
	/**
	 * Created on the first call to `showDialogRemind` and reused after that, with only its title
	 * changed.
	 */
	DialogRemind dialogRemind;
	private RelativeLayout rl_hasRelease;
	private TextView tv_editInfo;
	private TextView tv_hasRelease;
	/**
	 * Lets the pre-draw listener move `tv_hasRelease` only once.
	 */
	boolean hasMeasured = false;
	/**
	 * Holds only jobs that are not hidden and are verified. It stays null until the first tag 10
	 * reply and is cleared on each later reply.
	 */
	private List<DDBossSendJob> jobList;
	/**
	 * Set from the tag 4 reply. Job posting needs its company show list to be non-empty.
	 */
	private DDEmployerQueryCompanyInfoData ddcompanymian;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dd_fragment_bossmine,null);
		
		// The header views are fields inherited from the base fragment. The right button opens
		// settings and the arrow refreshes.
		mRightLayout = (RelativeLayout)view.findViewById(R.id.top_right_layout);
		mRightLayout.setVisibility(View.VISIBLE);
		mRightLayout.setOnClickListener(this);

		mRightIv=(ImageView)view.findViewById(R.id.search_imageView);
		mRightIv.setImageResource(R.drawable.img_setting_trans);
		mRightIv.setVisibility(View.VISIBLE);
		
		mArrow = (RelativeLayout)view.findViewById(R.id.arrow_layout);
		mArrow.setOnClickListener(this);
		mArrow.setVisibility(View.VISIBLE);
		
		mleftIv=(ImageView)view.findViewById(R.id.left_imageView);
		mleftIv.setImageResource(R.drawable.logo_refresh);
		mleftIv.setVisibility(View.VISIBLE);
		
		mIvHead = (RoundImageView) view.findViewById(R.id.dd_user_head);
		mTvUserInfo = (TextView) view.findViewById(R.id.dd_user_info);
		mTvResume = (RelativeLayout)view.findViewById(R.id.dd_mine_resume);
		mTvPerson = (RelativeLayout)view.findViewById(R.id.dd_tv_info);
		mAuthenticationIv=(ImageView) view.findViewById(R.id.label_tv);
		this.rl_hasRelease = (RelativeLayout) view.findViewById(R.id.rl_hasRelease);
		this.tv_editInfo =  (TextView) view.findViewById(R.id.tv_editInfo);
		this.tv_hasRelease =  (TextView) view.findViewById(R.id.tv_hasRelease);
		mTvPerson.setOnClickListener(this);
		mTvResume.setOnClickListener(this);
		this.rl_hasRelease.setOnClickListener(this);
		mTvMoney = (TextView) view.findViewById(R.id.dd_tv_money);
		mTvInterview = (TextView) view.findViewById(R.id.dd_tv_interview);
		mTvVersion = (TextView) view.findViewById(R.id.dd_tv_version);
		mTvLikeNb = (TextView) view.findViewById(R.id.dd_tv_xingque);
		mTvChat = (TextView) view.findViewById(R.id.dd_tv_chat);
		view.findViewById(R.id.dd_rel_money).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_interview).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_im_boos).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_version).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_likenb).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_chat).setOnClickListener(this);
		view.findViewById(R.id.dd_rel_share).setOnClickListener(this);
		// View positions are only valid after layout, so `tv_hasRelease` is lined up with
		// `tv_editInfo`'s x in a pre-draw callback. Returning true lets that frame draw.
		ViewTreeObserver vto = tv_editInfo
				.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					tv_hasRelease.setX(tv_editInfo
							.getX());
					hasMeasured = true;
				}
				return true;
			}
		});

		return view;
	}
	/**
	 * The reply comes back to `callback` with tag 0. With no network, only a toast is shown and
	 * nothing is sent.
	 */
	public void netWorkRequests(){
		if (!DDUtils.isNetworkAvailable(true)) {
			DDUtils.showToast(R.string.no_available_network);
		} else {
			RequestParams params = new RequestParams();
			DDHttpUtils.postHttp("employer_query_profile.php", params,
					0, this);
		}
	}
	/**
	 * Runs on every resume, so data edited in other screens shows up on return. Only the profile
	 * request checks the network first.
	 */
	@Override
	public void onResume() {
		super.onResume();
		netWorkRequests();
		getAllJobs();
		DDHttpUtils.postHttp("employer_query_companyinfo.php"
				, new RequestParams(),4, this);
	}

	public void getAllJobs() {
		
		DDHttpUtils.postHttp("employer_view_myself_all_jobs.php",
					new RequestParams(), 10, this);
	}
	/**
	 * On an error reply it shows a toast and changes no views. Otherwise the tag picks which reply
	 * is being handled.
	 */
	@Override
	public void callback(ResponseData data, int tag) {
		super.callback(data, tag);
		if(data.isErrorCaught()){
			showToast(data.getErrorMessage());
		}else{
			switch ( tag ){
				case 0:
					try {
						BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
							mPersonInfo = new DDPersonInfo(baseJSONObject);
							if(mPersonInfo != null){
								// Builds "name | short name | position", and each of the first two
								// parts is skipped when empty. For example, with an empty custom
								// position, name "A", short name "B" and position name "C", the
								// text is "A | B | C".
								String value = "";
								if(!DDStringUtils.isNull(mPersonInfo.getName())){
									value +=mPersonInfo.getName()+" | ";
								}
								if(!DDStringUtils.isNull(mPersonInfo.getCompanyshortname())){
									value +=mPersonInfo.getCompanyshortname()+" | ";
								}
								if(!DDStringUtils.isNull(mPersonInfo.getPositioncustomized())){
									value += mPersonInfo.getPositioncustomized();
								}else{
									value += mPersonInfo.getPositionname();
								}
								ViewUtils.setText(mTvUserInfo,value);
								
								// The "logo/" segment is removed before the path is appended to
								// the base logo URL.
								String urlIcon = mPersonInfo.getLogo();
								if (!DDStringUtils.isNull(urlIcon)) {
									urlIcon = urlIcon.replace(
											"logo/", "");
								}
								PreferencesUtils.saveUserName(mPersonInfo.getName());
								ImageLoaderUtil.displayImage(
								DDUtils.getLogoImgUrl()+ urlIcon,
								mIvHead, R.drawable.img_account);
								ViewUtils.setText(mTvLikeNb,mPersonInfo.getInterestedjobfinderscount());
								ViewUtils.setText(mTvMoney,mPersonInfo.getMoneybalance());
								ViewUtils.setText(mTvInterview,mPersonInfo.getInterviewNum());
								// The chat counter is the size of the list that `DDUtils` returns,
								// not a value from this reply.
								ViewUtils.setText(mTvChat,String.valueOf(DDUtils.getDDTouristCattleList().size() ));
								// The verified badge shows only when `isverified` is exactly 1.
								if(1 == mPersonInfo.getIsverified()){
									mAuthenticationIv.setVisibility(View.VISIBLE);
								}else{
									mAuthenticationIv.setVisibility(View.GONE);
								}
								if(DDStringUtils.isNull(baseJSONObject.getString("positioncustomized"))){
									baseJSONObject.remove("positioncustomized");
									}else if(DDStringUtils.isNull(baseJSONObject.getString("positionname"))){
										baseJSONObject.remove("positionname");
									}
									if(DDStringUtils.isNull(baseJSONObject.getString("companyfinancing"))){
												baseJSONObject.remove("companyfinancing");
											}
									baseJSONObject.remove("current_jobid");
									baseJSONObject.remove("email");
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The reply is parsed with Gson and only stored. It is read later when the
				// post-job row is tapped.
				case 4:
					/** *
					 * 获取企业信息
					 */
					String result = data.getResult();
					Gson gson = new Gson();
					DDEmployerQueryCompanyInfo employerQueryCompanyInfo = gson
							.fromJson(result, DDEmployerQueryCompanyInfo.class);
					ddcompanymian = employerQueryCompanyInfo
							.getData();
					break;
				// The same list object is reused, so the earlier reply's entries are dropped
				// before refilling.
				case 10:
					if (jobList == null) {
						jobList = new ArrayList<DDBossSendJob>();
					} else {
						jobList.clear();
					}
					BaseJSONArray dataArray = data.getJsonResult().optBaseJSONArray(
							"data");
					for (int i = 0; i < dataArray.length(); i++) {
						DDBossSendJob entry = new DDBossSendJob(dataArray
								.getJSONObject(i));

						// An entry counts only when `ishidden` is "0" and `isverified` is "1";
						// both are compared as strings.
						if ("0".equals(entry.getIshidden())
								&& "1".equals(entry.getIsverified())) {
							jobList.add(entry);
						}
					}
					boolean isCount = (jobList != null
							&& jobList.size() > 0);
					// The count is wrapped in a font tag so it shows in color. For example, 3 kept
					// jobs gives "成功发布了 3 个职位" with the 3 colored. An empty list shows 0.
					String htmlVal = String.format("%s",
							"成功发布了<font color='#30aead'> " + (isCount ? jobList.size() : 0)
									+ " </font>个职位");
					this.tv_hasRelease.setText(Html.fromHtml(htmlVal));
					break;
			}
		}
	}
	/**
	 * Both button listeners do nothing and the left button is disabled, so the dialog only informs
	 * and is dismissed with "确定". An empty or null title falls back to the "complete step 1, edit
	 * info" reminder.
	 */
	public void showDialogRemind(String title) {
		if (dialogRemind == null) {
			dialogRemind = new DialogRemind(mActivity,
					new DialogBtnClickListener() {

				@Override
				public void rightOnClick(View v) {
				}

				@Override
				public void leftOnClick(View v) {

				}
			});
			dialogRemind.enableLeftBtn(false);
			dialogRemind.setRightBtnText("确定");
		}
		if (DDStringUtils.isNull(title)) {
			dialogRemind.setTitle("请先完成第1步“编辑信息”");
		} else {
			dialogRemind.setTitle(title);
		}
		dialogRemind.show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// Shows a progress dialog and asks again for the profile (tag 0) and the jobs (tag
			// 10), both with an extra false argument. Company info is not requested again here.
			case R.id.arrow_layout :
				startProgressDialog();
				RequestParams params = new RequestParams();
				DDHttpUtils.postHttp("employer_query_profile.php"
						, params,0, false, this);
				DDHttpUtils.postHttp("employer_view_myself_all_jobs.php",
						new RequestParams(), 10, false, this);
				break;
			case R.id.top_right_layout:
				startActivity(new Intent(mActivity, DDSettingActivity.class));
				break;
			case R.id.dd_tv_info:
				Intent intent = new Intent(mActivity, DDBPersonInfoActivity.class);
				startActivity(intent);
				break;
			// The post-job screen opens only when the profile is loaded and every listed field is
			// non-empty, with the team highlights count not "0". After that, a custom position or
			// a position name must be present, and the stored company info must have at least one
			// company show entry. Any failed check shows the default reminder.
			case R.id.dd_mine_resume:
				if (this.mPersonInfo == null
						|| DDStringUtils.isNull(this.mPersonInfo.getLogo())
						|| DDStringUtils.isNull(this.mPersonInfo.getName())
						|| DDStringUtils.isNull(this.mPersonInfo.getWeixin())
						|| DDStringUtils.isNull(this.mPersonInfo
								.getTeamhighlightscount())
						|| "0".equals(this.mPersonInfo.getTeamhighlightscount())
						|| DDStringUtils.isNull(this.mPersonInfo
								.getCompanyshortname())
						|| DDStringUtils.isNull(this.mPersonInfo.getIndustry())
						|| DDStringUtils
								.isNull(this.mPersonInfo.getCompanysize())
						|| DDStringUtils.isNull(this.mPersonInfo
								.getCompanyfullname())
						|| DDStringUtils
								.isNull(this.mPersonInfo.getCompanywebsite())
						|| DDStringUtils
								.isNull(this.mPersonInfo.getCompanyaddress())
						|| DDStringUtils.isNull(this.mPersonInfo.getTeamintro())
						|| DDStringUtils.isNull(this.mPersonInfo.getTeamintro())) {
					showDialogRemind("");
				} else {
					if (DDStringUtils.isNull(this.mPersonInfo
							.getPositioncustomized())
							&& DDStringUtils
									.isNull(this.mPersonInfo.getPositionname())) {
						showDialogRemind("");
					} else if(ddcompanymian == null
							||ddcompanymian.getCompanyshow()==null
							||ddcompanymian.getCompanyshow().size()==0){
						showDialogRemind("");
					} else {
						startActivity(new Intent(mActivity,DDReleaseJobActivity.class));
					}
				}
				break;

			// My jobs opens only when at least one visible, verified job was kept from the last
			// tag 10 reply.
			case R.id.rl_hasRelease:
				if (this.jobList == null || this.jobList.size() <= 0) {
					showDialogRemind("请先发布职位");
				} else {
					startActivity(new Intent(mActivity,
							MyJobsActivity.class));
				}
				break;
			case R.id.dd_rel_money:
				// 余额
				startActivity(new Intent(mActivity, DDBalanceActivity.class));
				break;
			case R.id.dd_rel_interview:
				// 面试通知
				startActivity(new Intent(getActivity(), InterviewListActivity.class));
				break;
			case R.id.dd_rel_share:
				// 我要赚
				startActivity(new Intent(mActivity, DDBossWzyActivity.class));
				break;
			case R.id.dd_rel_likenb:
				startActivity(new Intent(mActivity, DDLikeNbActivity.class));
				break;
			case R.id.dd_rel_chat:
				startActivity(new Intent(mActivity, DDIMPersonActivity.class));
				break;
			case R.id.dd_rel_im_boos:
				// Opens a RongIM private chat with the fixed customer-service ID from the
				// constants, titled "叮咚客服".
				RongIM.getInstance().startPrivateChat(mActivity, IDDConstants.PREFS_XIAODINGDONGKEFU_ID, "叮咚客服");
				break;
			case R.id.dd_rel_version:
				startActivity(new Intent(getActivity(), DDSetVersionActivity.class));
				break;
		}

	}


}
