package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能标签：按 level2_id 取标签，多选，确定后把选中的列表放回中转缓存 intent_selectskill_info。
 */
public class DDSelectSkillActivity extends BaseActivity {

    private ListView mListView;
    private List<DDVaule> mList = new ArrayList<>();
    private List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_selectskill);
        initView();
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("level2_id", getIntent().getStringExtra("level2_id"));
        DDHttpUtils.postHttp("query_jobstrenghs_requirments_tags_for_level2jobcategory.php", params, 0, this);
    }

    public void initView() {
        getTopView();
        mCenter.setText("技能标签");
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setVisibility(View.VISIBLE);
        mFilterTv.setText("确定");
        mListView = (ListView) findViewById(R.id.tag_listview);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mNames);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_right_layout:
            case R.id.filter_textView:
                List<DDVaule> selectList = new ArrayList<>();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mList.size(); i++) {
                    if (checked.get(i)) {
                        selectList.add(mList.get(i));
                    }
                }
                DDUtils.saveTransferCache("intent_selectskill_info", selectList);
                setResult(RESULT_OK);
                finish();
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
                    List<DDVaule> oldList = (List<DDVaule>) DDUtils.getTransferCache("intent_selectskill_info");
                    BaseJSONArray array = data.getJsonResult().optBaseJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        DDVaule vaule = new DDVaule(array.getJSONObject(i));
                        mList.add(vaule);
                        mNames.add(vaule.getValue());
                    }
                    mAdapter.notifyDataSetChanged();
                    // 已选中的标签按 id 预先勾选
                    if (oldList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            for (DDVaule old : oldList) {
                                if (mList.get(i).getId().equals(old.getId())) {
                                    mListView.setItemChecked(i, true);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }
}
