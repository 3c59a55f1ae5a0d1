/*
 * Lets the employer set his own position, either by tapping one from the server's list or by
 * typing a custom one. The current values arrive as extras positionName and positionCustomized.
 * The list (tag 0) is drawn into a FlowLayout, with the current list position marked. Either
 * choice is saved with tag 1, and on success both values go back as result extras, with the unused
 * one set to empty.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDEmployerAdapter;
import com.app.dingdong.client.bean.DDEmployer;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.view.FlowLayout;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择招聘方的职位：从职位列表里点一个，或者填写自定义职位。保存后返回 positionName / positionCustomized。
 */
public class DDSelectAdministorsActivity extends BaseActivity {

    private FlowLayout mFlowLayout;
    private EditText mEtCustom;
    private List<DDEmployer> mList = new ArrayList<>();
    private String positionName;
    /**
     * The two values exclude each other: each save path empties the other, so the caller can tell
     * which kind was chosen.
     */
    private String positionCustomized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_selectadministors);
        initView();
        post("query_employer_positions.php", 0);
    }

    public void initView() {
        getTopView();
        mCenter.setText("我的职位");
        positionName = getIntent().getStringExtra("positionName");
        positionCustomized = getIntent().getStringExtra("positionCustomized");
        mFlowLayout = (FlowLayout) findViewById(R.id.position_flowlayout);
        mEtCustom = (EditText) findViewById(R.id.et_custom_position);
        // A custom position passed in is prefilled for editing.
        if (!DDStringUtils.isNull(positionCustomized)) {
            mEtCustom.setText(positionCustomized);
        }
        findViewById(R.id.btn_custom_position).setOnClickListener(this);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click reads through two tags: the view's tag is an ImageView, whose tag is the
            // DDEmployer.
            ImageView iv = (ImageView) v.getTag();
            DDEmployer employer = (DDEmployer) iv.getTag();
            positionName = employer.getPosition_name();
            // A list pick clears any custom position.
            positionCustomized = "";
            postField("employer_set_position.php", "position_id", employer.getId(), 1);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_custom_position:
                String custom = mEtCustom.getText().toString().trim();
                if (DDStringUtils.isNull(custom)) {
                    showToast("请输入自定义职位");
                    return;
                }
                positionName = "";
                positionCustomized = custom;
                // Both save paths use tag 1, so one callback branch returns the result for either.
                postField("employer_set_position_customized.php", "value", custom, 1);
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            switch (tag) {
                case 0:
                    BaseJSONArray array = data.getJsonResult().optBaseJSONArray("data");
                    // Items are appended without clearing; the list is loaded once, from onCreate.
                    for (int i = 0; i < array.length(); i++) {
                        mList.add(new DDEmployer(array.getJSONObject(i)));
                    }
                    // A list item is marked only when there is no custom position and a name
                    // exists: name "Manager" with custom "" marks "Manager", while any custom text
                    // marks nothing.
                    String selectValue = DDStringUtils.isNull(positionCustomized) && !DDStringUtils.isNull(positionName) ? positionName : "";
                    new DDEmployerAdapter(mFlowLayout, mList, itemClickListener, selectValue).loadView();
                    break;
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("positionName", positionName);
                    intent.putExtra("positionCustomized", positionCustomized);
                    // Both values go back whichever path saved them; one of them is empty.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }
}
