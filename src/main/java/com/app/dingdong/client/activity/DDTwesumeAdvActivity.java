package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑亮点与优势：亮点标签多选（jobfinder_set_highlight_tags.php），优势文字（jobfinder_set_mystrengths_text.php）。
 */
public class DDTwesumeAdvActivity extends BaseActivity {

    private ListView mListView;
    private EditText mEtStrengths;
    private List<DDVaule> mList = new ArrayList<>();
    private List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_twesumeadv);
        initView();
        startProgressDialog();
        DDHttpUtils.postHttp("query_jobfinder_highlight_tags.php", new RequestParams(), 0, this);
    }

    public void initView() {
        getTopView();
        mCenter.setText("亮点与优势");
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setVisibility(View.VISIBLE);
        mFilterTv.setText("保存");
        mListView = (ListView) findViewById(R.id.highlight_listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mNames);
        mListView.setAdapter(mAdapter);
        mEtStrengths = (EditText) findViewById(R.id.et_mystrengths);
        String strengths = getIntent().getStringExtra("mystrengthstext");
        if (strengths != null) {
            mEtStrengths.setText(strengths);
        }
    }

    /**
     * 已有的亮点（extra listHighlights）按 id 预先勾选。
     */
    private boolean isOldHighlight(DDVaule vaule) {
        List<DDVaule> oldList = (List<DDVaule>) getIntent().getSerializableExtra("listHighlights");
        if (oldList != null) {
            for (DDVaule old : oldList) {
                if (vaule.getId().equals(old.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_right_layout:
            case R.id.filter_textView:
                StringBuilder ids = new StringBuilder();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mList.size(); i++) {
                    if (checked.get(i)) {
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(mList.get(i).getId());
                    }
                }
                startProgressDialog();
                RequestParams params = new RequestParams();
                params.put("ids", ids.toString());
                DDHttpUtils.postHttp("jobfinder_set_highlight_tags.php", params, 1, this);
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 0:
                    BaseJSONArray array = data.getJsonResult().optBaseJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        DDVaule vaule = new DDVaule(array.getJSONObject(i));
                        mList.add(vaule);
                        mNames.add(vaule.getValue());
                    }
                    mAdapter.notifyDataSetChanged();
                    for (int i = 0; i < mList.size(); i++) {
                        if (isOldHighlight(mList.get(i))) {
                            mListView.setItemChecked(i, true);
                        }
                    }
                    break;
                case 1:
                    // 亮点保存成功后再保存优势文字
                    startProgressDialog();
                    RequestParams params = new RequestParams();
                    params.put("value", mEtStrengths.getText().toString().trim());
                    DDHttpUtils.postHttp("jobfinder_set_mystrengths_text.php", params, 2, this);
                    break;
                case 2:
                    showToast("保存成功");
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
