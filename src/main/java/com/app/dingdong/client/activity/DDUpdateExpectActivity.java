/*
 * Reuses the add-expected-job screen for editing. After the inherited view setup, it retitles the
 * screen and fills the category, salary, city and industry fields from the
 * intent_ddexpectedjobs_info extra. It also stores that job's id in mExpectJobId for the inherited
 * code.
 */
package com.app.dingdong.client.activity;

import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfileDataExpectedJob;
import com.app.dingdong.client.bean.gson.DDJobfinderQueryProfileDataExpectedJobIndustry;

/**
 * 编辑期望职位：与新增同一界面，先填入 intent_ddexpectedjobs_info 的现有内容。
 */
public class DDUpdateExpectActivity extends DDAddExpectActivity {

    @Override
    public void initView() {
        // The inherited setup must run first, because the fields written below are created there.
        super.initView();
        mCenter.setText("编辑期望职位");
        DDJobfinderQueryProfileDataExpectedJob expectedJob =
                (DDJobfinderQueryProfileDataExpectedJob) getIntent().getSerializableExtra("intent_ddexpectedjobs_info");
        // The inherited code holds this job's id here; on the add screen it is not set from an
        // extra.
        mExpectJobId = expectedJob.getExpectjobid();
        mTvCategory.setText(expectedJob.getExpectjobcategory_name());
        mTvSalary.setText(expectedJob.getExpectsalary_text());
        mEtCity.setText(expectedJob.getExpectcity_name());
        if (expectedJob.getIndustries() != null) {
            StringBuilder names = new StringBuilder();
            // Industry names are joined with "、", so two industries A and B show as "A、B"; when
            // the list is null, the field keeps whatever the inherited setup gave it.
            for (DDJobfinderQueryProfileDataExpectedJobIndustry industry : expectedJob.getIndustries()) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(industry.getIndustry_name());
            }
            mTvIndustry.setText(names.toString());
        }
    }
}
