/*
 * Shared multi-select tag screen. A subclass calls initTags once from onCreate; that builds the
 * title bar and the list, then requests the tags with callback tag 0. The tag-0 response fills
 * mList and mNames in step, refreshes the adapter and checks every row whose id appears in the old
 * selection. The title-bar button collects the checked rows in list order and hands them, with
 * their comma-joined ids, to the subclass's onPicked. Tags other than 0 are left to subclass
 * callbacks, which call super first.
 */
package com.app.dingdong.client.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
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
 * 标签多选的共同部分（DDTwesumeAdvActivity、DDSelectSkillActivity、DDBossLiangDianActivity）：
 * 从一个接口取标签列表，已选的按 id 预先勾选，标题栏按钮把勾选的标签交给各页面。
 */
public abstract class DDTagPickActivity extends BaseActivity {

    /**
     * Row i of this ListView is mList element i; the checked-position lookup in onClick depends on
     * that match.
     */
    private ListView mListView;
    private List<DDVaule> mList = new ArrayList<>();
    /**
     * The display strings the ArrayAdapter shows, kept index-aligned with mList.
     */
    private List<String> mNames = new ArrayList<>();
    /**
     * Ids to pre-check once the tags arrive; null means nothing is pre-checked.
     */
    private List<DDVaule> mOldList;

    /**
     * 设置布局与标题栏，请求 url 取标签（回调 tag 0）；oldList 为已选的标签。
     */
    protected void initTags(int layout, String title, String button, String url, RequestParams params, List<DDVaule> oldList) {
        setContentView(layout);
        getTopView();
        mCenter.setText(title);
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setVisibility(View.VISIBLE);
        mFilterTv.setText(button);
        mListView = (ListView) findViewById(R.id.tag_listview);
        // The adapter wraps mNames itself, so adding names and calling notifyDataSetChanged is
        // enough to show new rows.
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mNames));
        // Kept until the tag-0 response, because the rows to check do not exist yet at this point.
        mOldList = oldList;
        startProgressDialog();
        DDHttpUtils.postHttp(url, params, 0, this);
    }

    /**
     * 标题栏按钮：勾选的标签及其 id（逗号分隔）。
     */
    protected abstract void onPicked(List<DDVaule> picked, String ids);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both ids belong to the title-bar button area, so a tap on either one submits.
        if (v.getId() == R.id.top_right_layout || v.getId() == R.id.filter_textView) {
            List<DDVaule> picked = new ArrayList<>();
            StringBuilder ids = new StringBuilder();
            SparseBooleanArray checked = mListView.getCheckedItemPositions();
            // Walking mList in index order keeps picked and ids in display order, not in tap
            // order.
            for (int i = 0; i < mList.size(); i++) {
                if (checked.get(i)) {
                    picked.add(mList.get(i));
                    // The separator is written only before the second and later ids; checked ids 3
                    // and 7 give "3,7", and no checks give "".
                    ids.append(ids.length() > 0 ? "," : "").append(mList.get(i).getId());
                }
            }
            onPicked(picked, ids.toString());
        }
    }

    /**
     * 失败时提示；tag 0 填充列表，其余 tag 由各页面处理。
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // The error is shown here, so subclasses that simply return on error do not need their own
        // toast.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else if (tag == 0) {
            // Rows are appended without clearing, so this relies on the tags being requested only
            // once.
            BaseJSONArray array = data.getJsonResult().optBaseJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                mList.add(new DDVaule(array.getJSONObject(i)));
                // mList.get(i) is the element just added only because mList was empty before this
                // loop started.
                mNames.add(mList.get(i).getValue());
            }
            ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
            // Every old id is compared against every row by id equality; an old tag that is no
            // longer offered is ignored, and the mOldList null check skips pre-checking entirely.
            for (int i = 0; i < mList.size() && mOldList != null; i++) {
                for (DDVaule old : mOldList) {
                    if (mList.get(i).getId().equals(old.getId())) {
                        mListView.setItemChecked(i, true);
                    }
                }
            }
        }
    }
}
