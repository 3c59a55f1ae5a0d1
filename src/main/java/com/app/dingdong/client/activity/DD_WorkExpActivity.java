/*
 * Screen for adding a work-experience record or editing one passed in by the caller. On start,
 * initView reads an optional record from the transfer cache; if one is present it prefills the
 * fields and labels and shows the delete button. Each row opens a picker, a text editor or a date
 * dialog. onActivityResult and the date listeners then copy the returned values into the string
 * fields and their labels. Save checks the dates and the required fields, then posts a create or
 * an edit request with tag 2. A confirmed delete posts with tag 1, and callback closes the screen
 * with RESULT_OK when either request succeeds.
 */
package com.app.dingdong.client.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDAllJobType2;
import com.app.dingdong.client.bean.DDAllJobType3;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.bean.DDWorkexperienceWJL;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作经历
 */
public class DD_WorkExpActivity extends BaseActivity {
    private TextView tvJobType, tvJobName, tvJobRequest, tvRange, tvJobExp, tvJobLearn, tvJobLearnEnd, tvJobCity, tvJobInfo, tvJobYj;
    private ToggleButton icWzYc;
    private Button appSignInBt, appSignInDel;
    /**
     * Record being edited, or null when adding. It decides the title, whether delete is visible,
     * and which endpoint save calls.
     */
    private DDWorkexperienceWJL mWorkExperienceInEdit;

    /**
     * Level-3 category id from the job-type picker or the record; save refuses to run while it is
     * empty.
     */
    private String category_id;
    private String jobtitle; //职位名称
    private String company_name;//公司名称
    private String industry_id;//行业ID
    /**
     * Level-2 category id; the skill picker will not open until it is set, because it is passed to
     * that picker.
     */
    private String level2_id;//第二级职业分类ID

    /**
     * startdate and endtime hold timestamps from DDDateUtils.getTimeStampForDateTime2, not display
     * text; the labels tvJobLearn and tvJobLearnEnd hold the readable dates.
     */
    private String startdate;
    private String endtime;
    private String department;//所属部门
    private String jobdesc;//工作内容

    /**
     * Body sent as jobstrength_tags, shaped {"tagsNum": n, "tagsIDs": [ids]}; rebuilt whenever the
     * skill list is loaded or returned by the picker.
     */
    private JSONObject skillrequirement_tags;

    /**
     * Shared scratch values, overwritten by both date dialog builders and both date listeners.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Currently selected skill tags; replaced by the record's list in edit mode and by the
     * picker's list on return.
     */
    private List<DDVaule> selectDDVauleList = null;
    /**
     * Reused for every activity launch from onClick.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_workexp);
        initView();
    }

    public void initView() {
        getTopView();
        tvJobType = (TextView) findViewById(R.id.tv_job_type);
        tvJobName = (TextView) findViewById(R.id.tv_job_name);
        tvJobRequest = (TextView) findViewById(R.id.tv_job_request);
        tvRange = (TextView) findViewById(R.id.tv_range);
        tvJobExp = (TextView) findViewById(R.id.tv_job_exp);
        tvJobLearn = (TextView) findViewById(R.id.tv_job_learn);
        tvJobLearnEnd = (TextView) findViewById(R.id.tv_job_learn_end);
        tvJobCity = (TextView) findViewById(R.id.tv_job_city);
        tvJobInfo = (TextView) findViewById(R.id.tv_job_info);
        tvJobYj = (TextView) findViewById(R.id.tv_job_yj);
        icWzYc = (ToggleButton) findViewById(R.id.ic_wz_yc);
        appSignInBt = (Button) findViewById(R.id.app_sign_in_bt);
        appSignInDel = (Button) findViewById(R.id.app_sign_in_del);
        appSignInBt.setOnClickListener(this);
        appSignInDel.setOnClickListener(this);

        findViewById(R.id.job_type).setOnClickListener(this);
        findViewById(R.id.rel_job_name).setOnClickListener(this);
        findViewById(R.id.rel_job_request).setOnClickListener(this);
        findViewById(R.id.rel_price_range).setOnClickListener(this);
        findViewById(R.id.rel_job_exp).setOnClickListener(this);
        findViewById(R.id.rel_job_learn).setOnClickListener(this);
        findViewById(R.id.rel_job_learn_end).setOnClickListener(this);
        findViewById(R.id.rel_job_city).setOnClickListener(this);
        findViewById(R.id.rel_job_info).setOnClickListener(this);
        findViewById(R.id.rel_job_yj).setOnClickListener(this);

        selectDDVauleList = new ArrayList<>();

        // The record arrives through the transfer cache under "data" and is removed at once, so it
        // is read only by this opening of the screen.
        mWorkExperienceInEdit = (DDWorkexperienceWJL) DDUtils.getTransferCache("data");
        DDUtils.removeTransferCache("data");
        if (mWorkExperienceInEdit == null) {
            mCenter.setText("添加工作经历");
            appSignInDel.setVisibility(View.GONE);
        } else {
            mCenter.setText("编辑工作经历");
            appSignInDel.setVisibility(View.VISIBLE);
            // In edit mode the record's skill list becomes the working selection, so later clears
            // and the picker start from it.
            selectDDVauleList = mWorkExperienceInEdit.getJobstrenths();

            // Collects tag ids for the JSON body; e.g. tags with ids "3" and "7" give
            // {"tagsNum":2,"tagsIDs":["3","7"]}.
            List<String> list = new ArrayList<>();
            for (int i = 0; i < selectDDVauleList.size(); i++) {
                list.add(selectDDVauleList.get(i).getId());
            }

            level2_id = mWorkExperienceInEdit.getCategorylevel2id();

            try {
                Gson gson = new Gson();
                // Gson writes the id list as a JSON array string, which org.json parses back, so
                // tagsIDs is stored as a real array rather than a quoted string.
                String jsonlist = gson.toJson(list);
                JSONArray jsonarray = new JSONArray(jsonlist);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tagsNum", selectDDVauleList.size());
                jsonObject.put("tagsIDs", jsonarray);
                skillrequirement_tags = jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stored dates are cut down to year (chars 0–3) and month (chars 5–6), with the day
            // fixed at 01; e.g. "2015-03" becomes "2015-03-01 00:00:00". Any exception is only
            // printed, so a timestamp that was not assigned stays null and save will ask the user
            // to pick that date.
            try {
                String startdates = mWorkExperienceInEdit.getStartdate();
                String enddates = mWorkExperienceInEdit.getEnddate();
                String start = startdates.substring(0, 4)
                        + "-" + startdates.substring(5, 7) + "-01 00:00:00";
                String end = enddates.substring(0, 4)
                        + "-" + enddates.substring(5, 7) + "-01 00:00:00";
                startdate = DDDateUtils.getTimeStampForDateTime2(start);
                endtime = DDDateUtils.getTimeStampForDateTime2(end);
            } catch (Exception e) {
                e.printStackTrace();
            }

            category_id = mWorkExperienceInEdit.getCategorylevel3id();
            jobtitle = mWorkExperienceInEdit.getJobtitle();
            company_name = mWorkExperienceInEdit.getCompanyname();
            industry_id = mWorkExperienceInEdit.getIndustryid();
            department = mWorkExperienceInEdit.getDepartment();
            jobdesc = mWorkExperienceInEdit.getJobdesc();

            tvJobType.setText(mWorkExperienceInEdit.getCategorylevel3name());//职位类型
            tvJobName.setText(jobtitle);//职位名称
            tvJobRequest.setText(mWorkExperienceInEdit.getCompanyname());//公司名称
            tvRange.setText(mWorkExperienceInEdit.getIndustryname());//公司行业
            // The count label comes from the record's own count value, not from the list size.
            tvJobExp.setText(mWorkExperienceInEdit.getJobstrenthscount() + "个标签");//技能标签
            tvJobLearn.setText(mWorkExperienceInEdit.getStartdate());//开始时间
            tvJobLearnEnd.setText(mWorkExperienceInEdit.getEnddate());//结束时间
            tvJobCity.setText(department);//所属部门
            tvJobInfo.setText(jobdesc);//工作内容
        }
    }


    /**
     * Routes clicks by view id. Request codes are 100 job type, 19 job name, 8 company, 103
     * industry, 104 skills, 16 department, 17 description and 18 achievement; onActivityResult
     * reads the results by the same codes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.app_sign_in_bt) {//保存

            // Date checks run first and compare the label texts; a compare_datebig result of 1
            // blocks saving (start after end, start after today, end after today).
            int result = DDDateUtils.compare_datebig(tvJobLearn.getText().toString()
                    , tvJobLearnEnd.getText().toString());
            if (result == 1) {
                DDUtils.showToast("开始日期不能晚于结束日期");
                return;
            }
            result = DDDateUtils.compare_datebig(tvJobLearn.getText().toString()
                    , DDDateUtils.getNowDate2());
            if (result == 1) {
                DDUtils.showToast("开始日期不能晚于当前日期");
                return;
            }
            result = DDDateUtils.compare_datebig(tvJobLearnEnd.getText().toString()
                    , DDDateUtils.getNowDate2());
            if (result == 1) {
                DDUtils.showToast("结束日期不能晚于当前日期");
                return;
            }
            // Required fields are checked in screen order; the first missing one shows a toast and
            // stops the save.
            if (TextUtils.isEmpty(category_id)) {
                DDUtils.showToast("请选择职位类型");
                return;
            }
            // Checks the label, while jobtitle is what is sent; every path that changes one also
            // sets the other to the same text.
            if (TextUtils.isEmpty(tvJobName.getText().toString())) {
                DDUtils.showToast("请输入职位名称");
                return;
            }
            if (TextUtils.isEmpty(company_name)) {
                DDUtils.showToast("请输入公司名称");
                return;
            }
            if (TextUtils.isEmpty(industry_id)) {
                DDUtils.showToast("请选择公司行业");
                return;
            }
            if (TextUtils.isEmpty(startdate)) {
                DDUtils.showToast("请选择开始时间");
                return;
            }
            if (TextUtils.isEmpty(endtime)) {
                DDUtils.showToast("请选择结束时间");
                return;
            }
            // Needs both the JSON body and a non-empty list; a job-type change clears the list but
            // not skillrequirement_tags.
            if (skillrequirement_tags == null || selectDDVauleList.size() == 0) {
                DDUtils.showToast("请选择技能标签");
                return;
            }
            if (TextUtils.isEmpty(department)) {
                DDUtils.showToast("请输入所属部门");
                return;
            }
            if (TextUtils.isEmpty(jobdesc)) {
                DDUtils.showToast("请输入工作内容");
                return;
            }

            // The progress dialog stays up until callback receives tag 2.
            startProgressDialog();
            RequestParams params = new RequestParams();
            params.put("category_id", category_id);//职位类型
            params.put("jobtitle", jobtitle);//职位名称
            params.put("company_name", company_name);//公司名称
            params.put("industry_id", industry_id);//公司行业
            params.put("startdate", startdate);//开始时间
            params.put("enddate", endtime);//结束时间
            params.put("department", department);//所属部门
            params.put("jobdesc", jobdesc);//工作内容
            params.put("jobstrength_tags", skillrequirement_tags);//技能标签
            // Without a record this is a create; an edit also sends the record's
            // workexperience_id.
            if (mWorkExperienceInEdit == null) {//新增
                DDHttpUtils.postHttp("jobfinder_create_workexperience.php", params, 2, this);
            } else {//修改
                params.put("workexperience_id", mWorkExperienceInEdit.getWorkexperienceid());//工作经历ID
                DDHttpUtils.postHttp("jobfinder_edit_workexperience.php", params, 2, this);
            }

        } else if (v.getId() == R.id.app_sign_in_del) {
            // Asks for confirmation; accepting it runs selectCheckPositiveButton.
            showDialog("选项", "是否删除该工作经历？");
        } else if (v.getId() == R.id.job_type) {
            // The job-type picker returns its choice through the transfer cache, not through
            // intent extras.
            intent = new Intent(this, DDSelectJobPositionActivity.class);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.rel_job_name) {
            intent = new Intent(this, DDUpdateInfoActivity.class);
            intent.putExtra("title", "职位名称");
            intent.putExtra("tag", 19);
            intent.putExtra("content", tvJobName.getText().toString().trim());
            startActivityForResult(intent, 19);
        } else if (v.getId() == R.id.rel_job_request) {
            intent = new Intent(this, DDUpdateInfoActivity.class);
            intent.putExtra("title", "公司名称");
            intent.putExtra("tag", 8);
            intent.putExtra("content", tvJobRequest.getText().toString().trim());
            startActivityForResult(intent, 8);
        } else if (v.getId() == R.id.rel_price_range) {
            intent = new Intent(this, DDIndustryActivity.class);
            intent.putExtra("intent_is_edit", "true");
            startActivityForResult(intent, 103);
        } else if (v.getId() == R.id.rel_job_exp) {
            if (DDStringUtils.isNull(level2_id)) {
                showToast("请先选择职业类型");
                return;
            }
            // The current selection is handed over through the cache so the picker can show it;
            // the picker returns the updated list under the same key.
            DDUtils.saveTransferCache("intent_selectskill_info", selectDDVauleList);
            intent = new Intent(this, DDSelectSkillActivity.class);
            intent.putExtra("level2_id", level2_id);
            startActivityForResult(intent, 104);
        } else if (v.getId() == R.id.rel_job_learn) {//开始时间
            onCreateStartDateDialog().show();
        } else if (v.getId() == R.id.rel_job_city) {//所属部门
            intent = new Intent(this, DDUpdateInfoActivity.class);
            intent.putExtra("title", "所属部门");
            intent.putExtra("tag", 16);
            intent.putExtra("content", tvJobCity.getText().toString().trim());
            startActivityForResult(intent, 16);
        } else if (v.getId() == R.id.rel_job_info) {//工作内容
            intent = new Intent(this, DDUpdateInfoActivity.class);
            intent.putExtra("title", "工作内容");
            intent.putExtra("tag", 17);
            intent.putExtra("content", tvJobInfo.getText().toString().trim());
            startActivityForResult(intent, 17);
        } else if (v.getId() == R.id.rel_job_learn_end) {//结束时间
            onCreateEndDateDialog().show();
        } else if (v.getId() == R.id.rel_job_yj) {//工作业绩
            intent = new Intent(this, DDUpdateInfoActivity.class);
            intent.putExtra("title", "工作业绩");
            intent.putExtra("tag", 18);
            intent.putExtra("content", tvJobYj.getText().toString().trim());
            startActivityForResult(intent, 18);
        }
    }

    /**
     * Delete path after confirmation. It is reachable only from the delete button, which is
     * visible only when mWorkExperienceInEdit is set. The reply comes back with tag 1.
     */
    @Override
    public void selectCheckPositiveButton() {
        super.selectCheckPositiveButton();
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("workexperience_id", mWorkExperienceInEdit.getWorkexperienceid());//工作经历ID
        DDHttpUtils.postHttp("jobfinder_delete_workexperience.php", params, 1, this);
    }


    /**
     * Tag 1 is delete and tag 2 is save; both report RESULT_OK and close. On error only the
     * message is shown and the screen stays open, so the user can try again.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 1:
                    setResult(RESULT_OK);
                    showToast("删除成功");
                    finish();
                    break;
                case 2:
                    setResult(RESULT_OK);
                    showToast("保存成功");
                    finish();
                    break;
            }
        }
    }


    /**
     * Turns the picker's zero-based month into a padded string; e.g. monthOfYear 8 gives "09", 9
     * gives "10", 11 gives "12". A day of 5 gives "05", so the label reads "2016-09-05" and the
     * timestamp comes from "2016-09-05 00:00:00".
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    String mm;
                    String dd;
                    if (monthOfYear <= 9) {
                        mMonth = monthOfYear + 1;
                        // monthOfYear 9 (October) also lands in this branch; the check keeps it as
                        // "10" instead of "010".
                        if (mMonth == 10) {
                            mm = String.valueOf(mMonth);
                        } else {
                            mm = "0" + mMonth;
                        }
                    } else {
                        mMonth = monthOfYear + 1;
                        mm = String.valueOf(mMonth);
                    }

                    if (dayOfMonth <= 9) {
                        mDay = dayOfMonth;
                        dd = "0" + mDay;
                    } else {
                        mDay = dayOfMonth;
                        dd = String.valueOf(mDay);
                    }
                    mDay = dayOfMonth;
                    String s = String.valueOf(mYear) + "-" + mm + "-" + dd;
                    startdate = DDDateUtils.getTimeStampForDateTime2(s + " 00:00:00");
                    tvJobLearn.setText(s);
                }
            };

    /**
     * Same conversion as the start listener, but it fills endtime and the end-date label.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    String mm;
                    String dd;
                    if (monthOfYear <= 9) {
                        mMonth = monthOfYear + 1;
                        if (mMonth == 10) {
                            mm = String.valueOf(mMonth);
                        } else {
                            mm = "0" + mMonth;
                        }
                    } else {
                        mMonth = monthOfYear + 1;
                        mm = String.valueOf(mMonth);
                    }

                    if (dayOfMonth <= 9) {
                        mDay = dayOfMonth;
                        dd = "0" + mDay;
                    } else {
                        mDay = dayOfMonth;
                        dd = String.valueOf(mDay);
                    }
                    mDay = dayOfMonth;
                    String s = String.valueOf(mYear) + "-" + mm + "-" + dd;
                    endtime = DDDateUtils.getTimeStampForDateTime2(s + " 00:00:00");
                    tvJobLearnEnd.setText(s);
                }
            };

    /**
     * Opens at today's date each time, not at a date picked earlier. Calendar.MONTH is zero-based,
     * which matches what DatePickerDialog expects.
     */
    protected Dialog onCreateStartDateDialog() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        mMonth = c.get(Calendar.MONTH);// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        return new DatePickerDialog(this, mStartDateSetListener, mYear, mMonth, mDay);
    }

    /**
     * Same as the start dialog, wired to the end-date listener.
     */
    protected Dialog onCreateEndDateDialog() {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        mMonth = c.get(Calendar.MONTH);// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        return new DatePickerDialog(this, mEndDateSetListener, mYear, mMonth, mDay);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so backing out of a picker leaves every field
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100://职位类型
                // Both job-type levels come from the cache; this code assumes the picker stored
                // them before returning RESULT_OK.
                DDAllJobType3 ddalljobtype3 = (DDAllJobType3) DDUtils.getTransferCache("intent_ddalljobtype3_info");
                DDAllJobType2 ddalljobtype2 = (DDAllJobType2) DDUtils.getTransferCache("intent_ddalljobtype2_info");
                String level3_name = ddalljobtype3.getLevel3_name();
                String oldJobType = tvJobType.getText().toString();
                // A new level-3 name differs from the current label (always true on the first pick
                // when adding), so the chosen skills are cleared because skill choices depend on
                // the category.
                if (!level3_name.equals(oldJobType)) {
                    selectDDVauleList.clear();
                    tvJobExp.setText("0个标签");
                    DDUtils.removeTransferCache("intent_selectskill_info");
                }
                tvJobType.setText(level3_name);
                // Picking a job type also overwrites the job name with the category name; the user
                // can still edit it through request 19.
                tvJobName.setText(level3_name);
                jobtitle = level3_name;
                category_id = ddalljobtype3.getLevel3_id();

                level2_id = ddalljobtype2.getLevel2_id();
                // All picker cache entries are removed so a later return cannot reuse them.
                DDUtils.removeTransferCache("intent_ddjobtitle_info");
                DDUtils.removeTransferCache("intent_ddalljobtype2_info");
                DDUtils.removeTransferCache("intent_ddalljobtype3_info");
                break;

            case 103:
                // The industry picker returns one value/id pair under "ddindustry".
                DDVaule ddindustry = (DDVaule) DDUtils.getTransferCache("ddindustry");
                tvRange.setText(ddindustry.getValue());
                industry_id = ddindustry.getId();
                DDUtils.removeTransferCache("ddindustry");
                break;
            case 104:
                // Rebuilds the tags body in the same shape as initView and updates the count label
                // from the returned list.
                selectDDVauleList = (List<DDVaule>) DDUtils.getTransferCache("intent_selectskill_info");

                List<String> list = new ArrayList<>();
                for (int i = 0; i < selectDDVauleList.size(); i++) {
                    list.add(selectDDVauleList.get(i).getId());
                }
                try {
                    Gson gson = new Gson();
                    String jsonlist = gson.toJson(list);
                    JSONArray jsonarray = new JSONArray(jsonlist);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tagsNum", selectDDVauleList.size());
                    jsonObject.put("tagsIDs", jsonarray);
                    skillrequirement_tags = jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tvJobExp.setText(selectDDVauleList.size() + "个标签");
                DDUtils.removeTransferCache("intent_selectskill_info");
                break;
            case 8://公司名称
                // Text editors return their text in the "content" extra.
                company_name = (String) data.getExtras().get("content");
                tvJobRequest.setText(company_name);
                break;
            case 16://所属部门
                department = (String) data.getExtras().get("content");
                tvJobCity.setText(department);
                break;
            case 17://工作内容
                jobdesc = (String) data.getExtras().get("content");
                tvJobInfo.setText(jobdesc);
                break;
            case 18://工作业绩
                String perf = (String) data.getExtras().get("content");
                tvJobYj.setText(perf);
                break;
            case 19://职位名称
                jobtitle = (String) data.getExtras().get("content");
                tvJobName.setText(jobtitle);
                break;
        }
    }
}
