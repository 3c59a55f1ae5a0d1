/*
 * Adds or edits one share account. The intent's id, remark and share_mobile fill the form, and
 * submit posts them to putShareAcount on tag 0 once the mobile passes the number check.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.dingdong.client.R;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

/**
 * Adds a share account, or edits the one of extras id / remark / share_mobile.
 */
public class DDAddShareActivity extends BaseActivity {

    private String mId;
    private EditText mRemarkEt, mMobileEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_addshare);
        getTopView();
        // A null or empty id means adding; the title and the posted id both use this same test.
        mId = getIntent().getStringExtra("id");
        mCenter.setText(DDStringUtils.isNull(mId) ? "添加共享账户" : "修改共享账户");
        mRemarkEt = (EditText) findViewById(R.id.addshare_remark_et);
        mMobileEt = (EditText) findViewById(R.id.addshare_mobile_et);
        mRemarkEt.setText(getIntent().getStringExtra("remark"));
        mMobileEt.setText(getIntent().getStringExtra("share_mobile"));
        findViewById(R.id.addshare_submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.addshare_submit_btn) {
            String mobile = mMobileEt.getText().toString().trim();
            // Only the mobile is checked; an empty remark is posted as it stands.
            if (!DDStringUtils.isMobileNumber(mobile)) {
                showToast("请输入正确的手机号");
                return;
            }
            startProgressDialog();
            RequestParams params = new RequestParams();
            // When adding, the id is sent as an empty string.
            params.put("id", DDStringUtils.isNull(mId) ? "" : mId);
            params.put("remark", mRemarkEt.getText().toString().trim());
            params.put("share_mobile", mobile);
            DDHttpUtils.postHttp("money.php?act=putShareAcount", params, 0, this);
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // Any successful reply closes the screen; a failure only toasts its message and keeps the
        // form open for another try.
        if (isOk(data)) {
            showToast("保存成功");
            finish();
        }
    }
}
