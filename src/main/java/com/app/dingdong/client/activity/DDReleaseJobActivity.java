/*
 * Publishes a new job from a form. The category comes from DDSelectJobPositionActivity, which is
 * started for result with REQUEST_CATEGORY. On OK, the level-2 and level-3 picks are read from the
 * transfer cache and the cache entries are cleared. Submit requires only a category; the other
 * fields are sent trimmed, empty or not, to employer_create_job.php, and a successful reply closes
 * the screen.
 */
package com.app.dingdong.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDAllJobType2;
import com.app.dingdong.client.bean.DDAllJobType3;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * A plain form that publishes a job: the category (picked in DDSelectJobPositionActivity), title,
 * salary, experience, education, city and attraction.
 */
public class DDReleaseJobActivity extends BaseActivity {

    /**
     * Request code for the category picker, checked in onActivityResult.
     */
    private static final int REQUEST_CATEGORY = 1;
    private TextView mCategoryTv;
    private EditText mTitleEt, mSalaryEt, mExperienceEt, mEduEt, mCityEt, mAttractionEt;
    /**
     * mType2 and mType3 are set together from the same result; submit checks only mType3 and reads
     * mType2 along with it.
     */
    private DDAllJobType2 mType2;
    private DDAllJobType3 mType3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_releasejob);
        getTopView();
        mCenter.setText("发布职位");
        mCategoryTv = (TextView) findViewById(R.id.releasejob_category_tv);
        mTitleEt = (EditText) findViewById(R.id.releasejob_title_et);
        mSalaryEt = (EditText) findViewById(R.id.releasejob_salary_et);
        mExperienceEt = (EditText) findViewById(R.id.releasejob_experience_et);
        mEduEt = (EditText) findViewById(R.id.releasejob_edu_et);
        mCityEt = (EditText) findViewById(R.id.releasejob_city_et);
        mAttractionEt = (EditText) findViewById(R.id.releasejob_attraction_et);
        mCategoryTv.setOnClickListener(this);
        findViewById(R.id.releasejob_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.releasejob_category_tv:
                startActivityForResult(new Intent(this, DDSelectJobPositionActivity.class), REQUEST_CATEGORY);
                break;
            case R.id.releasejob_submit_btn: {
                // Only the category is checked; title, salary and the rest may go out empty.
                if (mType3 == null) {
                    showToast("请选择职位类别");
                    return;
                }
                startProgressDialog();
                RequestParams params = new RequestParams();
                // Both category levels are sent, by id.
                params.put("level2_id", mType2.getLevel2_id());
                params.put("level3_id", mType3.getLevel3_id());
                params.put("jobtitle", mTitleEt.getText().toString().trim());
                params.put("salary", mSalaryEt.getText().toString().trim());
                params.put("experience", mExperienceEt.getText().toString().trim());
                params.put("edu", mEduEt.getText().toString().trim());
                params.put("city", mCityEt.getText().toString().trim());
                params.put("jobattraction", mAttractionEt.getText().toString().trim());
                DDHttpUtils.postHttp("employer_create_job.php", params, 0, this);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous category and label as they were.
        if (requestCode == REQUEST_CATEGORY && resultCode == Activity.RESULT_OK) {
            // DDSelectJobPositionActivity hands its pick over through the transfer cache.
            mType2 = (DDAllJobType2) DDUtils.getTransferCache("intent_ddalljobtype2_info");
            mType3 = (DDAllJobType3) DDUtils.getTransferCache("intent_ddalljobtype3_info");
            // All three keys are removed, including the job-title entry this form does not read,
            // so no earlier pick is left in the cache.
            DDUtils.removeTransferCache("intent_ddalljobtype2_info");
            DDUtils.removeTransferCache("intent_ddalljobtype3_info");
            DDUtils.removeTransferCache("intent_ddjobtitle_info");
            // The label shows the level-3 name only.
            mCategoryTv.setText(mType3.getLevel3_name());
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            // There is only one request here, so any successful reply means the job was created.
            showToast("发布成功");
            finish();
        }
    }
}
