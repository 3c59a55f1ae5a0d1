/*
 * Shows the wallet balance, reloaded on every resume with TAG_BALANCE, and sends the wallet's rows
 * to their screens. The invoice row instead posts getInvoiceList on TAG_INVOICE, and the reply
 * decides the screen. The first stored invoice info is parsed with Gson into a DDInvoiceListItem
 * and handed to InvoiceModifyActivity. An empty or missing list opens InvoiceAddActivity.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDInvoiceListItem;
import com.app.dingdong.client.http.DDHttpUtils;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

/**
 * The wallet: the balance, and rows to recharge, the money details, the invoice history, the
 * invoice info (the stored one to modify, or a new one) and the share accounts.
 */
public class DDBalanceActivity extends BaseActivity {

    /**
     * These are the tags of the two requests; callback treats any tag other than TAG_BALANCE as
     * the invoice reply.
     */
    private static final int TAG_BALANCE = 0;
    private static final int TAG_INVOICE = 1;
    private TextView mMoneyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_balance);
        getTopView();
        mCenter.setText("余额");
        mMoneyTv = (TextView) findViewById(R.id.balance_money_tv);
        findViewById(R.id.balance_recharge_tv).setOnClickListener(this);
        findViewById(R.id.balance_detail_tv).setOnClickListener(this);
        findViewById(R.id.balance_invoicehistory_tv).setOnClickListener(this);
        findViewById(R.id.balance_invoice_tv).setOnClickListener(this);
        findViewById(R.id.balance_share_tv).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a recharge shows on return.
        startProgressDialog();
        DDHttpUtils.postHttp("money.php?act=getQianbao", new RequestParams(), TAG_BALANCE, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.balance_recharge_tv:
                startActivity(new Intent(this, DDRechargeActivity.class));
                break;
            case R.id.balance_detail_tv:
                startActivity(new Intent(this, DDMoneyDetailedActivity.class));
                break;
            case R.id.balance_invoicehistory_tv:
                startActivity(new Intent(this, InvoiceHistoryActivity.class));
                break;
            case R.id.balance_invoice_tv:
                // Which screen opens depends on whether an invoice info is stored.
                startProgressDialog();
                DDHttpUtils.postHttp("money.php?act=getInvoiceList", new RequestParams(), TAG_INVOICE, this);
                break;
            case R.id.balance_share_tv:
                startActivity(new Intent(this, DDShareAccountsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        // A failed reply from either request only toasts, so the balance keeps its last text and
        // no invoice screen opens.
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else if (tag == TAG_BALANCE) {
            // The money string is shown as the server sends it, with no formatting.
            mMoneyTv.setText(data.getJsonResult().optBaseJSONObject("data").optString("money"));
        } else {
            BaseJSONArray list = data.getJsonResult().optBaseJSONObject("data").optBaseJSONArray("list");
            // Only the first entry is used; for example, a list of three opens the modify screen
            // with entry 0.
            if (list != null && list.length() > 0) {
                Intent intent = new Intent(this, InvoiceModifyActivity.class);
                // The entry's JSON text goes through Gson so that its values fill
                // DDInvoiceListItem's fields.
                intent.putExtra("bean", new Gson().fromJson(list.getJSONObject(0).toString(), DDInvoiceListItem.class));
                startActivity(intent);
            } else {
                startActivity(new Intent(this, InvoiceAddActivity.class));
            }
        }
    }
}
