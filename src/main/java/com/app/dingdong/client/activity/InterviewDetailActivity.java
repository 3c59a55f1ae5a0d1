/*
 * Shows one interview invitation passed in through the intent, loads its full details from the
 * server and lets the user cancel it. onCreate reads the "bean" extra, binds the views through
 * initView and then sends the detail request. Both requests post to the interview endpoint with
 * this activity as the listener, and callback tells them apart by the request tag. The detail
 * reply fills the interview section and the job section. A successful cancel reply closes the
 * screen. Until the reply arrives, the fields stay blank because initView calls clearView.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDInterview;
import com.app.dingdong.client.bean.gson.DDInterviewData;
import com.app.dingdong.client.bean.gson.DDInterviewDataInterview;
import com.app.dingdong.client.bean.gson.DDInterviewDataJob;
import com.app.dingdong.client.bean.gson.DDInterviewListItem;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.view.RoundImageView;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

/**
 * 功能：面试详情
 * 类型：Activity
 */
public class InterviewDetailActivity extends BaseActivity {
    private final static String TAG = "InterviewDetailActivity";

    /**
     * Request tags passed to DDHttpUtils.postHttp and returned as the flag in callback. They must
     * stay distinct, or a reply would be sent to the wrong handler.
     */
    public final static int REQUEST_TAG_INTERVIEW_DETAIL = 0;
    public final static int REQUEST_TAG_INTERVIEW_CANCEL = 1;
    int type;
    private LinearLayout timeLayout;
    private LinearLayout contactInfoLayout;
    private LinearLayout locationLayout;
    private LinearLayout othersLayout;
    private View timeLineView;
    private View contactInfoLineView;
    private View locationLineView;
    private View othersLineView;
    private TextView hintTextView;
    private LinearLayout positionInfoLayout;
    private LinearLayout interviewDetailLayout;
    private Button submitButton;
    /**
     * The list item received through the intent. Its id is the only value taken from it, and both
     * requests send that id.
     */
    private DDInterviewListItem interviewListItem;
    //面试相关
    private TextView interviewTypeTextView;
    private TextView interviewTimeTextView;
    private TextView interviewContactInfoTextView;
    private TextView interviewLocationTextView;
    private TextView interviewOthersTextView;
    //职位相关
    RoundImageView positionBossLogoImageView;//logo
    TextView positionBossNameTextView;//上司姓名
    TextView positionBossPositionTextView;//上司职位
    TextView positionWorkPositionTextView;//招聘职位
    TextView positionWorkSalaryTextView;//薪资
    TextView positionCompanyNameTextView;//公司简称
    TextView positionCompanySizeTextView;//规模，人数
    TextView positionAddressTextView;//地址
    TextView positionWorkingSeniorityTextView;//工作年限
    TextView positionEducationTextView;//学历

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_detail);
        Intent intent = getIntent();
        // The launch mode is read into a local variable that is only passed to initView. A value
        // of 1 hides the cancel button, and any other value, including a missing extra that
        // defaults to 0, shows it.
        int type = intent.getIntExtra("type", 0);
        Serializable serializable = intent.getSerializableExtra("bean");
        interviewListItem = null;
        // A missing extra and an extra of the wrong type are handled the same way: a toast, then
        // finish. In both cases initView and the request are skipped, so the view fields stay
        // unbound.
        if (serializable == null) {
            DDLog.e(TAG, "没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        } else if (serializable instanceof DDInterviewListItem) {
            interviewListItem = (DDInterviewListItem) serializable;
            initView(type);
            if (interviewListItem != null) {
                requestInterview();
            }
        } else {
            DDLog.e(TAG, "没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        }
    }

    /**
     * The order of these steps matters. Each container layout is looked up before the init method
     * that searches inside it, and clearView runs last because it writes to the text views those
     * init methods assign.
     */
    private void initView(int type) {
        getTopView();
        mCenter.setText("面试邀请");
        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        contactInfoLayout = (LinearLayout) findViewById(R.id.contactInfoLayout);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        othersLayout = (LinearLayout) findViewById(R.id.othersLayout);
        timeLineView = findViewById(R.id.timeLineView);
        contactInfoLineView = findViewById(R.id.contactInfoLineView);
        locationLineView = findViewById(R.id.locationLineView);
        othersLineView = findViewById(R.id.othersLineView);
        hintTextView = (TextView) findViewById(R.id.hintTextView);
        String userName = PreferencesUtils.getUserName();
        // Greets the stored user name. If no name is stored, String.format writes whatever
        // PreferencesUtils returns, and a null becomes the text "null".
        hintTextView.setText(String.format("亲爱的%s，感谢您对我司的信任，现诚邀您来参加面试。", userName));
        positionInfoLayout = (LinearLayout) findViewById(R.id.positionInfoLayout);
        initPosition();
        interviewDetailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        initInterview();
        submitButton = (Button) findViewById(R.id.submitButton);
        if (type == 1) {
            submitButton.setVisibility(View.GONE);
        } else {
            submitButton.setOnClickListener(this);
        }
        clearView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitButton://取消面试邀请
                // Disabling the button before sending stops repeated taps from sending duplicate
                // cancel requests. The button is enabled again in callback whatever the outcome.
                submitButton.setEnabled(false);
                requestCancelInterview();
                break;
            default:
                break;
        }
    }

    //通知服务器，我取消了面试邀请
    private void requestCancelInterview() {
        RequestParams params = new RequestParams();
        params.put("id", interviewListItem.getId());
        // Sends the state value 4 to saveInterview for this id. This is the only place the screen
        // changes server state.
        params.put("state", 4);
        DDHttpUtils.postHttp("interview.php?act=saveInterview", params, REQUEST_TAG_INTERVIEW_CANCEL, this);
    }

    //获取职位面试信息
    private void requestInterview() {
        RequestParams params = new RequestParams();
        params.put("id", interviewListItem.getId());
        DDHttpUtils.postHttp("interview.php?act=getInterview", params, REQUEST_TAG_INTERVIEW_DETAIL, this);
    }

    @Override
    public void callback(ResponseData responseData, int flag) {
        // The base class sees each reply first. The flag then routes it to the handler that
        // matches the request that produced it.
        super.callback(responseData, flag);
        switch (flag) {
            case REQUEST_TAG_INTERVIEW_DETAIL://面试
                handleInterviewDetail(responseData);
                break;
            case REQUEST_TAG_INTERVIEW_CANCEL://取消面试
                submitButton.setEnabled(true);
                handleInterviewCancel(responseData);
                break;
            default:

                break;
        }
    }

    /**
     * A transport error shows its message. Otherwise the reply is parsed as DDBaseBean: a code of
     * 0 shows the server's msg and keeps the screen open, and any other code shows a success toast
     * and closes the activity.
     */
    private void handleInterviewCancel(ResponseData responseData){
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            String result = responseData.getResult();
            DDLog.i(TAG, result);
            Gson gson = new Gson();
            DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
            if (baseBean.getCode() == 0) {
                showToast(baseBean.getMsg());
            } else {
                showToast("取消邀请成功");
                finish();
            }
        }
    }

    /**
     * Uses the same code rule as the cancel handler. When the code is not 0, the same JSON is
     * parsed a second time as DDInterview to reach the nested interview and job objects.
     */
    private void handleInterviewDetail(ResponseData responseData) {
        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            String result = responseData.getResult();
            DDLog.i(TAG, result);
            Gson gson = new Gson();
            DDBaseBean baseBean = gson.fromJson(result, DDBaseBean.class);
            if (baseBean.getCode() == 0) {
                showToast(baseBean.getMsg());
            } else {
                // The parsed data is used without null checks, so the reply must contain data,
                // data.interview and data.job.
                DDInterview interview = gson.fromJson(result, DDInterview.class);
                DDInterviewData interviewData = interview.getData();
                DDInterviewDataInterview interviewDataInterview = interviewData.getInterview();
                DDInterviewDataJob interviewDataJob = interviewData.getJob();
                //填充详细信息
                fillInterview(interviewDataInterview);
                //填充职位信息
                fillPosition(interviewDataJob);
            }
        }
    }

    /**
     * Looks up the job card's views inside positionInfoLayout, not the whole window, so ids shared
     * with other parts of the layout resolve to this card.
     */
    private void initPosition() {
        positionBossLogoImageView = (RoundImageView) positionInfoLayout.findViewById(R.id.user_photo);
        positionBossNameTextView = (TextView) positionInfoLayout.findViewById(R.id.name_tv);
        positionBossPositionTextView = (TextView) positionInfoLayout.findViewById(R.id.zhiwei_tv);
        positionWorkPositionTextView = (TextView) positionInfoLayout.findViewById(R.id.workposition_tv);
        positionWorkSalaryTextView = (TextView) positionInfoLayout.findViewById(R.id.monthlypay_tv);
        positionCompanyNameTextView = (TextView) positionInfoLayout.findViewById(R.id.gongsi_tv);
        positionCompanySizeTextView = (TextView) positionInfoLayout.findViewById(R.id.skill_tv);
        positionAddressTextView = (TextView) positionInfoLayout.findViewById(R.id.address_tv);
        positionWorkingSeniorityTextView = (TextView) positionInfoLayout.findViewById(R.id.workyear_tv);
        positionEducationTextView = (TextView) positionInfoLayout.findViewById(R.id.education_tv);
    }

    private void fillPosition(DDInterviewDataJob job) {
        // Removes every "logo/" from the stored logo path before adding it to the logo base URL.
        // For example, "logo/a.png" becomes getLogoImgUrl() + "a.png". img_account is passed as
        // the fallback image.
        String emplogo = job.getEmployer_logo();
        if (!DDStringUtils.isNull(emplogo)) {
            emplogo = emplogo.replace("logo/", "");
        }
        ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl() + emplogo, positionBossLogoImageView,R.drawable.img_account);
        positionBossNameTextView.setText(job.getEmployer_name());
        String position_name = job.getPosition_name();
        String position_customized = job.getPosition_customized();
        // Prefers the employer's custom position title. The standard position name is used only
        // when the custom title is null or empty.
        if (!TextUtils.isEmpty(position_customized)) {
            positionBossPositionTextView.setText(position_customized);
        } else {
            positionBossPositionTextView.setText(position_name);
        }
        positionWorkPositionTextView.setText(job.getJob_title());
        positionWorkSalaryTextView.setText(job.getSalary_text());
        positionCompanyNameTextView.setText(job.getCompany_shortname());
        positionCompanySizeTextView.setText(job.getCompanysize_text());
        positionAddressTextView.setText(job.getCompany_address());
        positionWorkingSeniorityTextView.setText(job.getExperience_text());
        positionEducationTextView.setText(job.getEdu_text());
    }

    /**
     * Same scoping as initPosition, but searches inside the interview detail container.
     */
    private void initInterview() {
        interviewTypeTextView = (TextView) interviewDetailLayout.findViewById(R.id.typeTextView);//面试类型
        interviewTimeTextView = (TextView) interviewDetailLayout.findViewById(R.id.timeTextView);//面试时间
        interviewContactInfoTextView = (TextView) interviewDetailLayout.findViewById(R.id.contactInfoTextView);//面试联系方式
        interviewLocationTextView = (TextView) interviewDetailLayout.findViewById(R.id.locationTextView);//面试地点
        interviewOthersTextView = (TextView) interviewDetailLayout.findViewById(R.id.othersTextView);
    }

    private void fillInterview(DDInterviewDataInterview interview) {
        // Maps the type string to a label and a visibility setting. "1" means on-site and "2"
        // means online. Any other value, including null, shows the unknown-type label and keeps
        // every row visible, the same as on-site.
        String type = interview.getType();
        String typeStr = null;
        boolean interviewType = false;
        if ("1".equals(type)) {
            typeStr = "到场面试";
            interviewType = false;
            selectInterviewType(interviewType);
        } else if ("2".equals(type)) {
            typeStr = "在线面试";
            interviewType = true;
            selectInterviewType(interviewType);
        }else{
            typeStr = "未知类型";
            interviewType = false;
            selectInterviewType(interviewType);
        }
        interviewTypeTextView.setText(typeStr);
        // The time, contact number, address and remark are shown exactly as the server sends them.
        // Contact and address are still filled in for online interviews, even though their rows
        // are hidden.
        interviewTimeTextView.setText(interview.getInterviewdt());
        interviewContactInfoTextView.setText(interview.getLink_mobile());
        interviewLocationTextView.setText(interview.getAddress());
        interviewOthersTextView.setText(interview.getRemark());
    }

    /**
     * Only the contact and location rows and their divider lines are toggled. The time and remarks
     * rows are always visible. For example, passing true (online) sets all four views to GONE.
     */
    private void selectInterviewType(boolean interviewType) {
        int visibility = View.VISIBLE;
        if (interviewType) {//是在线面试，隐藏下面的东西
            visibility = View.GONE;
        } else {//否则不隐藏
            visibility = View.VISIBLE;
        }
        contactInfoLayout.setVisibility(visibility);
        contactInfoLineView.setVisibility(visibility);
        locationLayout.setVisibility(visibility);
        locationLineView.setVisibility(visibility);
    }

    /**
     * Empties every text view that the two fill methods write to, so the screen shows blank fields
     * rather than the layout's own text while the detail request is pending. The logo image is not
     * reset here.
     */
    private void clearView() {
        interviewTypeTextView.setText("");
        interviewTimeTextView.setText("");
        interviewContactInfoTextView.setText("");
        interviewLocationTextView.setText("");
        interviewOthersTextView.setText("");
        positionBossNameTextView.setText("");
        positionBossPositionTextView.setText("");
        positionWorkPositionTextView.setText("");
        positionWorkSalaryTextView.setText("");
        positionCompanyNameTextView.setText("");
        positionCompanySizeTextView.setText("");
        positionAddressTextView.setText("");
        positionWorkingSeniorityTextView.setText("");
        positionEducationTextView.setText("");
    }
}
