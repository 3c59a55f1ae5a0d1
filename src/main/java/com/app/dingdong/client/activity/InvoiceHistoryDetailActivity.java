/*
 * Shows one invoice application, passed in as a Serializable "bean" extra, and lets the user
 * delete it. Each time the screen resumes it posts the application id to fetch the detail, then
 * fills the text views from the first item in the returned list. The submit button posts the same
 * id to a delete request. Both requests come back through one callback, which picks a handler by
 * request tag. Each handler first parses the JSON as DDBaseBean: code 0 shows the server's
 * message, and any other code counts as success.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDInvoiceApplyDetail;
import com.app.dingdong.client.bean.gson.DDInvoiceApplyDetailData;
import com.app.dingdong.client.bean.gson.DDInvoiceApplyDetailDataItem;
import com.app.dingdong.client.bean.gson.DDInvoiceApplyListItem;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDLog;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

public class InvoiceHistoryDetailActivity extends BaseActivity {

    private static final String TAG = "InvoiceHistoryDetailActivity";
    /**
     * The two tags must differ, because callback uses them alone to decide which response it has
     * received.
     */
    public static final int REQUEST_TAG_INVOICE_APPLY_DETAIL = 0;
    public static final int REQUEST_TAG_DELETE_INVOICE_APPLY = 1;

    private TextView invoiceIdTextView;
    private TextView invoiceTitleTextView;
    private TextView contactTextView;
    private TextView contactInfoTextView;
    private TextView locationTextView;
    private TextView locationDetailTextView;
    private TextView applyTimeTextView;
    private TextView invoiceTimeTextView;
    private TextView invoiceAmountTimeTextView;
    private TextView invoiceCountTextView;

    /**
     * Set only when the extra really is a DDInvoiceApplyListItem and stays null otherwise, which
     * is why onResume and onClick check it before using its id.
     */
    private DDInvoiceApplyListItem invoiceApplyListItem;

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history_detail);

        // A missing or wrongly typed extra finishes the activity without calling initView, so no
        // view field is looked up in that case.
        Serializable bean = getIntent().getSerializableExtra("bean");
        invoiceApplyListItem = null;
        if (bean == null) {
            DDLog.e(TAG, "没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        } else if (bean instanceof DDInvoiceApplyListItem) {
            invoiceApplyListItem = (DDInvoiceApplyListItem) bean;
            initView();
        } else {
            DDLog.e(TAG, "没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // Requesting in onResume rather than onCreate refetches the detail whenever the user comes
        // back to this screen; the null check keeps a request from being sent without an id.
        if(invoiceApplyListItem != null) {
            requestInvoiceApplyDetail();
        }
    }

    private void requestInvoiceApplyDetail() {
        RequestParams params = new RequestParams();
        params.put("id", invoiceApplyListItem.getId());
        DDHttpUtils.postHttp("money.php?act=invoiceApplyDetail", params, REQUEST_TAG_INVOICE_APPLY_DETAIL, this);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);

        // Tags other than the two known ones are left to the base class alone.
        switch (tag){
            case REQUEST_TAG_INVOICE_APPLY_DETAIL:
                handleInvoiceApplyDetail(data);
                break;
            case REQUEST_TAG_DELETE_INVOICE_APPLY:
                // The button is re-enabled before the response is handled, so it becomes usable
                // again after a network error or a refused delete as well as after success.
                submitButton.setEnabled(true);
                handleDeleteInvoiceApply(data);
                break;
        }
    }

    private void handleDeleteInvoiceApply(ResponseData data) {
        if(data.isErrorCaught()){
            showToast(data.getErrorMessage());
        }else{
            String result = data.getResult();
            DDLog.i(TAG, result);
            Gson gson = new Gson();
            DDBaseBean baseBeanData = gson.fromJson(result, DDBaseBean.class);
            // Code 0 means the server refused, and its message is shown; any other code closes the
            // screen after the success toast.
            if(baseBeanData.getCode() == 0){
                showToast(baseBeanData.getMsg());
            }else{
                showToast("删除成功");
                finish();
            }
        }
    }

    private void handleInvoiceApplyDetail(ResponseData data) {
        if(data.isErrorCaught()){
            showToast(data.getErrorMessage());
        }else{
            String result = data.getResult();
            DDLog.i(TAG, result);
            Gson gson = new Gson();
            DDBaseBean baseBeanData = gson.fromJson(result, DDBaseBean.class);
            if(baseBeanData.getCode() == 0){
                showToast(baseBeanData.getMsg());
            }else{
                // The same JSON string is parsed a second time into the full detail type, after
                // the base parse has confirmed a non-zero code.
                DDInvoiceApplyDetail invoiceApplyDetail = gson.fromJson(result, DDInvoiceApplyDetail.class);
                DDInvoiceApplyDetailData invoiceApplyDetailData = invoiceApplyDetail.getData();
                List<DDInvoiceApplyDetailDataItem> invoiceApplyListItemList = invoiceApplyDetailData.getList();
                // Only the first item is shown; an empty list leaves the fields blank as
                // clearFieldText set them.
                if(invoiceApplyListItemList.size() > 0) {
                    DDInvoiceApplyDetailDataItem item = invoiceApplyListItemList.get(0);
                    setFieldText(item);
                }
            }
        }
    }

    private void initView() {

        getTopView();
        mCenter.setText("开票历史记录");

        invoiceIdTextView = (TextView) findViewById(R.id.invoiceIdTextView);
        invoiceTitleTextView = (TextView) findViewById(R.id.invoiceTitleTextView);
        contactTextView = (TextView) findViewById(R.id.contactTextView);
        contactInfoTextView = (TextView) findViewById(R.id.contactInfoTextView);
        locationTextView = (TextView) findViewById(R.id.locationTextView);
        locationDetailTextView = (TextView) findViewById(R.id.locationDetailTextView);
        applyTimeTextView = (TextView) findViewById(R.id.applyTimeTextView);
        invoiceTimeTextView = (TextView) findViewById(R.id.invoiceTimeTextView);
        invoiceAmountTimeTextView = (TextView) findViewById(R.id.invoiceAmountTimeTextView);
        invoiceCountTextView = (TextView) findViewById(R.id.invoiceCountTextView);

        submitButton = (Button) findViewById(R.id.submitButton);

        // The activity itself is the listener, and onClick dispatches by view id.
        submitButton.setOnClickListener(this);

        // Blanks every field so that nothing shows from the layout until the detail response
        // arrives.
        clearFieldText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submitButton:
                if(invoiceApplyListItem != null) {
                    // Disabling the button blocks a second delete while one is pending; callback
                    // turns it back on.
                    submitButton.setEnabled(false);
                    requestDeleteInvoiceApply();

                }
                break;
        }
    }

    private void requestDeleteInvoiceApply(){
        RequestParams params = new RequestParams();
        params.put("id", invoiceApplyListItem.getId());
        DDHttpUtils.postHttp("money.php?act=delInvoiceApply", params, REQUEST_TAG_DELETE_INVOICE_APPLY, this);
    }

    private void clearFieldText(){
        invoiceIdTextView.setText("");
        invoiceTitleTextView.setText("");
        contactTextView.setText("");
        contactInfoTextView.setText("");
        locationTextView.setText("");
        locationDetailTextView.setText("");
        applyTimeTextView.setText("");
        invoiceTimeTextView.setText("");
        invoiceAmountTimeTextView.setText("");
        invoiceCountTextView.setText("");
    }

    private void setFieldText(DDInvoiceApplyDetailDataItem item) {
        invoiceIdTextView.setText(item.getNo());
        invoiceTitleTextView.setText(item.getTitle());
        contactTextView.setText(item.getLink_name());
        contactInfoTextView.setText(item.getLink_mobile());
        String province = item.getProvince();
        String city = item.getCity();
        String dist = item.getDist();
        // The three parts are joined with no separator, so "P" + "C" + "D" shows as "PCD"; a null
        // part appears as the text "null".
        locationTextView.setText(province+city+dist);
        locationDetailTextView.setText(item.getAddress());
        applyTimeTextView.setText(item.getDt());
        invoiceTimeTextView.setText(item.getDealdt());
        invoiceAmountTimeTextView.setText(item.getMoney());
        invoiceCountTextView.setText(item.getNumber());
    }
}
