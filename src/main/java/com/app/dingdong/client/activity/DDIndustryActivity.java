/*
 * Loads the industry list from query_industries.php into two parallel lists, the DDVaule items and
 * their display names, and shows the names with a plain ArrayAdapter. A tap records the pick. If
 * the extra intent_is_edit is present, the screen returns at once; otherwise it first posts the
 * industry id and returns only after that save succeeds (tag 1). Either way the pick goes back
 * through transfer cache "ddindustry" with RESULT_OK.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业。选中的行业放进中转缓存 "ddindustry"；没有 intent_is_edit 时（招聘方公司行业）先保存到服务器。
 */
public class DDIndustryActivity extends BaseActivity {

    private ListView mListView;
    private List<DDVaule> mList = new ArrayList<>();
    /**
     * Kept index-aligned with mList: the adapter shows mNames, and a tap looks up mList at the
     * same position.
     */
    private List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Set on tap before the save request, so the tag 1 reply returns the item that was saved.
     */
    private DDVaule mSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_industry);
        initView();
        post("query_industries.php", 0);
    }

    public void initView() {
        getTopView();
        mCenter.setText("选择行业");
        mListView = (ListView) findViewById(R.id.industry_listview);
        mAdapter = new ArrayAdapter<>(this, R.layout.dd_item_screensb_text, mNames);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelect = mList.get(position);
                // Only the presence of the extra matters, not its value.
                if (getIntent().hasExtra("intent_is_edit")) {
                    backWithSelect();
                } else {
                    postField("employer_set_company_industry.php", "industry_id", mSelect.getId(), 1);
                }
            }
        });
    }

    private void backWithSelect() {
        // The cache is written before finish, so the caller can read it in its onActivityResult.
        DDUtils.saveTransferCache("ddindustry", mSelect);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            switch (tag) {
                case 0:
                    BaseJSONArray array = data.getJsonResult().optBaseJSONArray("data");
                    // Both lists are cleared together so they stay aligned if the query reply
                    // arrives again.
                    mList.clear();
                    mNames.clear();
                    for (int i = 0; i < array.length(); i++) {
                        DDVaule vaule = new DDVaule(array.getJSONObject(i));
                        mList.add(vaule);
                        mNames.add(vaule.getValue());
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    backWithSelect();
                    break;
            }
        }
    }
}
