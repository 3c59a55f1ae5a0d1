/*
 * Shows a paged list of account income and expense entries, with pull-down refresh, scroll-to-load
 * paging and a filter picked from a drop-down under the title. loadData posts page and type with
 * tag 0. callback then rebuilds or extends dataList, hands it to the adapter, and switches between
 * the list and a no-data panel. Clicking the title opens TopPop, and choosing an entry sets type,
 * resets page to 0 and reloads. drawIcon and the dismiss listener keep the title arrow in step
 * with whether the drop-down is open.
 */
package com.app.dingdong.client.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDMoneyDetailedAdapter;
import com.app.dingdong.client.bean.AccountDetialBean;
import com.app.dingdong.client.dialog.TopPop;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.DisplayUtil;
import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细
 */
public class DDMoneyDetailedActivity extends BaseActivity {

    private LinearLayout inc;
    private PullToRefreshListView mPullToRefreshListView;
    private DDMoneyDetailedAdapter mAdapter;

    private TopPop mPopupWindow;


    /**
     * Zero-based page index: 0 means a fresh load that replaces the list, and higher values append
     * to it.
     */
    private int page = 0;
    /**
     * Filter sent to the server: 0 for all entries, -1 for expenses, 1 for income. It is set from
     * the drop-down.
     */
    private int type;

    private List<AccountDetialBean> dataList = new ArrayList<>();

    /**
     * True while the drop-down is open. It decides whether the title shows the up or down arrow.
     */
    private boolean drawIcon = false;

    private LinearLayout mNoDataLayout = null;
    private TextView mErrorTv = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_detailed);
        initView();
    }

    public void initView() {
        getTopView();
        mCenter.setText("收支明细");
        mCenter.setOnClickListener(this);
        titleDrawableRight(drawIcon);
        inc = (LinearLayout) findViewById(R.id.inc);
        mNoDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        mErrorTv = (TextView) findViewById(R.id.error_tv);

        //上拉加载更多
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mlistview);
        // Paging is done by scrolling to the end, not by pulling up. setHasMoreData starts false,
        // and callback turns it on only when the server reports another page.
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView.setHasMoreData(false);
        mPullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        mPullToRefreshListView.setVerticalScrollBarEnabled(true);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!DDUtils.isNetworkAvailable()) {
                            setListPullGone(mPullToRefreshListView);
                        } else {
                            // Restarting at page 0 makes callback clear the old rows before it
                            // adds the new ones.
                            page = 0;
                            loadData();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!DDUtils.isNetworkAvailable()) {
                            setListPullGone(mPullToRefreshListView);
                        } else {
                            // For example, after pages 0 and 1 are shown, page becomes 2 and its
                            // rows are appended to dataList.
                            page++;
                            loadData();
                        }
                    }
                });

        ListView mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(true);
        mAdapter = new DDMoneyDetailedAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
        loadData();
    }


    /**
     * 获取收支详情数据
     */
    private void loadData() {
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("type", type);
        DDHttpUtils.postHttp("money.php?act=getDetailList", params, 0, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // Called on every reply, success or error, before any parsing.
        setListPullGone(mPullToRefreshListView);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
            // An error replaces the list with the no-data panel and the error text, even when rows
            // from earlier pages are held.
            statusData(true, data.getErrorMessage());
        } else {
            if (page == 0) {
                dataList.clear();
            }
            BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
            BaseJSONArray baseJSONArray = baseJSONObject.optBaseJSONArray("list");

            for (int i = 0; i < baseJSONArray.length(); i++) {
                dataList.add(new AccountDetialBean(baseJSONArray.getJSONObject(i)));
            }

            // The adapter gets the same dataList it was built with, after that list has been
            // cleared or extended.
            mAdapter.initData(dataList);
            if (dataList.size() > 0) {
                statusData(false, "");
            } else {
                statusData(true, "暂无数据");
            }

            // The server's hase_nextpage flag, which is 0 when absent: 0 stops further scroll
            // loads, and any other value allows the next page.
            int hasNextPage = baseJSONObject.optInt("hase_nextpage", 0);
            mPullToRefreshListView.setScrollLoadEnabled(hasNextPage == 0 ? false : true);
            mPullToRefreshListView.setHasMoreData(hasNextPage == 0 ? false : true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.center_textview:
                // A second title click while the drop-down is open only dismisses it. The dismiss
                // listener then resets drawIcon and the arrow.
                if (drawIcon) {
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                } else {
                    drawIcon = true;
                    showWindow();
                    titleDrawableRight(drawIcon);
                }
                break;


        }
    }


    PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            drawIcon = false;
            titleDrawableRight(drawIcon);
        }
    };
    int selectPos = 0;
    AdapterView.OnItemClickListener topOnclickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Kept so the next TopPop is built with the last choice.
            selectPos = position;
            mPopupWindow.dismiss();
            // For example, tapping "支出" at position 1 sets type -1, retitles the screen "支出明细" and
            // reloads from page 0, so the reply replaces all rows.
            switch (position) {
                case 0:
                    type = 0;
                    mCenter.setText("收支明细");
                    break;
                case 1:
                    type = -1;
                    mCenter.setText("支出明细");
                    break;
                case 2:
                    type = 1;
                    mCenter.setText("收入明细");
                    break;
            }
            page = 0;
            loadData();
        }
    };

    public void showWindow() {
        List<String> selectList = new ArrayList<String>();
        selectList.add("全部");
        selectList.add("支出");
        selectList.add("收入");
        // A new TopPop is made on each open from these three labels, and their order must match
        // the positions handled in topOnclickListener.
        mPopupWindow = new TopPop(this, selectList, topOnclickListener, selectPos);

        // The drop-down appears under the inc layout, shifted right by a quarter of the screen
        // width in pixels.
        mPopupWindow.showAsDropDown(inc,
                DisplayUtil.getDisplayPxWidth(this) / 4, 0);
        mPopupWindow.setOnDismissListener(onDismissListener);
    }


    public void titleDrawableRight(boolean b) {
        if (b) {
            Drawable d = getMyDrawable(R.drawable.dd_icon_up);
            // setCompoundDrawables draws with the bounds already set, so each arrow is first sized
            // to its own minimum width and height.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mCenter.setCompoundDrawables(null, null, d, null);
            mCenter.setCompoundDrawablePadding(15);
        } else {
            Drawable d = getMyDrawable(R.drawable.dd_icon_bottom);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            mCenter.setCompoundDrawables(null, null, d, null);
            mCenter.setCompoundDrawablePadding(15);
        }
    }

    /**
     * When isError is true, msg is shown in the no-data panel and the list is hidden. When it is
     * false, the reverse happens and msg is ignored.
     */
    public void statusData(boolean isError, String msg) {
        if (isError) {
            mErrorTv.setText(msg);
            mNoDataLayout.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.GONE);
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        }

    }

}
