/*
 * The skill-tag picker. It sends the level2_id extra to the tag query and pre-checks the skills
 * already held in the transfer cache under intent_selectskill_info. When the user confirms, it
 * writes the checked list back under the same cache key and returns RESULT_OK, so the caller reads
 * the result from the cache and not from an Intent.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.util.DDUtils;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 技能标签：按 level2_id 取标签，多选，确定后把选中的列表放回中转缓存 intent_selectskill_info。
 */
public class DDSelectSkillActivity extends DDTagPickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The level2_id extra is forwarded unchanged, so the server chooses which tags to offer
        // for that second-level category.
        RequestParams params = new RequestParams();
        params.put("level2_id", getIntent().getStringExtra("level2_id"));
        initTags(R.layout.dd_activity_tagpick, "技能标签", "确定", "query_jobstrenghs_requirments_tags_for_level2jobcategory.php",
                params, (List<DDVaule>) DDUtils.getTransferCache("intent_selectskill_info"));
    }

    @Override
    protected void onPicked(List<DDVaule> picked, String ids) {
        // Only the list is passed back; the comma-joined ids string is not used on this screen.
        DDUtils.saveTransferCache("intent_selectskill_info", picked);
        setResult(RESULT_OK);
        finish();
    }
}
