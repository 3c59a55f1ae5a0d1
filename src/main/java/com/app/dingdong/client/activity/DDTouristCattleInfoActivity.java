/*
 * Loads and shows a job seeker's résumé, lets the viewer save or unsave that person, report them,
 * start a chat, and play voice clips attached to résumé sections. onResume posts the résumé
 * request (id 0) and the saved-status query (id 2), and callback switches on that id to fill the
 * header, build the sections through bindTextTwesume, or swap the save icon. Each voice play
 * button carries its animation ImageView as its tag, and that ImageView carries the clip URL as
 * its tag; readyPlayVoiceCheck reads this chain and one of four per-section pause flags to start,
 * pause or resume playback through MediaUtil. Reporting runs from a click, through getDDValueList
 * showing a sheet of options, to onClick(int) posting the complaint (id 5).
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDLabelAdapter;
import com.app.dingdong.client.bean.DDEduexperience;
import com.app.dingdong.client.bean.DDTouristCattle;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.bean.DDTwesumeVoiceBean;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.bean.DDWorkexperienceWJL;
import com.app.dingdong.client.dialog.ActionSheetDialog;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.AnimUtil;
import com.app.dingdong.client.util.DDLog;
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

import java.io.IOException;
import java.util.List;

/**
 * @Description: 游客访问牛人信息
 */
public class DDTouristCattleInfoActivity extends BaseActivity implements ActionSheetDialog.OnSheetItemClickListener {
    private TextView tv_weChat,tv_name, tv_sex, tv_workLimit, tv_userPhoto, tv_baseInfoEdit,tv_noWorkExp,tv_noExpectJob,tv_noAdv,tv_noEduExp;
    private LinearLayout ll_workExp, ll_eduExp, bottom_layout;
    private RoundImageView roundImageView;
    private LayoutInflater layoutInflater;
    /**
     * Parsed résumé from the id-0 response; bindTextTwesume reads every section from it and
     * gotoSelectJob copies its summary fields.
     */
    DDTouristWjlInfo ddtouristcattleinfo = null;
    String userLogo;

    private String jobfinder_name="";
    /**
     * Both come from the launching intent; jobfinder_id is sent with every request this screen
     * posts.
     */
    private String jobfinder_id="";
    private RelativeLayout rl_collect,rl_talk;
    boolean isBrightSpotRecordPause;  //亮点是否暂停
    boolean isAdvantageRecordPause; //优势是否暂停
    /**
     * Pause flags, one per voice section: true means that section's clip was paused by a tap, so
     * the next tap resumes it instead of restarting. readyPlayVoice sets them and playRecord
     * clears all four before any fresh playback.
     */
    boolean isWorkExperienceRecordPause;
    boolean isEducationExperienceRecordPause;
    /**
     * Kept so getDDValueList does not open a second sheet while one is still showing.
     */
    ActionSheetDialog sheetDialog;
    /**
     * Which option list is open; 13 is the report list, and onClick(int) switches on this value to
     * know what the picked row means.
     */
    private int selectIndex = 0;
    private TextView mCollectionTv;
    /**
     * Report options from flag 13; onClick(int) indexes into this list, so it must be filled
     * before a sheet row can be picked.
     */
    private List<DDVaule> juBaoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_touristcattleinfo);
        // Created before anything else because returnWorkExpText and returnEduExperienceText
        // inflate their rows with it.
        layoutInflater = LayoutInflater.from(this);
        initView();
    }

    private void initView() {
        getTopView();
        Intent intent=getIntent();
        // The name is shown as the title at once, before the résumé arrives; the id is needed for
        // every request.
        jobfinder_name=intent.getStringExtra("intent_jobfinder_name");
        jobfinder_id=intent.getStringExtra("intent_jobfinder_id");
        mCenter.setText(jobfinder_name);
        // The extra top-bar icon is the report button; its layout routes clicks to onClick(View).
        mLeftRightIv.setImageResource(R.drawable.img_jubao);
        mLeftRightIv.setVisibility(View.VISIBLE);
        mLeftRightLayout.setVisibility(View.VISIBLE);
        mLeftRightLayout.setOnClickListener(this);
        roundImageView = (RoundImageView) findViewById(R.id.user_photo);
        tv_userPhoto = (TextView) findViewById(R.id.tv_userPhoto);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_weChat=(TextView) findViewById(R.id.tv_weChat);
        tv_workLimit = (TextView) findViewById(R.id.tv_workLimit);
        tv_baseInfoEdit = (TextView) findViewById(R.id.tv_baseInfoEdit);
        tv_baseInfoEdit.setVisibility(View.GONE);
        ll_workExp = (LinearLayout) findViewById(R.id.ll_workExp);
        ll_eduExp = (LinearLayout) findViewById(R.id.ll_eduExp);
        tv_noExpectJob=(TextView) findViewById(R.id.tv_noExpectJob);
        tv_noAdv= (TextView) findViewById(R.id.tv_noAdv);
        tv_noWorkExp= (TextView) findViewById(R.id.tv_noWorkExp);
        tv_noEduExp= (TextView) findViewById(R.id.tv_noEduExp);
        rl_collect= (RelativeLayout) findViewById(R.id.rl_collect);
        bottom_layout= (LinearLayout) findViewById(R.id.bottom_layout);
        rl_talk= (RelativeLayout) findViewById(R.id.rl_talk);
        rl_collect.setOnClickListener(this);
        rl_talk.setOnClickListener(this);
        // The photo label and the edit link are hidden because this screen only views someone
        // else's résumé.
        tv_userPhoto.setVisibility(View.GONE);
        tv_baseInfoEdit.setVisibility(View.GONE);
        mCollectionTv=(TextView) findViewById(R.id.collection_tv);
        // onResume starts the dialog again before posting requests, so it stays up until the
        // responses come back.
        startProgressDialog();
    }

    /**
     * Fills the job-intent block. An empty category hides the whole block and shows the "none"
     * label, whatever the other fields hold. Otherwise, for status "Employed", city "Shanghai" and
     * salary "10k", the info line reads "Employed | Shanghai | 10k", and the industries are joined
     * the same way by parseListToStrengths.
     */
    public void bindExpectJob(String expectjobcategory,String status, String expectcity, String expectsalary,List<String> expectjobindustries){
        View view=findViewById(R.id.layoutExpectJob);
        TextView tv_jobType=view.findViewById(R.id.tv_jobType);
        TextView tv_jobInfo=view.findViewById(R.id.tv_jobInfo);
        TextView tv_jobTrade=view.findViewById(R.id.tv_jobTrade);
        if(DDStringUtils.isNull(expectjobcategory)){
            tv_noExpectJob.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }else {
            tv_noExpectJob.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            tv_jobType.setText(expectjobcategory);
            tv_jobInfo.setText(status+" | "+expectcity+" | "+expectsalary);
            tv_jobTrade.setText(parseListToStrengths(expectjobindustries));
        }
    }

    /**
     * Fills the highlights half and the strengths half of the advantages block. Each half is
     * judged on its own text plus its clip, where getSetStatus() of 0 means no clip. The flags
     * strength and advan record whether that half has anything to show, and the block is hidden
     * only when both halves are empty. Wherever a clip exists, the play button is tagged with its
     * animation view and that view with the URL, ready for readyPlayVoiceCheck.
     */
    public void bindAdvantages(List<String> highlights,String mystrengthstext,DDTwesumeVoiceBean strengthsVoice,DDTwesumeVoiceBean advantageVoice){
        boolean strength=false,advan=false;
        View view=findViewById(R.id.layoutAdv);
        RelativeLayout rl_voiceStrengths=view.findViewById(R.id.rl_voiceStrengths);
        TextView tv_strengths=view.findViewById(R.id.tv_strengths);
        ImageView iv_strengths=view.findViewById(R.id.iv_strengths);
        ImageView iv_strengthsAnim=view.findViewById(R.id.iv_strengthsAnim);
        iv_strengths.setOnClickListener(this);

        RelativeLayout rl_voiceAdvantage=view.findViewById(R.id.rl_voiceAdvantage);
        TextView tv_advantage=view.findViewById(R.id.tv_advantage);
        ImageView iv_advantage=view.findViewById(R.id.iv_advantage);
        ImageView iv_advantageAnim=view.findViewById(R.id.iv_advantageAnim);
        iv_advantage.setOnClickListener(this);

        // Four cases per half: no text and no clip shows the fallback text; clip only hides the
        // text and shows the voice row; text only hides the voice row; text and clip show both.
        if(highlights==null||highlights.size()==0){
            if (strengthsVoice.getSetStatus()==0){
                strength=false;
                ViewUtils.setText(tv_strengths, "" , "未填写");
                rl_voiceStrengths.setVisibility(View.GONE);
            }else {
                strength=true;
                tv_strengths.setVisibility(View.GONE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
            }
        }else {
            strength=true;
            tv_strengths.setText(parseListToStrengths(highlights));
            if (strengthsVoice.getSetStatus()==0){
                rl_voiceStrengths.setVisibility(View.GONE);
            }else {
                tv_strengths.setVisibility(View.VISIBLE);
                rl_voiceStrengths.setVisibility(View.VISIBLE);
                iv_strengths.setTag(iv_strengthsAnim);
                iv_strengthsAnim.setTag(strengthsVoice.getVoiceUrl());
            }
        }
        // Same four cases as the highlights half, judged on the free-text strengths and the
        // advantage clip.
        if(DDStringUtils.isNull(mystrengthstext)){
            if (advantageVoice.getSetStatus()==0){
                advan=false;
                ViewUtils.setText(tv_advantage, "" , "未填写");
                rl_voiceAdvantage.setVisibility(View.GONE);
            }else {
                advan=true;
                tv_advantage.setVisibility(View.GONE);
                rl_voiceAdvantage.setVisibility(View.VISIBLE);
                iv_advantage.setTag(iv_advantageAnim);
                iv_advantageAnim.setTag(advantageVoice.getVoiceUrl());
            }
        }else {
            advan=true;
            tv_advantage.setText(mystrengthstext);
            if (advantageVoice.getSetStatus()==0){
                rl_voiceAdvantage.setVisibility(View.GONE);
            }else {
                tv_advantage.setVisibility(View.VISIBLE);
                rl_voiceAdvantage.setVisibility(View.VISIBLE);
                iv_advantage.setTag(iv_advantageAnim);
                iv_advantageAnim.setTag(advantageVoice.getVoiceUrl());
            }
        }
        if(strength||advan){
            tv_noAdv.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }else {
            tv_noAdv.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    //获取工作经验的文本 , 并绑定数据
    public View returnWorkExpText(DDWorkexperienceWJL workExp, DDTwesumeVoiceBean workVoice) {
        // Inflates one work-experience row. A null workExp hides the text part, which
        // bindTextTwesume uses for a clip with no entries. The voice row appears only when
        // workVoice is non-null with a nonzero status; callers pass null for every row but one, so
        // the clip is wired once. For example, dates "2018.03" and "2020.06" display as
        // "2018.03—2020.06".
        View workView = layoutInflater.inflate(R.layout.dd_twesume_activity_work, null);
        LinearLayout ll_textWork=(LinearLayout) workView.findViewById(R.id.ll_textWork);
        RelativeLayout rl_voiceWork=(RelativeLayout) workView.findViewById(R.id.rl_voiceWork);
        if (workExp==null){
            ll_textWork.setVisibility(View.GONE);
        }else {
            ll_textWork.setVisibility(View.VISIBLE);
            TextView tv_workDate = (TextView) workView.findViewById(R.id.tv_workDate);
            TextView tv_companyNameAndType = (TextView) workView.findViewById(R.id.tv_companyNameAndType);
            TextView tv_jobNameAndDepartment = (TextView) workView.findViewById(R.id.tv_jobNameAndDepartment);
            DDGridViewForScrollView gv_skill = (DDGridViewForScrollView) workView.findViewById(R.id.gv_skill);
            TextView tv_jobDuty = (TextView) workView.findViewById(R.id.tv_jobDuty);

            tv_workDate.setText(workExp.getStartdate() + "—" + workExp.getEnddate());
            tv_companyNameAndType.setText(workExp.getCompanyname() + " | " + workExp.getIndustryname());
            tv_jobNameAndDepartment.setText(workExp.getJobtitle() + " | " + workExp.getDepartment());

            // The skill labels go into a grid adapter, one cell per string in the entry's list.
            List<String> jobstrenths=workExp.getJobstrenthsStr();
            DDLabelAdapter adapter = new DDLabelAdapter(mContext, jobstrenths);
            gv_skill.setAdapter(adapter);
            tv_jobDuty.setText(workExp.getJobdesc());
        }

        // Play button tag points at the animation view, whose tag holds the URL, matching what
        // readyPlayVoiceCheck reads back.
        if (workVoice!=null&&workVoice.getSetStatus()!=0){
            rl_voiceWork.setVisibility(View.VISIBLE);
            ImageView iv_work=(ImageView) workView.findViewById(R.id.iv_work);
            ImageView iv_workAnim=(ImageView) workView.findViewById(R.id.iv_workAnim);
            iv_work.setOnClickListener(this);
            iv_work.setTag(iv_workAnim);
            iv_workAnim.setTag(workVoice.getVoiceUrl());
        }else {
            rl_voiceWork.setVisibility(View.GONE);
        }
        return workView;
    }
    public View returnEduExperienceText(DDEduexperience eduExp, DDTwesumeVoiceBean eduVoice) {
        // Builds one education row with the same rules as returnWorkExpText: null eduExp hides the
        // text, and the voice row needs a non-null clip with nonzero status. When the clip shows,
        // the shared "no education" label is also hidden.
        View eduView = layoutInflater.inflate(R.layout.dd_twesume_activity_edu, null);
        LinearLayout ll_textEdu=(LinearLayout) eduView.findViewById(R.id.ll_textEdu);
        RelativeLayout rl_voiceEdu=(RelativeLayout) eduView.findViewById(R.id.rl_voiceEdu);
        if (eduExp==null){
            ll_textEdu.setVisibility(View.GONE);
        }else {
            ll_textEdu.setVisibility(View.VISIBLE);
            TextView tv_eduDate = (TextView) eduView.findViewById(R.id.tv_eduDate);
            TextView tv_eduName = (TextView) eduView.findViewById(R.id.tv_eduName);
            TextView tv_eduCertificate = (TextView) eduView.findViewById(R.id.tv_eduCertificate);

            tv_eduDate.setText(eduExp.getStartdate() + "—" + eduExp.getEnddate());
            tv_eduName.setText(eduExp.getInstitutename());
            tv_eduCertificate.setText(eduExp.getMajortitle() + " | " + eduExp.getEdu());
        }
        if (eduVoice!=null&&eduVoice.getSetStatus()!=0){
            rl_voiceEdu.setVisibility(View.VISIBLE);
            tv_noEduExp.setVisibility(View.GONE);
            ImageView iv_edu=(ImageView) eduView.findViewById(R.id.iv_edu);
            iv_edu.setOnClickListener(this);
            ImageView iv_eduAnim=(ImageView) eduView.findViewById(R.id.iv_eduAnim);
            iv_edu.setTag(iv_eduAnim);
            iv_eduAnim.setTag(eduVoice.getVoiceUrl());
        }else {
            rl_voiceEdu.setVisibility(View.GONE);
        }
        return eduView;
    }

    /**
     * Joins the strings with " | " between items, with none before the first: ["Java", "SQL",
     * "Go"] gives "Java | SQL | Go", a single item is returned as is, and an empty list gives "".
     */
    public String parseListToStrengths(List<String> strList) {
        int size=strList.size();
        String value="";
        for(int i=0;i<size;i++){
            if(i!=0){
                value=value+" | "+strList.get(i);
            }else {
                value=strList.get(i);
            }
        }
        return value;
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the résumé and saved status are fetched again
        // each time and the views are rebuilt from the new response.
        super.onResume();
        // When isRequireCheck is false the permission check is skipped this once and the flag is
        // set, so the next resume checks again.
        if (isRequireCheck) {
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(DDTouristCattleInfoActivity.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);// 动态申请相关权限
            }
        } else {
            isRequireCheck = true;
        }
        if(!DDUtils.isNetworkAvailable(true)){
            stopProgressDialog();
            showToast("无网络连接");
        }else {
            // The résumé request sends the viewer's stored mobile and hashed password with the
            // seeker id; its response comes back to callback as id 0.
            startProgressDialog();
            RequestParams params = new RequestParams();
            params.put("jobfinder_id", jobfinder_id);
            params.put("mobile", PreferencesUtils.getMobilePhone());
            params.put("hashedpassword", PreferencesUtils.getHashedPassword());
            DDHttpUtils.postHttp("employer_loggedin_view_resume.php", params, 0, false, this);

            RequestParams collectParams = new RequestParams();
            collectParams.put("jobfinder_id", jobfinder_id);
            // Asks whether this seeker is already saved; the response (id 2) only sets the save
            // icon.
            DDHttpUtils.postHttp("employer_query_interestedjobfinder.php", collectParams, 2, this);
        }
    }


    @Override
    public void callback(ResponseData data, int id) {
        // Base handling runs first; an error from any request shows its message and skips all case
        // handling below.
        super.callback(data, id);
        if (data.isErrorCaught()) {
            DDUtils.showToast(data.getErrorMessage());
        } else {
            switch (id) {
                // Response to the complaint posted from onClick(int).
                case 5:
                    DDUtils.showToast("举报成功");
                    break;
                case 0://请求牛人简历
                    BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
                    // ddtouristcattleinfo stays null until this response arrives. Report and talk
                    // clicks check for that.
                    ddtouristcattleinfo = new DDTouristWjlInfo(baseJSONObject);
                    // The photo URL is the shared logo base URL followed by the logo value, with a
                    // default image while it loads or if it fails.
                    userLogo=ddtouristcattleinfo.getLogo();
                    //头像
                    ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl() + ddtouristcattleinfo.getLogo(), roundImageView, R.drawable.img_account);
                    ViewUtils.setText(tv_name, ddtouristcattleinfo.getName(), "未填写");
                    ViewUtils.setText(tv_sex, ddtouristcattleinfo.getSex(), "未填写");
                    // The WeChat value is read from local preferences, not from the response,
                    // under the seeker id plus "_jobfinder", such as "123_jobfinder" for id "123".
                    String jweChat=PreferencesUtils.getJobFinderWechat(jobfinder_id + "_jobfinder");
                    ViewUtils.setText(tv_weChat, jweChat, "未填写");
                    ViewUtils.setText(tv_workLimit, ddtouristcattleinfo.getExperience(), "未填写");
                    bindTextTwesume();
                    break;
                // The query and the toggle share one handler because both return the current state
                // in "data".
                case 2://查询某个人是否在收藏列表
                case 3://收藏或者取消收藏 返回值，0未收藏 其他收藏
                    // A missing "data" value defaults to 0 and is treated as not saved.
                    int collection = data.getJsonResult().optInt("data", 0);
                    Drawable drawable;
                    if (collection == 0){//未收藏
                        drawable = getMyDrawable(R.drawable.img_collcation);
                    }
                    else{//收藏
                        drawable = getMyDrawable(R.drawable.img_collcation1);
                    }
                    // setCompoundDrawables uses the drawable's bounds as set, so they are sized to
                    // the drawable's minimum size first or the icon would not show at its natural
                    // size.
                    drawable.setBounds(0, 0,  drawable.getMinimumWidth(),  drawable.getMinimumHeight());
                    mCollectionTv.setCompoundDrawables(drawable, null, null, null);
                    break;
            }
        }
    }

    //绑定文本简历模板
    private void bindTextTwesume(){

        //绑定求职意向
        bindExpectJob(ddtouristcattleinfo.getExpectjobcategory(),ddtouristcattleinfo.getStatus(), ddtouristcattleinfo.getExpectcity(), ddtouristcattleinfo.getExpectsalary(),ddtouristcattleinfo.getExpectjobindustries());

        //绑定优势
        bindAdvantages(ddtouristcattleinfo.getHighlights(),ddtouristcattleinfo.getMystrengthstext(),ddtouristcattleinfo.getStrengthsVoice(),ddtouristcattleinfo.getAdvantageVoice());

        // 工作经验
        ll_workExp.removeAllViews();
        // The rows were cleared just above because this runs again after every resume, and old
        // rows would otherwise pile up.
        List<DDWorkexperienceWJL> workexperienceArray=ddtouristcattleinfo.getWorkexperienceArray();
        // With no entries, a work clip still gets a row with only its voice part; with neither,
        // the "no work experience" label shows.
        if (workexperienceArray==null||workexperienceArray.size()==0){
            if (ddtouristcattleinfo.getWorkVoice().getSetStatus()!=0){
                ll_workExp.addView(returnWorkExpText(null, ddtouristcattleinfo.getWorkVoice()));
                tv_noWorkExp.setVisibility(View.GONE);
            }else {
                tv_noWorkExp.setVisibility(View.VISIBLE);
            }
        }else {
            tv_noWorkExp.setVisibility(View.GONE);
            int size=workexperienceArray.size();
            for (int i = 0; i < size; i++) {
                // The section clip goes on the last row only: with 3 entries, rows 0 and 1 get
                // null and row 2 gets the clip, so one play button appears below all entries.
                if (i == size - 1) {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), ddtouristcattleinfo.getWorkVoice()));
                } else {
                    ll_workExp.addView(returnWorkExpText(workexperienceArray.get(i), null));
                }
            }
        }
        // 教育经历
        ll_eduExp.removeAllViews();
        // Same rules as the work section: a clip with no entries gets a voice-only row, and with
        // several entries only the last row carries the clip.
        List<DDEduexperience> eduexperienceArray=ddtouristcattleinfo.getEduexperienceArray();
        if (eduexperienceArray==null||eduexperienceArray.size()==0){
            if (ddtouristcattleinfo.getEduVoice().getSetStatus()!=0){
                ll_eduExp.addView(returnEduExperienceText(null, ddtouristcattleinfo.getEduVoice()));
                tv_noEduExp.setVisibility(View.GONE);
            }else {
                tv_noEduExp.setVisibility(View.VISIBLE);
            }
        }else {
            tv_noEduExp.setVisibility(View.GONE);
            int size=eduexperienceArray.size();
            for (int i = 0; i < size; i++) {
                // With 2 entries, row 0 gets null and row 1 gets the clip.
                if (i == size - 1) {
                    ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i), ddtouristcattleinfo.getEduVoice()));
                } else {
                    ll_eduExp.addView(returnEduExperienceText(eduexperienceArray.get(i), null));
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The base class sees the click first; the cases below add this screen's actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_rightleft_layout://举报
            case R.id.leftright_imageView://举报
                // Report and chat wait for the résumé because they need the loaded data; saving
                // only needs the id from the intent.
                if(ddtouristcattleinfo!=null){
                    selectIndex = 13;
                    getSelectData(selectIndex);
                }
                break;
                // Toggles saved status; the response comes back as id 3 and updates the icon with
                // the same code as the query.
                case R.id.rl_collect:
                    startProgressDialog();
                    RequestParams params = new RequestParams();
                    params.put("jobfinder_id", jobfinder_id);
                    DDHttpUtils.postHttp("employer_toggle_interestedjobfinder.php", params, 3, this);
                break;
            case R.id.rl_talk:
                if(ddtouristcattleinfo!=null){
                    gotoSelectJob();
                }
                break;
            case R.id.user_photo: //个人照片
            case R.id.iv_strengths:// 亮点
                // Each play button passes its own section's pause flag, which decides resume
                // versus pause versus fresh play.
                readyPlayVoiceCheck(v, isBrightSpotRecordPause);
                break;

            case R.id.iv_advantage:// 优势
                readyPlayVoiceCheck(v, isAdvantageRecordPause);
                break;

            case R.id.iv_edu:// 教育经历
                readyPlayVoiceCheck(v, isEducationExperienceRecordPause);
                break;

            case R.id.iv_work:// 工作经验
                readyPlayVoiceCheck(v, isWorkExperienceRecordPause);
                break;

        }
    }

    /**
     * Copies summary fields from the loaded résumé into a DDTouristCattle and hands it to the chat
     * job-picker screen through DDUtils.saveTransferCache under "intent_niureninfo" instead of
     * intent extras. It needs ddtouristcattleinfo to be set, which onClick checks before calling
     * it.
     */
    public void gotoSelectJob() {
        DDTouristCattle ddtouristcattle=new DDTouristCattle();
        ddtouristcattle.setUserid(jobfinder_id);
        ddtouristcattle.setExpectjobtitle(ddtouristcattleinfo.getExpectjobcategory());
        ddtouristcattle.setExpectsalary(ddtouristcattleinfo.getExpectsalary());
        ddtouristcattle.setExpectcity(ddtouristcattleinfo.getExpectcity());
        ddtouristcattle.setExperience(ddtouristcattleinfo.getExperience());
        ddtouristcattle.setEdu(ddtouristcattleinfo.getEdu());
        ddtouristcattle.setLogo(ddtouristcattleinfo.getLogo());
        ddtouristcattle.setName(ddtouristcattleinfo.getName());
        ddtouristcattle.setSex(ddtouristcattleinfo.getSex());
        ddtouristcattle.setStatus(ddtouristcattleinfo.getStatus());
        ddtouristcattle.setMystrengthstext(ddtouristcattleinfo.getMystrengthstext());
        Intent intent=new Intent(this,DDSelectJobForTalkActivity.class);
        DDUtils.saveTransferCache("intent_niureninfo", ddtouristcattle);
        startActivity(intent);
    }

    /**
     * Decides what a tap on a play button does. The button's tag is the animation view, and that
     * view's tag is the clip URL. If the section's flag says paused, playback resumes, the flag is
     * cleared and the animation restarts. Else, if MediaUtil reports that button's clip playing,
     * it pauses, the flag is set and the animation stops. Otherwise a fresh playRecord starts from
     * the URL.
     */
    public void readyPlayVoiceCheck(View v, boolean checkValue) {

        ImageView imgAnim = (ImageView) v.getTag();
        AnimationDrawable animationDrawable = (AnimationDrawable) imgAnim.getBackground();

        if (checkValue) {
            // MediaUtil is keyed by the button's view id, so each section's playback is tracked
            // separately.
            MediaUtil.resumeMediaPlayer(v.getId());
            readyPlayVoice(v.getId(), false);
            animationDrawable.start();
        } else {
            if (MediaUtil.isPlayingRecord(v.getId())) {
                MediaUtil.pauseMediaPlayer(v.getId());
                readyPlayVoice(v.getId(), true);
                // 动画停止
                animationDrawable.stop();
            } else {
                playRecord(v, animationDrawable, (String) imgAnim.getTag());
            }
        }

    }

    /**
     * Stores the pause state for the section whose play button has this id; readyPlayVoiceCheck
     * calls it after each pause or resume so the next tap takes the other branch.
     */
    public void readyPlayVoice(int id, boolean isPause) {
        switch (id) {
            case R.id.top_rightleft_layout://举报
            case R.id.leftright_imageView://举报
                if(ddtouristcattleinfo!=null){
                    selectIndex = 13;
                    getSelectData(selectIndex);
                }
                break;
            case R.id.iv_strengths:// 亮点
                isBrightSpotRecordPause = isPause;
                break;
            case R.id.iv_advantage:// 优势
                isAdvantageRecordPause = isPause;
                break;
            case R.id.iv_edu:// 教育经历
                isEducationExperienceRecordPause = isPause;
                break;
            case R.id.iv_work:// 工作经验
                isWorkExperienceRecordPause = isPause;
                break;
        }
    }
    @Override
    public void getDDValueList(int flag, List<DDVaule> list) {
        // Flag 13 supplies the title and keeps the list for onClick(int); any other flag still
        // shows the sheet, with an empty title.
        super.getDDValueList(flag, list);
        String title = "";
        switch (flag) {
            case 13:
                title = getString(R.string.select_jubao);
                juBaoList = list;
                break;
            default:
                break;
        }
        // A new sheet is built only when none is showing, so repeated results do not stack
        // dialogs. The sheet can only be closed by picking a row.
        if (sheetDialog == null || !sheetDialog.isShow()) {
            sheetDialog = new ActionSheetDialog(this).builder().setTitle(title).setCancelable(false)
                    .setCanceledOnTouchOutside(false).addSheetItem(list, this);
            sheetDialog.show();
        }
    }
    @Override
    public void onClick(int which) {
        String id;
        switch (selectIndex) {
            case 13:
                id = juBaoList.get(which - 1).getId();
                RequestParams params = new RequestParams();
                params.put("jobfinder_id", jobfinder_id);
                params.put("complaint_id", id);
                DDHttpUtils.postHttp("employer_complain_about_jobfinder.php", params, 5, this);
                break;
        }
    }



    /**
     * Clears every section's pause flag so a paused clip in another section is not later resumed
     * after a different clip started fresh.
     */
    public void resetRecordPauseStatus() {
        isBrightSpotRecordPause = false;
        isAdvantageRecordPause = false;
        isWorkExperienceRecordPause = false;
        isEducationExperienceRecordPause = false;
    }

    /**
     * Starts a fresh clip for one section. All pause flags are cleared first. MediaUtil is given
     * the URL, the button id and two listeners: the prepared listener starts playback and the
     * animation once loading finishes, and the completion listener stops the animation at the end.
     */
    public void playRecord(final View v, final AnimationDrawable animationDrawable, String recordFileUrl) {
        resetRecordPauseStatus();
        MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                DDLog.e("JJY", "onPrepared: 录音已准备好, 可以播放");
                mediaPlayer.start();
                // The running check avoids restarting an animation that readyPlayVoiceCheck may
                // already have started.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        };

        MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                DDLog.e("JJY", "onCompletion: 录音已播放完毕");
                AnimUtil.stopAnim(animationDrawable);
            }
        };

        try {
            MediaUtil.playRecord(recordFileUrl, v.getId(), onPreparedListener, onCompletionListener);
        } catch (IOException e) {
            showToast("播放录音失败");
        }
    }

}
