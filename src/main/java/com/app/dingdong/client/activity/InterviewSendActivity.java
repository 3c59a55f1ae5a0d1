/*
 * Lets an employer compose and send an interview invitation to a job seeker they are chatting
 * with. onCreate resolves the job position from the "mTargetId" extra, then initView binds a
 * position summary card and an invitation form that defaults to in-person with the current date
 * and time. Every click goes through onClick, which toggles the interview type, opens the date or
 * time picker, or validates the form and posts it to the server. callback then either re-enables
 * submitting or returns an Intent with reply and interview beans to the caller and closes. The
 * selected state of the type views is what decides the interview type everywhere, and the three
 * interview fields set on submit are read again when the result Intent is built.
 */
package com.app.dingdong.client.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.view.RoundImageView;
import com.app.dingdong.im.bean.DDInterviewBean;
import com.app.dingdong.im.bean.DDInterviewReplyBean;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InterviewSendActivity extends BaseActivity {
    private static final String TAG = "InterviewSendActivity";
    /**
     * Passed to postHttp as the request tag; callback handles every response the same way and does
     * not branch on it.
     */
    public final static int REQUEST_TAG_INTERVIEW_SAVE = 0;
    private DDWorkPosition ddWorkPosition;
    private LinearLayout positionInfoLayout;
    private LinearLayout interviewDetailLayout;
    private String jobfinderId;
    private String jobId;
    private String jobfinderName;
    private ImageView videoTypeImageView;
    private TextView videoTypeTextView;
    private ImageView presentTypeImageView;
    private TextView presentTypeTextView;
    private TextView dateTextView;
    private TextView timeTextView;
    private EditText contactInfoEditText;
    private EditText locationEditText;
    private EditText othersEditText;
    private Button submitButton;
    RoundImageView positionBossLogoImageView;
    TextView positionBossNameTextView;
    TextView positionBossPositionTextView;
    TextView positionWorkPositionTextView;
    TextView positionWorkSalaryTextView;
    TextView positionCompanyNameTextView;
    TextView positionCompanySizeTextView;
    TextView positionAddressTextView;
    TextView positionWorkingSeniorityTextView;
    TextView positionEducationTextView;
    private View timeView;
    private View contactInfoView;
    private View locationView;
    private View othersView;
    private TextView hintTextView;
    private View timeLayout;
    private View contactInfoLayout;
    private View locationLayout;
    private View othersLayout;
    /**
     * Both colours are cached in initView before clearView calls selectInterviewType, which needs
     * them to colour the type labels.
     */
    private int colorPrimary;
    private int font_dark_gray;
    /**
     * Filled from the form in the submit branch of onClick and read again by initInterviewBean
     * once the server accepts the invitation, so they hold the values that were actually sent.
     */
    String interviewPhone;
    String interviewTime;
    String interviewAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interview_send);
        // The target id is expected to carry a "_jobfinder" suffix; the position is looked up with
        // the full id, while the request uses the id with the suffix removed, e.g. "123_jobfinder"
        // becomes "123".
        String mTargetId = getIntent().getStringExtra("mTargetId");
        ddWorkPosition = DDUtils.getDDGouTongJobById(mTargetId);
        jobId = ddWorkPosition.getJobid();
        jobfinderId = mTargetId.replace("_jobfinder", "");
        jobfinderName = PreferencesUtils.getTalkCattleName();
        // Views are bound before the checks below. Each failed check shows a toast and calls
        // finish, which only schedules the close, so onCreate keeps running through the remaining
        // checks.
        initView();
        if (DDStringUtils.isNull(jobId)) {
            showToast("邀请面试信息不全");
            DDLog.e("no jobId");
            finish();
        }
        if (DDStringUtils.isNull(jobfinderId)) {
            showToast("邀请面试信息不全");
            DDLog.e("no jobfinderId");
            finish();
        }
        if (DDStringUtils.isNull(jobfinderName)) {
            showToast("邀请面试信息不全");
            DDLog.e("no jobfinderName");
            finish();
        }
    }

    /**
     * The order matters: initPosition and initInterview bind the views, clearView then resets them
     * to defaults, and initInterviewJob fills the position card last so that the reset does not
     * blank the job details.
     */
    private void initView() {
        getTopView();
        mCenter.setText("面试邀请");
        colorPrimary = getMyColor(R.color.colorPrimary);
        font_dark_gray = getMyColor(R.color.font_dark_gray);
        hintTextView = (TextView) findViewById(R.id.hintTextView);
        hintTextView.setText(String.format("亲爱的%s，感谢您对我司的信任，现诚邀您来参加面试。", jobfinderName));
        positionInfoLayout = (LinearLayout) findViewById(R.id.positionInfoLayout);
        initPosition();
        interviewDetailLayout = (LinearLayout) findViewById(R.id.detailLayout);
        initInterview();
        clearView();
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        initInterviewJob();
    }

    public void initInterviewJob() {
        String emplogo = ddWorkPosition.getLogo();
        if (!DDStringUtils.isNull(emplogo)) {
            // A stored logo such as "logo/a.png" becomes "a.png" before it is appended to the logo
            // base URL. An empty logo leaves only the base URL, and img_account is shown as the
            // placeholder.
            emplogo = emplogo.replace("logo/", "");
        }
        ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl() + emplogo, positionBossLogoImageView, R.drawable.img_account);
        positionBossNameTextView.setText(ddWorkPosition.getEmployername());
        positionBossPositionTextView.setText(ddWorkPosition.getPosition());
        positionWorkPositionTextView.setText(ddWorkPosition.getJobtitle());
        positionWorkSalaryTextView.setText(ddWorkPosition.getSalary());
        positionCompanyNameTextView.setText(ddWorkPosition.getCompanyfullname());
        positionCompanySizeTextView.setText(ddWorkPosition.getCompanysize());
        positionAddressTextView.setText(ddWorkPosition.getCity());
        positionWorkingSeniorityTextView.setText(ddWorkPosition.getExperience());
        positionEducationTextView.setText(ddWorkPosition.getEdu());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.videoTypeTextView:
                selectInterviewType(true);
                break;
            case R.id.presentTypeTextView:
                selectInterviewType(false);
                break;
            case R.id.dateTextView:
                pickDate();
                break;
            case R.id.timeTextView:
                pickTime();
                break;
            case R.id.submitButton:
                // The date and time labels always hold text in the formats written by initDateTime
                // and the pickers, so joining them gives a value such as "Y年M月D日 HH:mm" for
                // displayFormat to parse. Parsing tolerates single-digit months and days, and
                // serverFormat rewrites the value as "yyyy-MM-dd HH:mm".
                String date = dateTextView.getText().toString();
                String time = timeTextView.getText().toString();
                interviewPhone = contactInfoEditText.getText().toString();
                interviewAddress = locationEditText.getText().toString();
                String others = othersEditText.getText().toString();
                DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                DateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                interviewTime = String.format("%s %s", date, time);
                try {
                    Date interviewDate = displayFormat.parse(interviewTime);
                    interviewTime = serverFormat.format(interviewDate);
                    Date now = new Date();
                    // Equal times are rejected too. The parsed time has zero seconds, so the
                    // default date and time, which are the current minute, are always refused
                    // until the user picks a later time.
                    if (interviewDate.compareTo(now) <= 0) {
                        showToast("日期应该大于当前时间");
                        break;
                    }
                } catch (ParseException e) {
                    DDLog.e("日期格式异常", e);
                    break;
                }

                // Contact number and address are required only for in-person interviews. Their
                // rows are hidden for video interviews, so any leftover text there is not
                // validated.
                if (presentTypeTextView.isSelected()) {
                    if (TextUtils.isEmpty(interviewPhone)) {
                        showToast("联系方式不能为空");
                        break;
                    } else if (!DDStringUtils.isMobileNumber(interviewPhone)) {
                        showToast("请输入正确的手机号");
                        break;
                    }
                    if (TextUtils.isEmpty(interviewAddress)) {
                        showToast("面试地点不能为空");
                        break;
                    }
                }

                // The stored user id carries an "_emplyoer" suffix, which is stripped for the
                // request.
                String emplyoer_id = PreferencesUtils.getUserId().replace("_emplyoer", "");
                // The server encodes video as "2" and in-person as "1". initInterviewBean uses 1
                // and 0 for the same choice.
                String type = videoTypeImageView.isSelected() ? "2" : "1";
                // Disabled to block duplicate submissions. callback re-enables it only on error;
                // on success the activity finishes.
                submitButton.setEnabled(false);
                requestSaveInterview(interviewAddress, emplyoer_id, interviewTime, jobId, jobfinderId, interviewPhone, others, type);
                break;
        }
    }

    /**
     * address and link_mobile are added only when in-person is selected, matching what was
     * validated in onClick. state is always sent as 1.
     */
    private void requestSaveInterview(String address, String emplyoer_id, String interviewdt, String job_id, String jobfinder_id, String link_mobile, String remark, String type) {
        RequestParams params = new RequestParams();
        if (presentTypeTextView.isSelected()) {
            params.put("address", address);
            params.put("link_mobile", link_mobile);
        }
        params.put("emplyoer_id", emplyoer_id);
        params.put("interviewdt", interviewdt);
        params.put("job_id", job_id);
        params.put("jobfinder_id", jobfinder_id);
        params.put("remark", remark);
        params.put("type", type);
        params.put("state", 1);
        DDHttpUtils.postHttp("interview.php?act=saveInterview", params, REQUEST_TAG_INTERVIEW_SAVE, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // On error the server message is shown and submitting is allowed again. On success the new
        // interview id is read from the "data" object of the response and handed back to the
        // caller with RESULT_OK.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            submitButton.setEnabled(true);
        } else {
            String id = data.getJsonResult().optBaseJSONObject("data").optString("id");
            setResult(RESULT_OK, initInterviewBean(id));
            finish();
        }
    }

    /**
     * Builds the result Intent from the fields stored during submit. The reply bean carries both
     * chat names and type 0. The interview bean records 1 for video or 0 for in-person, the
     * server-formatted interview time and the current send time. Address and phone are copied only
     * for in-person interviews, as in the request.
     */
    public Intent initInterviewBean(String interviewId) {
        DDInterviewReplyBean replyBean = new DDInterviewReplyBean();
        replyBean.setBossName(PreferencesUtils.getTalkBossName());
        replyBean.setCattleName(PreferencesUtils.getTalkCattleName());
        replyBean.setType(0);

        DDInterviewBean interviewBean = new DDInterviewBean();
        interviewBean.setInterviewId(interviewId);
        interviewBean.setInterviewType(videoTypeImageView.isSelected() ? 1 : 0);
        interviewBean.setInterviewTime(interviewTime);
        interviewBean.setSendTime(DDDateUtils.getNowDate());
        if (presentTypeTextView.isSelected()) {
            interviewBean.setInterviewAddress(interviewAddress);
            interviewBean.setInterViewPhone(interviewPhone);
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("replyBean", replyBean);
        mIntent.putExtra("interviewBean", interviewBean);

        return mIntent;
    }

    /**
     * true selects video and false selects in-person. Both the icon and the label are marked so
     * that later isSelected checks agree. The contact and location rows, with their separator
     * views, are hidden for video, and the active label gets colorPrimary while the other gets
     * font_dark_gray.
     */
    private void selectInterviewType(boolean interviewType) {
        videoTypeImageView.setSelected(interviewType);
        videoTypeTextView.setSelected(interviewType);
        presentTypeImageView.setSelected(!interviewType);
        presentTypeTextView.setSelected(!interviewType);
        int visibility = interviewType ? View.GONE : View.VISIBLE;
        contactInfoView.setVisibility(visibility);
        contactInfoLayout.setVisibility(visibility);
        locationView.setVisibility(visibility);
        locationLayout.setVisibility(visibility);
        int textColorOfVideo = interviewType ? colorPrimary : font_dark_gray;
        int textColorOfPresent = interviewType ? font_dark_gray : colorPrimary;
        videoTypeTextView.setTextColor(textColorOfVideo);
        presentTypeTextView.setTextColor(textColorOfPresent);
    }

    /**
     * Opens a 24-hour picker at the current time. The result is written zero-padded, e.g. 9:05
     * becomes "09:05", so it matches the HH:mm part that onClick parses.
     */
    private void pickTime() {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                timeTextView.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
            }
        }, hourOfDay, minute, true);
        tpd.show();
    }

    /**
     * Opens a picker at today's date. The picker's month is zero-based, so one is added for
     * display, e.g. month 2 is shown as 3月; the label is parsed back by displayFormat on submit.
     */
    private void pickDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateTextView.setText(String.format(Locale.CHINA, "%d年%d月%d日", year, month + 1, dayOfMonth));
            }
        }, year, month, day);
        dpd.show();
    }

    /**
     * Finds the summary views inside positionInfoLayout rather than the whole window, so these ids
     * resolve within the included position card.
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

    /**
     * Binds the form views within detailLayout and registers this activity as the click handler
     * for the two type labels and the date and time labels, which onClick switches on.
     */
    private void initInterview() {
        videoTypeImageView = (ImageView) interviewDetailLayout.findViewById(R.id.videoTypeImageView);
        videoTypeTextView = (TextView) interviewDetailLayout.findViewById(R.id.videoTypeTextView);
        presentTypeImageView = (ImageView) interviewDetailLayout.findViewById(R.id.presentTypeImageView);
        presentTypeTextView = (TextView) interviewDetailLayout.findViewById(R.id.presentTypeTextView);
        videoTypeTextView.setOnClickListener(this);
        presentTypeTextView.setOnClickListener(this);
        dateTextView = (TextView) interviewDetailLayout.findViewById(R.id.dateTextView);
        timeTextView = (TextView) interviewDetailLayout.findViewById(R.id.timeTextView);
        dateTextView.setOnClickListener(this);
        timeTextView.setOnClickListener(this);
        contactInfoEditText = (EditText) interviewDetailLayout.findViewById(R.id.contactInfoEditText);
        locationEditText = (EditText) interviewDetailLayout.findViewById(R.id.locationEditText);
        othersEditText = (EditText) interviewDetailLayout.findViewById(R.id.othersEditText);
        timeView = interviewDetailLayout.findViewById(R.id.timeView);
        contactInfoView = interviewDetailLayout.findViewById(R.id.contactInfoView);
        locationView = interviewDetailLayout.findViewById(R.id.locationView);
        othersView = interviewDetailLayout.findViewById(R.id.othersView);
        timeLayout = interviewDetailLayout.findViewById(R.id.timeLayout);
        contactInfoLayout = interviewDetailLayout.findViewById(R.id.contactInfoLayout);
        locationLayout = interviewDetailLayout.findViewById(R.id.locationLayout);
        othersLayout = interviewDetailLayout.findViewById(R.id.othersLayout);
    }

    /**
     * Resets the form to its defaults: empty position texts, in-person type, the current date and
     * time, and empty inputs. It must run after both binding methods, because it touches views
     * from each of them.
     */
    private void clearView() {
        positionBossNameTextView.setText("");
        positionBossPositionTextView.setText("");
        positionWorkPositionTextView.setText("");
        positionWorkSalaryTextView.setText("");
        positionCompanyNameTextView.setText("");
        positionCompanySizeTextView.setText("");
        positionAddressTextView.setText("");
        positionWorkingSeniorityTextView.setText("");
        positionEducationTextView.setText("");
        selectInterviewType(false);
        initDateTime();
        contactInfoEditText.setText("");
        locationEditText.setText("");
        othersEditText.setText("");
    }

    /**
     * Uses the same formats as pickDate and pickTime, so the default values parse on submit. They
     * still fail the future-time check unless they are changed.
     */
    private void initDateTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        dateTextView.setText(String.format(Locale.CHINA, "%d年%d月%d日", year, month + 1, day));
        timeTextView.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
    }
}
