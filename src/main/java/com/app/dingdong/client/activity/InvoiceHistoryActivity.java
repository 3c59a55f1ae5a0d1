/*
 * Shows the user's invoice applications as a paged list with pull-down refresh and pull-up
 * load-more, and opens a detail screen for a tapped row. onResume and a pull-down ask for page 0
 * and replace the rows; a pull-up asks for currentPage + 1 and adds its rows at the end. Every
 * reply reaches callback, which clears isRefresh, calls setListPullGone and parses the page.
 * Load-more is enabled only when the server reports another page. invoiceApplyListItems is the
 * same list object the adapter draws, so the click handler and the adapter index the same rows.
 */
package com.app.dingdong.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDInvoiceApplyList;
import com.app.dingdong.client.bean.gson.DDInvoiceApplyListData;
import com.app.dingdong.client.bean.gson.DDInvoiceApplyListItem;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.pullrefresh_library.PullToRefreshBase;
import com.app.pullrefresh_library.PullToRefreshListView;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

public class InvoiceHistoryActivity extends BaseActivity {
    private static final String TAG = "InvoiceHistoryActivity";
    /**
     * Passed to DDHttpUtils.postHttp and matched in callback to route the list reply.
     */
    public static final int REQUEST_TAG_INVOICE_APPLY_LIST = 0;

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Shared with the adapter: cleared on a refresh and extended on load-more.
     */
    private List<DDInvoiceApplyListItem> invoiceApplyListItems;
    private InvoiceHistoryAdapter invoiceHistoryAdapter;
    // 0: pull down to refresh, 1: pull up to load more
    int pullDirect;
    /**
     * Number of the last page merged into the list; 0 after a reset.
     */
    int currentPage;
    /**
     * Set when a pull or onResume starts a request and cleared when the response arrives. A pull
     * in the meantime only shows a toast.
     */
    boolean isRefresh;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload from the first page, replacing the current list
        isRefresh = true;
        pullDirect = 0;
        currentPage = 0;
        requestInvoiceApplyList(currentPage);
    }

    /**
     * The page to fetch comes in as a parameter that shadows the field, so a pull-up can ask for
     * currentPage + 1 without changing currentPage before the reply arrives.
     */
    private void requestInvoiceApplyList(int currentPage) {
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        DDHttpUtils.postHttp("money.php?act=invoiceApplyList", params, REQUEST_TAG_INVOICE_APPLY_LIST, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        switch (tag) {
            case REQUEST_TAG_INVOICE_APPLY_LIST:
                // Cleared for failed replies too, so the user can pull again after an error.
                isRefresh = false;
                setListPullGone(pullToRefreshListView);
                handleInvoiceApplyList(data);
                break;
        }
    }

    /**
     * On success the body is parsed twice: first as DDBaseBean to read code, then as
     * DDInvoiceApplyList for the page data.
     */
    private void handleInvoiceApplyList(ResponseData data) {
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            String result = data.getResult();
            DDLog.i(TAG, result);
            Gson gson = new Gson();
            DDBaseBean bean = gson.fromJson(result, DDBaseBean.class);
            if (bean.getCode() == 0) { // 失败
                showToast(bean.getMsg());
            } else { // 成功
                DDInvoiceApplyList invoiceApplyList = gson.fromJson(result, DDInvoiceApplyList.class);
                DDInvoiceApplyListData listData = invoiceApplyList.getData();
                int hase_nextpage = listData.getHase_nextpage();
                // Only hase_nextpage equal to 1 turns pull-up loading on; any other value turns it
                // off, so the last page ends load-more.
                boolean isEnabledLoadMore = hase_nextpage == 1;
                DDLog.i(TAG, "列表设置为可上拉? = " + isEnabledLoadMore);
                pullToRefreshListView.setHasMoreData(isEnabledLoadMore);
                pullToRefreshListView.setPullLoadEnabled(isEnabledLoadMore);
                List<DDInvoiceApplyListItem> list = listData.getList();
                // pullDirect records what started the request: 0 replaces the rows, and 1 adds
                // them at the end and counts the page as loaded. Example: after page 0, a pull-up
                // asks for 1; on success currentPage becomes 1, and the next pull-up asks for 2.
                if (pullDirect == 0) {
                    invoiceApplyListItems.clear();
                } else {
                    currentPage++;
                }
                for (DDInvoiceApplyListItem i : list) {
                    invoiceApplyListItems.add(i);
                }
                // setList hands back the same list object the adapter already holds;
                // notifyDataSetChanged redraws the rows.
                invoiceHistoryAdapter.setList(invoiceApplyListItems);
                invoiceHistoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Load-more starts off, and only a reply with hase_nextpage 1 turns it on; pull-down refresh
     * stays enabled.
     */
    private void initView() {
        getTopView();
        mCenter.setText("开票历史记录");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setPullRefreshEnabled(true);
        pullToRefreshListView.setScrollLoadEnabled(false);
        pullToRefreshListView.setHasMoreData(false);
        pullToRefreshListView.setLastUpdatedLabel(DDDateUtils.getRefreshDate());
        pullToRefreshListView.setVerticalScrollBarEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a request is pending only shows a toast, so a second pull cannot
                // start until the reply has cleared isRefresh.
                if (isRefresh) {
                    showToast("刷新中，请稍后...");
                } else {
                    isRefresh = true;
                    pullDirect = 0;
                    currentPage = 0;
                    requestInvoiceApplyList(currentPage);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRefresh) {
                    showToast("刷新中，请稍后...");
                } else {
                    isRefresh = true;
                    pullDirect = 1;
                    // Page numbers start at 0; a pull-up asks for the next one and counts it once it
                    // has arrived, so a failed page is asked for again. A pull-down or onResume
                    // resets them to 0.
                    requestInvoiceApplyList(currentPage + 1);
                }
            }
        });
        // This one LinkedList is held by both the activity and the adapter.
        invoiceApplyListItems = new LinkedList<>();
        invoiceHistoryAdapter = new InvoiceHistoryAdapter(this, invoiceApplyListItems);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(invoiceHistoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InvoiceHistoryActivity.this, InvoiceHistoryDetailActivity.class);
                // The position indexes invoiceApplyListItems, which is also the adapter's list.
                intent.putExtra("bean", invoiceApplyListItems.get(position));
                startActivity(intent);
            }
        });
        // Rows are separated by a one-pixel transparent divider.
        listView.setDivider(getMyDrawable(R.color.transparent));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Draws each application's number and amount from the list it was given. It keeps a reference
     * to that list, so changes to invoiceApplyListItems appear after notifyDataSetChanged.
     */
    class InvoiceHistoryAdapter extends BaseAdapter {
        private Context context;
        private List<DDInvoiceApplyListItem> list;

        InvoiceHistoryAdapter(Context context, List<DDInvoiceApplyListItem> list) {
            this.context = context;
            this.list = list;
        }

        public List<DDInvoiceApplyListItem> getList() {
            return list;
        }

        public void setList(List<DDInvoiceApplyListItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its ViewHolder when one is passed in, so the inflate and
            // findViewById calls run once per new row rather than on every scroll.
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice_history, parent, false);
                vh.invoiceIdTextView = (TextView) convertView.findViewById(R.id.invoiceIdTextView);
                vh.invoiceAmountTextView = (TextView) convertView.findViewById(R.id.invoiceAmountTextView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            DDInvoiceApplyListItem item = list.get(position);
            String money = item.getMoney();
            String no = item.getNo();
            vh.invoiceIdTextView.setText(no);
            vh.invoiceAmountTextView.setText(money);
            return convertView;
        }

        /**
         * Holds the two text views of one row; it is stored as that row's tag.
         */
        class ViewHolder {
            TextView invoiceIdTextView;
            TextView invoiceAmountTextView;
        }
    }
}
