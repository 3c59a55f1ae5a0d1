/*
 * Edits the seeker's highlight tags and strengths text on one screen. The inherited picker loads
 * the highlight tags and pre-checks the listHighlights extra, and the text field starts from the
 * mystrengthstext extra. Saving is a two-request chain: the checked ids go out with callback tag
 * 1, and only on success is the trimmed text sent with tag 2, whose success toasts, sets RESULT_OK
 * and closes the screen. A failure at either step stops the chain.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDVaule;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 编辑亮点与优势：亮点标签多选（jobfinder_set_highlight_tags.php），优势文字（jobfinder_set_mystrengths_text.php）。
 * 已有的亮点（extra listHighlights）预先勾选。
 */
public class DDTwesumeAdvActivity extends DDTagPickActivity {

    private EditText mEtStrengths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTags calls setContentView, so it must run before the findViewById below, or the
        // EditText would not be found.
        initTags(R.layout.dd_activity_twesumeadv, "亮点与优势", "保存", "query_jobfinder_highlight_tags.php", new RequestParams(),
                (List<DDVaule>) getIntent().getSerializableExtra("listHighlights"));
        mEtStrengths = (EditText) findViewById(R.id.et_mystrengths);
        mEtStrengths.setText(getIntent().getStringExtra("mystrengthstext"));
    }

    @Override
    protected void onPicked(List<DDVaule> picked, String ids) {
        // Only the ids string is sent; the server receives the selection as comma-joined ids.
        postField("jobfinder_set_highlight_tags.php", "ids", ids, 1);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // The super callback has already shown the error toast, so nothing else is done; tag 0 is
        // also handled by super.
        if (data.isErrorCaught()) {
            return;
        }
        if (tag == 1) {
            // 亮点保存成功后再保存优势文字
            postField("jobfinder_set_mystrengths_text.php", "value", mEtStrengths.getText().toString().trim(), 2);
        } else if (tag == 2) {
            showToast("保存成功");
            setResult(RESULT_OK);
            finish();
        }
    }
}
