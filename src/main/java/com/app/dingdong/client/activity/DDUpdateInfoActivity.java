/*
 * A single-field editor. It takes its title, its starting content and a numeric tag from the
 * intent. On save, empty input is refused. For the employer fields named in getEmployerApi, the
 * text is first posted and returned only after the server succeeds; every other tag returns the
 * text at once as the content extra with RESULT_OK, leaving the caller to store it.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.dingdong.client.R;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.util.ResponseData;

/**
 * 修改单项信息：一个输入框，保存后把 content 返回给上一页。
 * 招聘方资料的各项（tag 1,2,5,6,8,9,10）先在这里提交到服务器；其余调用方（工作经历等）自己保存。
 */
public class DDUpdateInfoActivity extends BaseActivity {

    private EditText mEtContent;
    /**
     * The field kind chosen by the caller; it defaults to 0, which matches no employer API.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_updateinfo);
        initView();
    }

    public void initView() {
        getTopView();
        mCenter.setText(getIntent().getStringExtra("title"));
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setVisibility(View.VISIBLE);
        mFilterTv.setText("保存");
        tag = getIntent().getIntExtra("tag", 0);
        mEtContent = (EditText) findViewById(R.id.et_content);
        // The cursor is placed after the existing text, so typing continues at the end.
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            mEtContent.setText(content);
            mEtContent.setSelection(content.length());
        }
    }

    /**
     * 招聘方资料对应的保存接口；不是招聘方资料时为 null。
     */
    private String getEmployerApi() {
        // Only client version 1 maps any tag to an API, so every tag on any other version returns
        // without posting.
        if (DDUtils.getVersionForClient() != 1) {
            return null;
        }
        // For example, tag 6 on version 1 gives employer_set_company_shortname.php, while tags 3,
        // 4 and 7 fall to default and return null.
        switch (tag) {
            case 1:
                return "employer_set_name.php";
            case 2:
                return "employer_set_weixin.php";
            case 5:
                return "employer_set_team_intro.php";
            case 6:
                return "employer_set_company_shortname.php";
            case 8:
                return "employer_set_company_fullname.php";
            case 9:
                return "employer_set_company_website.php";
            case 10:
                return "employer_set_company_address.php";
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_right_layout:
            case R.id.filter_textView:
                String content = mEtContent.getText().toString().trim();
                // The check runs on trimmed text, so whitespace alone counts as empty.
                if (content.length() == 0) {
                    showToast("请输入内容");
                    return;
                }
                String api = getEmployerApi();
                // A null API means this screen does not save the value; the caller gets it back
                // and handles storage itself.
                if (api == null) {
                    backWithContent(content);
                } else {
                    postField(api, "value", content, 0);
                }
                break;
        }
    }

    private void backWithContent(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The tag parameter hides the field of the same name, and any successful reply is treated as
     * the single save this screen can send.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            showToast("保存成功");
            // The text is read again from the field rather than kept from the click, so the
            // trimmed current content is what gets returned.
            backWithContent(mEtContent.getText().toString().trim());
        }
    }
}
