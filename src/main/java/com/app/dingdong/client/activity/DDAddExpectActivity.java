/*
 * Lets a job seeker build an expected job from four inputs. These are a level-3 category from the
 * position picker (request 100), a salary chosen in an action sheet after query_salary.php answers
 * on tag 0, industries toggled one at a time through the industry picker (request 103), and a
 * typed city. The pickers hand their choice back through DDUtils' transfer cache, not through the
 * result intent. save posts everything on tag 1: to the create endpoint when mExpectJobId is null,
 * to the edit endpoint otherwise. A successful reply returns RESULT_OK and finishes.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDAllJobType3;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.dialog.ActionSheetDialog;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增期望职位：职位类别、期望薪资、期望行业（可多个）、城市。DDUpdateExpectActivity 在此基础上编辑已有的一条。
 */
public class DDAddExpectActivity extends BaseActivity implements ActionSheetDialog.OnSheetItemClickListener {

    protected TextView mTvCategory;
    protected TextView mTvSalary;
    protected TextView mTvIndustry;
    protected EditText mEtCity;
    /**
     * 编辑时的期望职位 id；新增时为 null。
     */
    protected String mExpectJobId;
    /**
     * Private, so only a category picked here sets it; while it is null or empty, save leaves
     * level3_id out of the request.
     */
    private String mLevel3Id;
    /**
     * Set only by a salary chosen in the sheet; while it is null or empty, save leaves salary out
     * of the request.
     */
    private String mSalaryId;
    /**
     * Kept in pick order, with each id at most once, because picking an id already present removes
     * it instead of adding it.
     */
    private List<DDVaule> mIndustries = new ArrayList<>();
    /**
     * Replaced on each salary reply; onClick(int) indexes into it, so it must hold the same items,
     * in the same order, as the sheet built from it.
     */
    private List<DDVaule> mSalaryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_addexpect);
        initView();
    }

    public void initView() {
        getTopView();
        mCenter.setText("添加期望职位");
        mTvCategory = (TextView) findViewById(R.id.tv_expect_category);
        mTvSalary = (TextView) findViewById(R.id.tv_expect_salary);
        mTvIndustry = (TextView) findViewById(R.id.tv_expect_industry);
        mEtCity = (EditText) findViewById(R.id.et_expect_city);
        findViewById(R.id.rl_expect_category).setOnClickListener(this);
        findViewById(R.id.rl_expect_salary).setOnClickListener(this);
        findViewById(R.id.rl_expect_industry).setOnClickListener(this);
        findViewById(R.id.btn_expect_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class finish the screen when the title bar's back arrow is tapped.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_expect_category:
                startActivityForResult(new Intent(this, DDSelectJobPositionActivity.class), 100);
                break;
            case R.id.rl_expect_salary:
                // The salary list is fetched on every tap; the sheet opens only when the tag 0
                // reply arrives in callback.
                post("query_salary.php", 0);
                break;
            case R.id.rl_expect_industry:
                Intent intent = new Intent(this, DDIndustryActivity.class);
                intent.putExtra("intent_is_edit", "true");
                // Request codes 100 and 103 are the ones onActivityResult switches on.
                startActivityForResult(intent, 103);
                break;
            case R.id.btn_expect_save:
                save();
                break;
        }
    }

    /**
     * 新增时每项都要填；编辑时没有重新选择的项不提交，服务器保留原值。
     */
    private void save() {
        String city = mEtCity.getText().toString().trim();
        // Example: adding with the city typed but no salary is refused; editing with only the city
        // typed posts just city and expectjobid.
        if (DDStringUtils.isNull(city) || (mExpectJobId == null
                && (DDStringUtils.isNull(mLevel3Id) || DDStringUtils.isNull(mSalaryId) || mIndustries.size() == 0))) {
            showToast("请填写完整");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("city", city);
        if (!DDStringUtils.isNull(mLevel3Id)) {
            params.put("level3_id", mLevel3Id);
        }
        if (!DDStringUtils.isNull(mSalaryId)) {
            params.put("salary", mSalaryId);
        }
        if (mIndustries.size() > 0) {
            // Ids are joined with commas; for example, industries with ids 3 and then 7 give
            // "3,7".
            StringBuilder ids = new StringBuilder();
            for (DDVaule industry : mIndustries) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(industry.getId());
            }
            params.put("industry_ids", ids.toString());
        }
        startProgressDialog();
        if (mExpectJobId == null) {
            DDHttpUtils.postHttp("jobfinder_create_expectedjob.php", params, 1, this);
        } else {
            params.put("expectjobid", mExpectJobId);
            DDHttpUtils.postHttp("jobfinder_edit_expectedjob.php", params, 1, this);
        }
    }

    /**
     * 薪资选择（which 从 1 开始）
     */
    @Override
    public void onClick(int which) {
        // Example: the first sheet item, which 1, reads mSalaryList.get(0).
        DDVaule salary = mSalaryList.get(which - 1);
        mSalaryId = salary.getId();
        mTvSalary.setText(salary.getValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or backed-out picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The position picker leaves its choice in the transfer cache, and the three keys
                // are cleared once the choice is read.
                DDAllJobType3 jobType3 = (DDAllJobType3) DDUtils.getTransferCache("intent_ddalljobtype3_info");
                mLevel3Id = jobType3.getLevel3_id();
                mTvCategory.setText(jobType3.getLevel3_name());
                DDUtils.removeTransferCache("intent_ddjobtitle_info");
                DDUtils.removeTransferCache("intent_ddalljobtype2_info");
                DDUtils.removeTransferCache("intent_ddalljobtype3_info");
                break;
            case 103:
                // 再选一次已选的行业即取消
                DDVaule industry = (DDVaule) DDUtils.getTransferCache("ddindustry");
                DDUtils.removeTransferCache("ddindustry");
                DDVaule same = null;
                for (DDVaule old : mIndustries) {
                    if (old.getId().equals(industry.getId())) {
                        same = old;
                    }
                }
                if (same == null) {
                    mIndustries.add(industry);
                } else {
                    mIndustries.remove(same);
                }
                // The label is rebuilt from the whole list after each toggle, with names joined by
                // 、, and an emptied list brings back the hint.
                StringBuilder names = new StringBuilder();
                for (DDVaule old : mIndustries) {
                    if (names.length() > 0) {
                        names.append("、");
                    }
                    names.append(old.getValue());
                }
                mTvIndustry.setText(names.length() == 0 ? "请选择（可多个）" : names.toString());
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // The base call closes the progress dialog before either branch runs.
        super.callback(data, tag);
        if (isOk(data)) {
            switch (tag) {
                case 0:
                    // Cleared first, so repeated taps do not append a second copy of the salaries.
                    mSalaryList.clear();
                    mSalaryList.addAll(DDVaule.list(data.getJsonResult().optBaseJSONArray("data")));
                    new ActionSheetDialog(this).builder().setTitle("选择期望薪资").setCancelable(false)
                            .setCanceledOnTouchOutside(false).addSheetItem(mSalaryList, this).show();
                    break;
                case 1:
                    showToast("保存成功");
                    // Tells the opening screen that a save happened.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
