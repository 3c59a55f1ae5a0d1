/*
 * Picks team highlight tags. The tag list comes from query_employer_teamhighlight_tags.php, with
 * the earlier choice read from the transfer cache, and onPicked posts the chosen ids on tag 1.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 团队亮点：多选标签，保存后把选中的列表放回中转缓存 intent_ddexpectindustry_info。
 */
public class DDBossLiangDianActivity extends DDTagPickActivity {

    private List<DDVaule> mSelectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTags(R.layout.dd_activity_tagpick, "团队亮点", "保存", "query_employer_teamhighlight_tags.php", new RequestParams(),
                (List<DDVaule>) DDUtils.getTransferCache("intent_ddexpectindustry_info"));
    }

    @Override
    protected void onPicked(List<DDVaule> picked, String ids) {
        // Kept because the reply does not carry the list; callback writes it to the cache only
        // after the save succeeds.
        mSelectList = picked;
        postField("employer_set_teamhighlight_tags.php", "ids", ids, 1);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // Other tags and failed replies leave the screen open.
        if (!data.isErrorCaught() && tag == 1) {
            DDUtils.saveTransferCache("intent_ddexpectindustry_info", mSelectList);
            setResult(RESULT_OK);
            finish();
        }
    }
}
