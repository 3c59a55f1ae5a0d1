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
 * 团队亮点：多选标签，保存后把选中的列表放回中转缓存 intent_ddexpectindustry_info。
 */
public class DDBossLiangDianActivity extends BaseActivity {

    private ListView mListView;
    private List<DDVaule> mList = new ArrayList<>();
    private List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private List<DDVaule> mSelectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_bossliangdian);
        initView();
        startProgressDialog();
        DDHttpUtils.postHttp("query_employer_teamhighlight_tags.php", new RequestParams(), 0, this);
    }

    public void initView() {
        getTopView();
        mCenter.setText("团队亮点");
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setVisibility(View.VISIBLE);
        mFilterTv.setText("保存");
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
                mSelectList = new ArrayList<>();
                StringBuilder ids = new StringBuilder();
                SparseBooleanArray checked = mListView.getCheckedItemPositions();
                for (int i = 0; i < mList.size(); i++) {
                    if (checked.get(i)) {
                        mSelectList.add(mList.get(i));
                        if (ids.length() > 0) {
                            ids.append(",");
                        }
                        ids.append(mList.get(i).getId());
                    }
                }
                startProgressDialog();
                RequestParams params = new RequestParams();
                params.put("ids", ids.toString());
                DDHttpUtils.postHttp("employer_set_teamhighlight_tags.php", params, 1, this);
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
                    List<DDVaule> oldList = (List<DDVaule>) DDUtils.getTransferCache("intent_ddexpectindustry_info");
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
                case 1:
                    DDUtils.saveTransferCache("intent_ddexpectindustry_info", mSelectList);
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
