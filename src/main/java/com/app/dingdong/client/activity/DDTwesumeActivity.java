/*
 * Shows the job seeker's own micro-resume, either as an editable page or as a read-only preview,
 * depending on the IS_PREVIEW extra. Each onResume posts a request whose response (backId 0) fills
 * the header fields, and bindTextTwesume then rebuilds the expected-job, highlights/advantage,
 * work and education sections from the shared ddtouristcattleinfo. In edit mode, clicks open the
 * editor activities, and the expected-job editor opens only after the other sections are filled.
 * Voice clips are played through MediaUtil, keyed by the play button's view id, with one pause
 * flag per button. Avatar changes, from a default icon or from the camera or gallery plus
 * cropping, are uploaded with backId 1.
 */
package com.app.dingdong.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDLabelAdapter;
import com.app.dingdong.client.application.DDApplication;
import com.app.dingdong.client.bean.DDEduexperience;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.bean.DDTwesumeVoiceBean;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.bean.DDWorkexperienceWJL;
import com.app.dingdong.client.dialog.ChoosePhotoPop;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.screenshot.ClipImageActivity;
import com.app.dingdong.client.util.AnimUtil;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDImageUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDShareUtil;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.MediaUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.view.DDGridViewForScrollView;
import com.app.dingdong.client.view.RoundImageView;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Click handling and the HTTP response both come back into this class: onClick for views
 * registered with this, and callback for requests posted with this as the receiver.
 */
public class DDTwesumeActivity extends BaseActivity {
	private RelativeLayout rl_share,rl_preview;
	private LinearLayout ll_workExp,ll_eduExp,bottom_layout;
	private TextView tv_cknum,tv_xqnum,tv_shanum,tv_name,tv_sex,tv_workLimit,tv_noExpectJob,tv_noAdv,
					tv_baseInfoEdit,tv_expectJobEdit,tv_advantageEdit,tv_workExpEdit,tv_eduExpEdit,
					tv_noWorkExp,tv_noEduExp,tv_topLofo,
					tv_userPhoto, tv_weChat;
	private LayoutInflater layoutInflater;
	private RoundImageView roundImageView;
	private RelativeLayout mCollectionLayout = null;
    private RelativeLayout mTalkLayout = null;
    private TextView mCollectionTv = null;
    /**
     * Stays null until the first successful backId 0 response, so each click handler that reads it
     * checks for null first.
     */
    DDTouristWjlInfo ddtouristcattleinfo = null;
	String userLogo;
	private ChoosePhotoPop choosePhotoPop;
	/**
	 * Path of the cropped image returned under request code 150; callback case 1 decodes it when
	 * isSelectMoren is false.
	 */
	private String imagePath = "";
	/**
	 * PNG bytes of the chosen default icon, uploaded and then decoded again for display in
	 * callback case 1.
	 */
	private byte[] bossOrNiuRenIcon;
	/**
	 * Chooses which source callback case 1 shows: true for the default icon bytes, false for
	 * imagePath.
	 */
	private boolean isSelectMoren = false;
	/**
	 * One flag per voice button: true means that clip was paused by a tap, so the next tap on the
	 * same button resumes it instead of restarting it.
	 */
	boolean isAdvantageRecordPause,isBrightSpotRecordPause,isEducationExperienceRecordPause,isWorkExperienceRecordPause;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dd_twesume_activity);
		// The section builders inflate entry views with this inflater, so it must be set before
		// the first response is bound.
		layoutInflater = LayoutInflater.from(this);
		initView();
	}
	private void initView() {
		getTopView();
		tv_cknum = (TextView) findViewById(R.id.tv_ck_number);
		tv_xqnum = (TextView) findViewById(R.id.tv_xq_number);
		tv_shanum = (TextView) findViewById(R.id.tv_sr_number);
		
		roundImageView = (RoundImageView) findViewById(R.id.user_photo);
		tv_userPhoto = (TextView) findViewById(R.id.tv_userPhoto);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_weChat = (TextView)findViewById(R.id.tv_weChat);
		tv_workLimit = (TextView) findViewById(R.id.tv_workLimit);
		tv_baseInfoEdit = (TextView) findViewById(R.id.tv_baseInfoEdit);
		
		ll_workExp = (LinearLayout) findViewById(R.id.ll_workExp);
		ll_eduExp = (LinearLayout) findViewById(R.id.ll_eduExp);
		
		tv_noExpectJob = (TextView) findViewById(R.id.tv_noExpectJob);
		tv_expectJobEdit = (TextView) findViewById(R.id.tv_expectJobEdit);

		tv_noAdv = (TextView) findViewById(R.id.tv_noAdv);
		tv_advantageEdit = (TextView) findViewById(R.id.tv_advantageEdit);
		
		tv_workExpEdit = (TextView) findViewById(R.id.tv_workExpEdit);
		
		tv_noWorkExp = (TextView) findViewById(R.id.tv_noWorkExp);
		
		tv_eduExpEdit = (TextView) findViewById(R.id.tv_eduExpEdit);
		tv_noEduExp = (TextView) findViewById(R.id.tv_noEduExp);
		rl_preview = (RelativeLayout) findViewById(R.id.rl_preview);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		tv_topLofo = (TextView) findViewById(R.id.tv_topLofo);
		
		
		
		
		// In preview mode no click listeners are set on the edit controls. Voice play buttons
		// still get listeners later in the bind methods, so clips stay playable in preview.
		boolean isPreview = getIntent().getBooleanExtra("IS_PREVIEW",false);
		if(isPreview){
			mCenter.setText("简历预览");
			tv_userPhoto.setVisibility(View.GONE);
			tv_baseInfoEdit.setVisibility(View.GONE);
			tv_expectJobEdit.setVisibility(View.GONE);
			tv_advantageEdit.setVisibility(View.GONE);
			tv_workExpEdit.setVisibility(View.GONE);
			tv_eduExpEdit.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			tv_topLofo.setVisibility(View.VISIBLE);
			// Empty sections show the 必填 (required) label in preview instead of their edit-mode
			// text.
			tv_noExpectJob.setText("必填");
			tv_noAdv.setText("必填");
			tv_noWorkExp.setText("必填");
			tv_noEduExp.setText("必填");
		}else{
			mCenter.setText("简历编辑");
			roundImageView.setOnClickListener(this);
			tv_userPhoto.setOnClickListener(this);
			tv_baseInfoEdit.setOnClickListener(this);
			tv_expectJobEdit.setOnClickListener(this);
			tv_advantageEdit.setOnClickListener(this);
			tv_workExpEdit.setOnClickListener(this);
			tv_eduExpEdit.setOnClickListener(this);
			rl_preview.setOnClickListener(this);
			rl_share.setOnClickListener(this);
			findViewById(R.id.rl_microresume).setOnClickListener(this);
			tv_topLofo.setVisibility(View.GONE);
		}
		// The dialog is opened here, before the resume request that onResume sends.
		startProgressDialog();
	}
	/**
	 * Hides the whole expected-job block when the title is empty. Otherwise it joins the second,
	 * third and fourth arguments with " | ", so "3年", "北京", "10k" gives "3年 | 北京 | 10k".
	 * bindTextTwesume passes getStatus() as mJobExperience. mIndustriesList must be non-null when
	 * a title is present, because parseListToStrengths reads its size.
	 */
	public void bindExpectJob(String mJobtitle,String mJobExperience,String mCity,String mSalary,List<String> mIndustriesList){
		View layoutExpectJob = findViewById(R.id.layoutExpectJob);
		TextView tv_jobType = (TextView) layoutExpectJob.findViewById(R.id.tv_jobType);
		TextView tv_jobInfo = (TextView) layoutExpectJob.findViewById(R.id.tv_jobInfo);
		TextView tv_jobTrade = (TextView) layoutExpectJob.findViewById(R.id.tv_jobTrade);
		
		if(DDStringUtils.isNull(mJobtitle)){
			tv_noExpectJob.setVisibility(View.VISIBLE);
			layoutExpectJob.setVisibility(View.GONE);
		}else{
			tv_noExpectJob.setVisibility(View.GONE);
			layoutExpectJob.setVisibility(View.VISIBLE);
			tv_jobType.setText(mJobtitle);
			tv_jobInfo.setText(mJobExperience + " | " + mCity + " | " + mSalary);
			tv_jobTrade.setText(parseListToStrengths(mIndustriesList));
		}
	}
	/**
	 * Binds two parts: the highlights list (strengths) and the free text (advantage). Each may
	 * also have a voice clip; getSetStatus() of 0 means no clip. Both voice beans must be
	 * non-null, since getSetStatus() is called on them directly. For a clip, the play button's tag
	 * holds its animation ImageView, and that view's tag holds the clip URL; readyPlayVoiceCheck
	 * follows this chain.
	 */
	public void bindAdvantages(List<String> listHighlights,String strengthsText,DDTwesumeVoiceBean strengthsVoice,DDTwesumeVoiceBean AdvantageVoice){
		View layoutAdv = findViewById(R.id.layoutAdv);
		RelativeLayout rl_voiceStrengths = (RelativeLayout) layoutAdv.findViewById(R.id.rl_voiceStrengths);
		TextView tv_strengths = (TextView) layoutAdv.findViewById(R.id.tv_strengths);
		ImageView iv_strengths = (ImageView) layoutAdv.findViewById(R.id.iv_strengths);
		ImageView iv_strengthsAnim = (ImageView) layoutAdv.findViewById(R.id.iv_strengthsAnim);
		iv_strengths.setOnClickListener(this);
		
		RelativeLayout rl_voiceAdvantage = (RelativeLayout) layoutAdv.findViewById(R.id.rl_voiceAdvantage);
		TextView tv_advantage = (TextView) layoutAdv.findViewById(R.id.tv_advantage);
		ImageView iv_advantage = (ImageView) layoutAdv.findViewById(R.id.iv_advantage);
		ImageView iv_advantageAnim = (ImageView) layoutAdv.findViewById(R.id.iv_advantageAnim);
		iv_advantage.setOnClickListener(this);
		
		boolean isStrengthsBind = false;
		boolean isAdvantageBind = false;
		
		// Four cases per part: text and no voice, text and voice, voice only, or neither. Only the
		// last case leaves the bind flag false and shows the red 必填 placeholder.
		if(listHighlights != null && listHighlights.size() != 0){
			if(strengthsVoice.getSetStatus() == 0){
				tv_strengths.setText(parseListToStrengths(listHighlights));
				tv_strengths.setVisibility(View.VISIBLE);
				rl_voiceStrengths.setVisibility(View.GONE);
				isStrengthsBind = true;
			}else{
				tv_strengths.setText(parseListToStrengths(listHighlights));
				tv_strengths.setVisibility(View.VISIBLE);
				rl_voiceStrengths.setVisibility(View.VISIBLE);
				// Sets the tag chain button → animation view → URL that readyPlayVoiceCheck later
				// casts back.
				iv_strengths.setTag(iv_strengthsAnim);
				iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
				isStrengthsBind = true;
			}
		}else{
			if(strengthsVoice.getSetStatus() == 0){
				ViewUtils.setText(tv_strengths, "", "必填", "#999999", "#FF2F2F");
				tv_strengths.setVisibility(View.VISIBLE);
				rl_voiceStrengths.setVisibility(View.GONE);
			}else{
				tv_strengths.setVisibility(View.GONE);
				rl_voiceStrengths.setVisibility(View.VISIBLE);
				iv_strengths.setTag(iv_strengthsAnim);
				iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
				isStrengthsBind = true;
			}
			
		}
		
		if(!DDStringUtils.isNull(strengthsText)){
			if(AdvantageVoice.getSetStatus() == 0){
				tv_advantage.setText(strengthsText);
				tv_advantage.setVisibility(View.VISIBLE);
				rl_voiceAdvantage.setVisibility(View.GONE);
				isStrengthsBind = true;
			}else{
				tv_advantage.setVisibility(View.VISIBLE);
				tv_advantage.setText(strengthsText);
				rl_voiceAdvantage.setVisibility(View.VISIBLE);
				iv_advantage.setTag(iv_advantageAnim);
				iv_advantageAnim.setTag(AdvantageVoice.getVoiceUrl());
				isStrengthsBind = true;
			}
		}else{
			if(AdvantageVoice.getSetStatus() == 0){
				ViewUtils.setText(tv_advantage, "", "必填", "#999999", "#FF2F2F");
				tv_advantage.setVisibility(View.VISIBLE);
				rl_voiceAdvantage.setVisibility(View.GONE);
			}else{
				tv_advantage.setVisibility(View.GONE);
				rl_voiceAdvantage.setVisibility(View.VISIBLE);
				iv_advantage.setTag(iv_advantageAnim);
				iv_advantageAnim.setTag(AdvantageVoice.getVoiceUrl());
				isAdvantageBind = true;
			}
		}
		
		// The section collapses to the tv_noAdv notice only when neither flag was set by the
		// branches above.
		if(!isStrengthsBind && !isAdvantageBind){
			tv_noAdv.setVisibility(View.VISIBLE);
			layoutAdv.setVisibility(View.GONE);
		}else{
			tv_noAdv.setVisibility(View.GONE);
			layoutAdv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Inflates one work-experience entry. A null workExp gives a voice-only entry with the text
	 * part hidden. The voice row appears only when workVoice is non-null and its status is
	 * nonzero. getJobstrenths() must be non-null for a non-null workExp.
	 */
	public View returnWorkExpText(DDWorkexperienceWJL workExp,DDTwesumeVoiceBean workVoice){
		View view = layoutInflater.inflate(R.layout.dd_twesume_activity_work, null);
		LinearLayout ll_textWork = (LinearLayout) view.findViewById(R.id.ll_textWork);
		RelativeLayout rl_voiceWork = (RelativeLayout) view.findViewById(R.id.rl_voiceWork);
		if(workExp==null){
			ll_textWork.setVisibility(View.GONE);
		}else{
			ll_textWork.setVisibility(View.VISIBLE);
		TextView tv_workDate = (TextView) view.findViewById(R.id.tv_workDate);
		TextView tv_companyNameAndType = (TextView) view.findViewById(R.id.tv_companyNameAndType);
		TextView tv_jobNameAndDepartment = (TextView) view.findViewById(R.id.tv_jobNameAndDepartment);
		DDGridViewForScrollView gv_skill = (DDGridViewForScrollView) view.findViewById(R.id.gv_skill);
		TextView tv_jobDuty = (TextView) view.findViewById(R.id.tv_jobDuty);
		
		// Start and end are joined with an em dash, for example "2015.03" and "2017.06" give
		// "2015.03—2017.06".
		tv_workDate.setText(workExp.getStartdate() + "—" + workExp.getEnddate());
		tv_companyNameAndType.setText(workExp.getCompanyname() + " | " + workExp.getIndustryname());
		tv_jobNameAndDepartment.setText(workExp.getJobtitle() + " | " + workExp.getDepartment());
		
		List<DDVaule> jobstrenths = workExp.getJobstrenths();
		List<String> labelList = new ArrayList<String>();
		// Copies each value into a plain string list, because the label grid adapter takes
		// strings.
		for (int i = 0; i < jobstrenths.size(); i++) {
			labelList.add(jobstrenths.get(i).getValue());
		}
		DDLabelAdapter adapter = new DDLabelAdapter(mContext, labelList);
		gv_skill.setAdapter(adapter);
		tv_jobDuty.setText(workExp.getJobdesc());
		}
		
		if(workVoice == null || workVoice.getSetStatus() == 0){
			rl_voiceWork.setVisibility(View.GONE);
		}else{
			rl_voiceWork.setVisibility(View.VISIBLE);
			ImageView iv_work = (ImageView) view.findViewById(R.id.iv_work);
			ImageView iv_workAnim = (ImageView) view.findViewById(R.id.iv_workAnim);
			iv_work.setOnClickListener(this);
			iv_work.setTag(iv_workAnim);
			iv_workAnim.setTag(workVoice.getVoiceUrl());
		} 
		
		return view;
	}
	/**
	 * Same pattern as returnWorkExpText for one education entry. When a voice clip is present, it
	 * also hides the shared tv_noEduExp notice.
	 */
	public View returnEduExperienceText(DDEduexperience eduExp,DDTwesumeVoiceBean eduVoice){
		View view = layoutInflater.inflate(R.layout.dd_twesume_activity_edu, null);
		LinearLayout ll_textEdu = (LinearLayout) view.findViewById(R.id.ll_textEdu);
		RelativeLayout rl_voiceEdu = (RelativeLayout) view.findViewById(R.id.rl_voiceEdu);
		
		if(eduExp==null){
			ll_textEdu.setVisibility(View.GONE);
		}else{
			ll_textEdu.setVisibility(View.VISIBLE);
		
		TextView tv_eduDate = (TextView) view.findViewById(R.id.tv_eduDate);
		TextView tv_eduName = (TextView) view.findViewById(R.id.tv_eduName);
		TextView tv_eduCertificate = (TextView) view.findViewById(R.id.tv_eduCertificate);
		
		tv_eduDate.setText(eduExp.getStartdate() + "—" + eduExp.getEnddate());
		tv_eduName.setText(eduExp.getInstitutename());
		tv_eduCertificate.setText(eduExp.getMajortitle() + " | " + eduExp.getEdu());
		}
		
		if(eduVoice == null || eduVoice.getSetStatus() == 0){
			rl_voiceEdu.setVisibility(View.GONE);
		}else{
			rl_voiceEdu.setVisibility(View.VISIBLE);
			tv_noEduExp.setVisibility(View.GONE);
			ImageView iv_edu = (ImageView) view.findViewById(R.id.iv_edu);
			iv_edu.setOnClickListener(this);
			ImageView iv_eduAnim = (ImageView) view.findViewById(R.id.iv_eduAnim);
			iv_edu.setTag(iv_eduAnim);
			iv_eduAnim.setTag(eduVoice.getVoiceUrl());
		} 
		return view;
	}
	/**
	 * Joins the items with " | ": ["Java", "SQL", "Git"] gives "Java | SQL | Git". An empty list
	 * gives "", and a null list throws NullPointerException at size().
	 */
	public String parseListToStrengths(List<String> strList){
		int size = strList.size();
		String value = "";
		for (int i = 0; i < size; i++) {
			if(i != 0){
				value = value + " | " + strList.get(i);
			}else{
				value = strList.get(i);
			}
		}
		return value;
	}
	@Override
	public void onResume() {
		super.onResume();
		// When isRequireCheck is true, the permissions are checked and requested if
		// judgePermissions reports true. When it is false, it is set to true, so the check runs on
		// the next resume.
		if(isRequireCheck){
			if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS,
						REQUEST_CODE_PERMISSIONS);
			}
		}else{
			isRequireCheck = true;
		}
		 // Sent on every resume, so returning from any editor activity reloads and rebinds the
		 // resume. backId 0 routes the reply to case 0 of callback.
		 RequestParams requestParams = new RequestParams();
		DDHttpUtils.postHttp("jobfinder_view_myself_resume.php",
				requestParams, 0,false, this);
	}
	@Override
	public void callback(ResponseData data, int backId) {
		super.callback(data, backId);
		// On error only a toast is shown, and the previously bound views stay as they were.
		if (data.isErrorCaught()) {
			DDUtils.showToast(data.getErrorMessage());
		} else {
			switch (backId) {
			case 0:
				// Builds a new info object from the "data" member of the reply, replacing any
				// earlier one.
				BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
				 	ddtouristcattleinfo = new DDTouristWjlInfo(baseJSONObject);
				 	userLogo = ddtouristcattleinfo.getLogo();
				 	// The server gives a relative logo path, which is appended to
				 	// DDUtils.getImgUrl(); img_account is passed as the fallback drawable.
				 	ImageLoaderUtil.displayImage(DDUtils.getImgUrl() + ddtouristcattleinfo.getLogo(), roundImageView, R.drawable.img_account);
				 	ViewUtils.setText(tv_cknum, ddtouristcattleinfo.getResumehits(), "未填写");
				 	ViewUtils.setText(tv_xqnum, ddtouristcattleinfo.getResumeinterestedcount(), "未填写");
				 	ViewUtils.setText(tv_shanum, ddtouristcattleinfo.getResumeh5hits(), "未填写");
				 	ViewUtils.setText(tv_name, ddtouristcattleinfo.getName(), "必填", "#999999", "#FF2F2F");
				 	ViewUtils.setText(tv_sex, ddtouristcattleinfo.getSex(), "必填", "#999999", "#FF2F2F");
				 	// WeChat is read from local preferences keyed by the user id, not from the
				 	// response.
				 	ViewUtils.setText(tv_weChat, PreferencesUtils.getJobFinderWechat(PreferencesUtils.getUserId()), "必填", "#999999", "#FF2F2F");
				 	ViewUtils.setText(tv_workLimit, ddtouristcattleinfo.getExperience(), "必填", "#999999", "#FF2F2F");
					// Must run after ddtouristcattleinfo is assigned, since every section builder
					// reads it.
					bindTextTwesume();
				break;
			// Upload reply: the avatar is redrawn from the local source chosen by isSelectMoren,
			// not reloaded from the server.
			case 1:
				if (isSelectMoren) {
					// Decodes the same default-icon bytes that were posted in the upload.
					roundImageView.setImageBitmap(BitmapFactory.decodeByteArray(bossOrNiuRenIcon, 0, bossOrNiuRenIcon.length));
				}else {
					roundImageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each container is cleared first, because this runs on every resume and would otherwise pile
	 * up duplicate entries.
	 */
	private void bindTextTwesume() {
		bindExpectJob(ddtouristcattleinfo.getExpectjobcategory(), ddtouristcattleinfo.getStatus(), ddtouristcattleinfo.getExpectcity(), ddtouristcattleinfo.getExpectsalary(), ddtouristcattleinfo.getExpectjobindustries());
		
		
		bindAdvantages(ddtouristcattleinfo.getHighlights(),ddtouristcattleinfo.getMystrengthstext(),ddtouristcattleinfo.getStrengthsVoice(),ddtouristcattleinfo.getAdvantageVoice());
		
		ll_workExp.removeAllViews();
		List<DDWorkexperienceWJL> workexperienceArray = ddtouristcattleinfo.getWorkexperienceArray();
		// With no entries, the "none" notice shows unless a work voice clip exists; then a single
		// voice-only entry is added. getWorkVoice() must be non-null on this path.
		if(workexperienceArray==null || workexperienceArray.size()==0){
			if(ddtouristcattleinfo.getWorkVoice().getSetStatus()==0){
				tv_noWorkExp.setVisibility(View.VISIBLE);
			}else{
				ll_workExp.addView(returnWorkExpText(null,ddtouristcattleinfo.getWorkVoice()));
				tv_noWorkExp.setVisibility(View.GONE);
			}
		}else{	
		int size = workexperienceArray.size();
			tv_noWorkExp.setVisibility(View.GONE);
		// Only the last entry receives the voice bean, so the clip appears once at the end. With 3
		// entries, indices 0 and 1 get null and index 2 gets the voice.
		for (int i = 0; i < size; i++) {
			if(i==(size-1)){
				ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i),ddtouristcattleinfo.getWorkVoice()));
			}else{
				ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i),null));
			}
		}
		}
		
		ll_eduExp.removeAllViews();
		List<DDEduexperience> eduexperienceArray = ddtouristcattleinfo.getEduexperienceArray();
		// Mirrors the work branch: placeholder notice, or one voice-only entry when only an
		// education clip exists.
		if(eduexperienceArray==null || eduexperienceArray.size()==0){
			if(ddtouristcattleinfo.getEduVoice().getSetStatus()==0){
				tv_noEduExp.setVisibility(View.VISIBLE);
			}else{
				ll_eduExp.addView(returnEduExperienceText(null , ddtouristcattleinfo.getEduVoice()));
				tv_noEduExp.setVisibility(View.GONE);
			}
		}else{
		int size = eduexperienceArray.size();
			tv_noEduExp.setVisibility(View.GONE);
		for (int i = 0; i < size; i++) {
			
			// As with work, the education voice row is attached only to the final entry.
			if(i==(size-1)){
				ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i),ddtouristcattleinfo.getEduVoice()));
			}else{
				ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i),null));
			}
		}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_photo:
		case R.id.tv_userPhoto:
			// With isRequireCheck true, the photo popup is created once, reused, and shown at the
			// bottom. Otherwise the app settings screen opens.
			if(isRequireCheck){
				if (choosePhotoPop == null) {
					choosePhotoPop = new ChoosePhotoPop(this, DDUtils.getVersionForClient(),
							defaultIconItemListener);
				}
				choosePhotoPop.showAtLocation(roundImageView, Gravity.BOTTOM,
						0, 0, true);
			}else{
				startAppSettings();
			}
			break;
		case R.id.rl_preview:
			// Preview opens a new instance of this same activity with IS_PREVIEW true rather than
			// switching the current one.
			Intent intentTwesume = new Intent(this, DDTwesumeActivity.class);
			intentTwesume.putExtra("IS_PREVIEW", true);
			startActivity(intentTwesume);
			break;
		case R.id.rl_share:
			// Sharing waits for loaded data. The share link and image come from the base URL plus
			// the server paths, and the title embeds the user's name.
			if(ddtouristcattleinfo==null){
				return;
			}
			PopupWindow popupwindow = DDShareUtil.init().shareWindow(
					DDTwesumeActivity.this,
					DDUtils.getBaseUrl() + ddtouristcattleinfo.getShareh5(),
					"叮咚快聘", "牛人"+ddtouristcattleinfo.getName()+"快来看看吧!",
					DDUtils.getBaseUrl() + ddtouristcattleinfo.getLogo());
			popupwindow.showAtLocation(tv_name, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_expectJobEdit:
			Intent intentJob;
			if(ddtouristcattleinfo==null){
				showToast("请重新获取微简历数据");
				return;
			}
			// 依次检查必填的简历信息，全部填写后才能编辑期望职位
			if(DDStringUtils.isNull(ddtouristcattleinfo.getName())){
				showToast("请先填写姓名");
			}else if(DDStringUtils.isNull(ddtouristcattleinfo.getSex())){
				showToast("请先填写性别");
			}else if("必填".equals(PreferencesUtils.getJobFinderWechat(PreferencesUtils.getUserId()))||
					DDStringUtils.isNull(PreferencesUtils.getJobFinderWechat(PreferencesUtils.getUserId()))){
				showToast("请先填写微信");
			}else if(DDStringUtils.isNull(ddtouristcattleinfo.getExperience())){
				showToast("请先填写工作年限");
			}else if((ddtouristcattleinfo.getStrengthsVoice() != null && ddtouristcattleinfo.getStrengthsVoice().getSetStatus()!=0)||
						(ddtouristcattleinfo.getHighlights() != null && ddtouristcattleinfo.getHighlights().size() != 0)){
				if((ddtouristcattleinfo.getAdvantageVoice() != null && ddtouristcattleinfo.getAdvantageVoice().getSetStatus()!=0)||
						(!DDStringUtils.isNull(ddtouristcattleinfo.getMystrengthstext()))){
					if((ddtouristcattleinfo.getWorkVoice() != null && ddtouristcattleinfo.getWorkVoice().getSetStatus()!=0)||
							(ddtouristcattleinfo.getWorkexperienceArray() != null && ddtouristcattleinfo.getWorkexperienceArray().size() != 0)){
						if((ddtouristcattleinfo.getEduVoice() != null && ddtouristcattleinfo.getEduVoice().getSetStatus()!=0)||
								(ddtouristcattleinfo.getEduexperienceArray() != null && ddtouristcattleinfo.getEduexperienceArray().size() != 0)){
					// FROM_TYPE 0 is passed to the expected-job screen only after every check
					// above has passed.
					intentJob = new Intent(this, DDExpectJobActivity.class);
					intentJob.putExtra("FROM_TYPE", 0);
					startActivity(intentJob);
						}else{
							showToast("请先填写教育经历");
					}
				}else{
					showToast("请先填写工作经历");
				}
			}else{
				showToast("请先填写优势");
			}
		}else{
			showToast("请先填写亮点");
		}
			break;
		case R.id.tv_advantageEdit:
			Intent intentAdv;
			if(ddtouristcattleinfo==null){
				showToast("请重新获取微简历数据");
				return;
			}
			intentAdv = new Intent(this, DDTwesumeAdvActivity.class);
			// Passes the current values so the editor opens pre-filled; the highlights go under
			// the key listHighlights via getListHighlights().
			intentAdv.putExtra("listHighlights", ddtouristcattleinfo.getListHighlights());
			intentAdv.putExtra("mystrengthstext", ddtouristcattleinfo.getMystrengthstext());
			intentAdv.putExtra("brightBean", ddtouristcattleinfo.getStrengthsVoice());
			intentAdv.putExtra("advBean",ddtouristcattleinfo.getAdvantageVoice());
			startActivity(intentAdv);
			break;
		case R.id.tv_workExpEdit:
			Intent intentWork;
			if(ddtouristcattleinfo==null){
				showToast("请重新获取微简历数据");
				return;
			}
			intentWork = new Intent(this, DDTwesumeWorkActivity.class);
			intentWork.putExtra("workexperienceArray", ddtouristcattleinfo.getWorkexperienceArray());
			intentWork.putExtra("workBean", ddtouristcattleinfo.getWorkVoice());
			startActivity(intentWork);
			break;
		case R.id.tv_eduExpEdit:
			Intent intentEdu;
			if(ddtouristcattleinfo==null){
				showToast("请重新获取微简历数据");
				return;
			}
			intentEdu = new Intent(this, DDTwesumeEduActivity.class);
			intentEdu.putExtra("eduexperienceArray", ddtouristcattleinfo.getEduexperienceArray());
			intentEdu.putExtra("eduBean", ddtouristcattleinfo.getEduVoice());
			startActivity(intentEdu);
			break;
		case R.id.rl_microresume:
			startActivity(new Intent(this, DDMicroresumeAct.class));
			break;
			
			
			
			
		// Each voice button passes its own pause flag, which decides between resume, pause and
		// fresh playback.
		case R.id.iv_strengths:
				readyPlayVoiceCheck(v,isBrightSpotRecordPause);
			break;
		case R.id.iv_advantage:
			readyPlayVoiceCheck(v,isAdvantageRecordPause);
			break;
		case R.id.tv_baseInfoEdit:
			Intent intent = new Intent(this, DDPersonInfoActivity.class);
			startActivity(intent);
			break;
			
			
			
			
		case R.id.iv_edu:
			readyPlayVoiceCheck(v,isEducationExperienceRecordPause);
			break;
		case R.id.iv_work:
			readyPlayVoiceCheck(v,isWorkExperienceRecordPause);
			break;
		default:
			break;
		}
	}
	/**
	 * 播放录音前置
	 * @param v
	 * @param checkValue
	 */
	public void readyPlayVoiceCheck(View v,boolean checkValue){
		// Relies on the tag chain set by the bind methods: the button's tag is the animation view,
		// whose background must be an AnimationDrawable. Three outcomes follow: a paused clip
		// resumes and its flag clears; a playing clip pauses and its flag sets; otherwise playback
		// starts from the URL tag. MediaUtil is addressed by the button's view id throughout.
		ImageView imgAnim = (ImageView) v.getTag();
		AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim.getBackground();
		if (checkValue) {
			MediaUtil.resumeMediaPlayer(v.getId());
			readyPlayVoice(v.getId(), false);// 设置为继续
			animationDrawable.start();// 设置动画开始
		} else {
			if (MediaUtil.isPlayingRecord(v.getId())) {
				MediaUtil.pauseMediaPlayer(v.getId());
				readyPlayVoice(v.getId(), true);// 设置为暂停
				animationDrawable.stop();// 设置动画停止
			} else {
				String recordFileUrl = (String) imgAnim.getTag();
				playRecord(v, animationDrawable, recordFileUrl);
			}
		}
	}
	/**
	 * 播放准备，设置状态
	 * @param id
	 * @param isPause true表示暂停状态，false相反
	 */
	public void readyPlayVoice(int id ,boolean isPause){
		switch (id) {
		case R.id.iv_strengths:
			isBrightSpotRecordPause = isPause;
			break;
		case R.id.iv_advantage:
			isAdvantageRecordPause = isPause;
			break;
		case R.id.iv_edu:
			isEducationExperienceRecordPause = isPause;
			break;
		case R.id.iv_work:
			isWorkExperienceRecordPause = isPause;
			break;
		default:
			break;
		}
	}
	/**
	 * 重置所有录音播放状态
	 */
	public void resetRecordPauseStatus() {
		isBrightSpotRecordPause = false;
		isAdvantageRecordPause = false;
		isWorkExperienceRecordPause = false;
		isEducationExperienceRecordPause = false;
	}
	
	/**
	 * 播放录音
	 * 
	 * @param v
	 * @param animationDrawable
	 * @param recordFileUrl
	 */
	public void playRecord(View v, final AnimationDrawable animationDrawable,
			String recordFileUrl) {
		// 重置
		resetRecordPauseStatus();
		// 设置回调
		MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				DDLog.e("JJY", "onPrepared: 录音已准备好, 可以播放");
				mp.start();
				if (!animationDrawable.isRunning()) {
					animationDrawable.start();
				}
			}
		};
		MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				DDLog.e("JJY", "onCompletion: " + "录音已播放完毕");
				AnimUtil.stopAnim(animationDrawable);
			}
		};

		// 调用
		try {
			// The clip is identified by the button's view id, the same key used for pausing and
			// resuming.
			MediaUtil.playRecord(recordFileUrl, v.getId(), preparedListener,
					completionListener);
		} catch (IOException e) {
			// Only IOException is handled here, with a toast.
			showToast("播放录音失败");
		}
	}
	
	/**
	 * Handles a tap on a default icon: the popup closes, and the icon bytes for that position are
	 * uploaded as user_icon.png under backId 1. isSelectMoren is set before the upload so callback
	 * case 1 decodes these bytes.
	 */
	private AdapterView.OnItemClickListener defaultIconItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isRequireCheck){
				choosePhotoPop.getDefaultIconPop().dismiss();
				try {
					isSelectMoren = true;
					bossOrNiuRenIcon = DDUtils.isBossOrNiuRenIcon(false, position);
					// The dialog is opened before posting, and each catch below closes it, so a
					// failed read does not leave it showing.
					startProgressDialog();
					RequestParams requestParams = new RequestParams();
					requestParams.put("file", new ByteArrayInputStream(
							bossOrNiuRenIcon), "user_icon.png");
					DDHttpUtils.postHttp("jobfinder_upload_logo.php",
							requestParams, 1, DDTwesumeActivity.this);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					DDUtils.showToast("获取图片失败");
					stopProgressDialog();
				} catch (IOException e) {
					stopProgressDialog();
					DDUtils.showToast("获取图片失败");
					e.printStackTrace();
				}
			}else{
				// Without permission the tap opens app settings instead of uploading.
				startAppSettings();
			}
		}
	};

	/**
	 * 处理拍照、相册选择与裁剪后的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Camera and gallery both go to ClipImageActivity with
		// request code 150, and the crop result then comes back through case 150 for upload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ChoosePhotoPop.REQUEST_CAMERA:
				// The camera image is taken from the URI held by choosePhotoPop, not from the data
				// intent.
				ClipImageActivity.startActivity(this, choosePhotoPop.getUri(),
						150);
				break;
			case ChoosePhotoPop.REQUEST_GALLERY:
				if (data != null) {
					ClipImageActivity.startActivity(this, data.getData(),
							150);
				}
				break;
			case 150:
				if (data != null) {
					// Stored before the upload so callback case 1 can decode the same file.
					imagePath = data
							.getStringExtra("image");
					try {
						// Cleared so callback case 1 shows imagePath rather than earlier
						// default-icon bytes.
						isSelectMoren = false;
						RequestParams requestParams = new RequestParams();
						requestParams.put(
								"file",
								DDImageUtils.getUploadFile(DDApplication.getInstance(),
										imagePath,
										DDDateUtils.getDateTime() + ".png"));
						DDHttpUtils.postHttp(
								"jobfinder_upload_logo.php",
								requestParams, 1,DDTwesumeActivity.this);
					} catch (FileNotFoundException e) {
						DDUtils.showToast("上传图片失败");
						e.printStackTrace();
					}
				} else {
					DDUtils.showToast("获取图片失败");
				}
				break;
			default:
				break;
			}
		}
	}
}
