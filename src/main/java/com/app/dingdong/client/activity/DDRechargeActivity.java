/*
 * Shows the signed-in user's name and phone, loads the list of recharge amounts from the server,
 * lets the user pick one row, and on the recharge button asks the server to create an order whose
 * returned fields go to WeChat as a payment request. Both server calls go through the shared
 * callback, which tells them apart by their request code: 0 for the price list and 1 for the
 * order. The row chosen in the list is kept in selectID, which the button handler reads before it
 * places the order. The payment-method rows only swap their two selection icons.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.adapter.DDRechargeAdapter;
import com.app.dingdong.client.bean.Recharge;
import com.app.dingdong.client.bean.WechatPayBean;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.view.DDListViewForScrollView;
import com.base.app.http.BaseJSONArray;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class DDRechargeActivity extends BaseActivity{
    private DDListViewForScrollView lv_price;
    private List<Recharge> mList = new ArrayList<Recharge>();
    private DDRechargeAdapter mAdapter;
    /**
     * Stays null until a list row is tapped, and the recharge button refuses to place an order
     * while it is null or empty.
     */
    private String selectID;  //选中ID
    private TextView mTvPhone,tv_name;
    private Button mBtnRechager;
    private ImageView iv_alipaySelected,iv_weChatSelected;
    IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_recharge);
        // The WeChat API object is created and registered before initView, so it is ready before
        // any order response can reach sendReq in the callback.
        api = WXAPIFactory.createWXAPI(this,null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        initView();
    }

    public void initView() {
        getTopView();
        mCenter.setText("充值");

        mTvPhone=(TextView) findViewById(R.id.tv_phone);
        tv_name=(TextView) findViewById(R.id.tv_name);

        String sellerName = "";
        // The stored name is shown only if it is neither "default" (after trimming) nor empty.
        // Otherwise the empty sellerName lets ViewUtils.setText fall back to the "未填写" text.
        if (!"default".equals(PreferencesUtils.getUserName().trim()) &&
                !DDStringUtils.isNull(PreferencesUtils.getUserName())) {
            sellerName = PreferencesUtils.getUserName();
        }

        ViewUtils.setText(tv_name, sellerName, "未填写");
        mTvPhone.setText(PreferencesUtils.getMobilePhone());
        lv_price=(DDListViewForScrollView)findViewById(R.id.lv_price);
        mBtnRechager=(Button)findViewById(R.id.dd_recharge_btn);
        mBtnRechager.setOnClickListener(this);
        lv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection: the tapped row gets state 1 and every other row gets
                // 0. For example, tapping position 2 of four rows leaves the states as 0, 0, 1, 0.
                for(int i=0;i<mList.size();i++){
                    if(position==i){
                        mList.get(i).setState(1);
                    }else{
                        mList.get(i).setState(0);
                    }
                }
                selectID=mList.get(position).getId();
                // The adapter draws rows from the same mList, so it must be told to redraw for the
                // new states to show.
                mAdapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.rl_weChatPay).setOnClickListener(this);
        iv_alipaySelected=(ImageView)findViewById(R.id.iv_alipaySelected);
        iv_weChatSelected=(ImageView)findViewById(R.id.iv_weChatSelected);

        loadData();

    }

    private void loadData(){
        startProgressDialog();
        RequestParams params = new RequestParams();
        // Request code 0 sends the reply to the price-list branch of callback.
        DDHttpUtils.postHttp("money.php?act=getPayArray", params, 0, this);
    }


    @Override
    public void callback(ResponseData responseData, int type) {
        super.callback(responseData, type);

        if (responseData.isErrorCaught()) {
            showToast(responseData.getErrorMessage());
        } else {
            switch (type) {
                case 0:
                    // Expects data.list to be an array and turns each element into a Recharge
                    // appended to mList. The adapter is built on that same list object, so row
                    // click positions index straight into mList.
                    BaseJSONArray baseJSONArray = responseData.getJsonResult().optBaseJSONObject("data").optBaseJSONArray("list");
                    for(int i = 0; i < baseJSONArray.length(); i++){
                        mList.add(new Recharge(baseJSONArray.getJSONObject(i)));
                    }
                    mAdapter=new DDRechargeAdapter(mList, this);
                    lv_price.setAdapter(mAdapter);
                    break;
                case 1:
                    // Order reply: each field of the data object is copied into a PayReq, and
                    // sendReq hands the request to the WeChat app to carry out the payment.
                    BaseJSONObject baseJSONObject = responseData.getJsonResult().optBaseJSONObject("data");
                    WechatPayBean payBean = new WechatPayBean(baseJSONObject);

                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = payBean.getPartnerid();
                    request.prepayId= payBean.getPrepayid();
                    request.packageValue = payBean.getPackageStr();
                    request.nonceStr= payBean.getNoncestr();
                    request.timeStamp= payBean.getTimestamp();
                    request.sign= payBean.getSign();
                    api.sendReq(request);

                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dd_recharge_btn:
                if(DDStringUtils.isNull(selectID)){
                    showToast("请选择充值金额");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("id", selectID);
                // Request code 1 sends the reply to the payment branch of callback.
                DDHttpUtils.postHttp("weixin_pay.php?act=createOrder",
                        params, 1, this);
                break;
            case R.id.rl_alipay:
                // Only the two icons change here; no chosen payment method is stored.
                iv_alipaySelected.setImageResource(R.drawable.recharge_pay_selected);
                iv_weChatSelected.setImageResource(R.drawable.recharge_pay_none);
                break;
            case R.id.rl_weChatPay:
                iv_alipaySelected.setImageResource(R.drawable.recharge_pay_none);
                iv_weChatSelected.setImageResource(R.drawable.recharge_pay_selected);
                break;
        }
    }
}
