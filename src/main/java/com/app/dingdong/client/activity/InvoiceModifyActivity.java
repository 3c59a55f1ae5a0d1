/*
 * Edits an existing invoice record, passed in as a DDInvoiceListItem extra, by prefilling a form
 * and posting the edited values back with the record id. The region is chosen from a three-level
 * province, city and district picker that is built from place.json, which may be served from a
 * cache up to a day old. provinceItem, cityItem and areaItem are shared state: initView seeds them
 * from the record, the picker listener overwrites them, and requestPutInvoice sends them.
 * Submission checks that each required field is filled, disables the button until the callback
 * returns, and closes the screen when the response code is non-zero.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDCityOfPlace;
import com.app.dingdong.client.bean.gson.DDInvoiceListItem;
import com.app.dingdong.client.bean.gson.DDPlace;
import com.app.dingdong.client.bean.gson.DDProvinceOfPlace;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.http.OkHttpUtils;
import com.app.dingdong.client.util.http.cache.Strategy;
import com.app.dingdong.client.util.http.callback.OkHttpCallback;
import com.base.app.http.util.ResponseData;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceModifyActivity extends BaseActivity {

    private static final String TAG = "InvoiceModifyActivity";
    /**
     * callback matches this tag to route the save response.
     */
    public static final int REQUEST_TAG_PUT_INVOICE = 1;

    private EditText invoiceTitleEditText;
    private EditText contactEditText;
    private EditText contactInfoEditText;
    private RelativeLayout locationLayout;
    private TextView locationValueTextView;
    private EditText locationDetailEditText;
    private ToggleButton defaultInvoiceToggleButton;
    /**
     * These three hold the region names that are actually submitted. They are kept apart from the
     * displayed text because the picker and the record both supply them separately.
     */
    private String provinceItem;
    private String cityItem;
    private String areaItem;
    private Button submitButton;

    /**
     * The record id is sent as "id" on save. It stays 0 only if initView never runs.
     */
    int invoiceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_modify);

        Serializable bean = getIntent().getSerializableExtra("bean");
        if(bean == null){
            DDLog.e(TAG, "没有获取到参数bean");
            showToast("没有获取到参数");
            finish();
        }else if(bean instanceof DDInvoiceListItem) {
            DDInvoiceListItem invoiceListItem = (DDInvoiceListItem) bean;
            initView(invoiceListItem);
        }else{
            DDLog.e(TAG, "参数类型错误");
            showToast("参数类型错误");
            finish();
        }
    }

    private void initView(DDInvoiceListItem invoiceListItem) {
        getTopView();
        mCenter.setText("修改发票信息");
        invoiceTitleEditText = (EditText) findViewById(R.id.invoiceTitleEditText);
        contactEditText = (EditText) findViewById(R.id.contactEditText);
        contactInfoEditText = (EditText) findViewById(R.id.contactInfoEditText);
        locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
        locationDetailEditText = (EditText) findViewById(R.id.locationDetailEditText);
        submitButton = (Button) findViewById(R.id.submitButton);
        locationValueTextView = (TextView) findViewById(R.id.locationValueTextView);

        defaultInvoiceToggleButton = (ToggleButton) findViewById(R.id.defaultInvoiceToggleButton);

        locationLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        String address = invoiceListItem.getAddress();
        String city = invoiceListItem.getCity();
        String dist = invoiceListItem.getDist();
        String link_name = invoiceListItem.getLink_name();
        String link_mobile = invoiceListItem.getLink_mobile();
        String province = invoiceListItem.getProvince();
        String title = invoiceListItem.getTitle();
        int state = invoiceListItem.getState();

        invoiceId = invoiceListItem.getId();

        // keep the existing region so it is submitted unless the user picks a new one
        provinceItem = province;
        cityItem = city;
        areaItem = dist;

        invoiceTitleEditText.setText(title);
        contactEditText.setText(link_name);
        contactInfoEditText.setText(link_mobile);
        locationValueTextView.setText(province + city + dist);
        locationDetailEditText.setText(address);
        // A state of 1 checks the toggle. On save it is sent back as 1 when checked and 0
        // otherwise.
        defaultInvoiceToggleButton.setChecked(state == 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.locationLayout:
                requestPlace();
                break;
            case R.id.submitButton:
                String invoiceTitle = invoiceTitleEditText.getText().toString();
                if(TextUtils.isEmpty(invoiceTitle)){
                    showToast("发票抬头不能为空");
                    return;
                }

                String contact = contactEditText.getText().toString();
                if(TextUtils.isEmpty(contact)){
                    showToast("联系人不能为空");
                    return;
                }

                String contactInfo = contactInfoEditText.getText().toString();
                if(TextUtils.isEmpty(contactInfo)){
                    showToast("联系方式不能为空");
                    return;
                }

                // The check is on the displayed region text, not on the three region fields. That
                // text is always built from those fields, either here in initView or in the picker
                // listener.
                String locationValue = locationValueTextView.getText().toString();
                if(TextUtils.isEmpty(locationValue)){
                    showToast("所在区域不能为空");
                    return;
                }

                String locationDetail = locationDetailEditText.getText().toString();
                if(TextUtils.isEmpty(locationDetail)){
                    showToast("详细地址不能为空");
                    return;
                }

                // The button stays disabled while the save is pending. callback re-enables it
                // whatever the outcome.
                submitButton.setEnabled(false);

                requestPutInvoice(invoiceTitle, contact, contactInfo, locationDetail);

                break;
        }
    }

    private void requestPutInvoice(String invoiceTitle, String contact, String contactInfo, String locationDetail) {
        RequestParams params = new RequestParams();
        params.put("address", locationDetail);
        params.put("city", cityItem);
        params.put("dist", areaItem);
        params.put("id", invoiceId);
        params.put("link_mobile", contactInfo);
        params.put("link_name", contact);
        // The same fixed name string is sent on every save, whatever the user entered.
        params.put("name", "发票信息");
        params.put("province", provinceItem);
        params.put("state", defaultInvoiceToggleButton.isChecked()?1:0);
        params.put("title", invoiceTitle);
        DDHttpUtils.postHttp("money.php?act=setInvoiceDefault", params, REQUEST_TAG_PUT_INVOICE, this);
    }

    private void requestPlace() {
        // 60 * 60 * 24 = 86400 seconds, so a cached place.json up to one day old may be used
        // instead of a network call.
        int cacheTime = 60 * 60 * 24;
        // Both the network result and the cached copy go to handlePlace. On error the failure is
        // only logged, and no picker is shown.
        OkHttpUtils.get("place.json", Strategy.CACHE_OR_NET, cacheTime, new OkHttpCallback() {
            @Override
            public void ok(Call call, String response) {
                handlePlace(response);
            }

            @Override
            public void error(Call call, Exception e) {
                DDLog.e(TAG, "获取json异常", e);
            }

            @Override
            public void cache(String cache) {
                handlePlace(cache);
            }
        });
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        switch (tag){
            case REQUEST_TAG_PUT_INVOICE:
                submitButton.setEnabled(true);
                handlePutInvoice(data);
                break;
        }
    }

    private void handlePutInvoice(ResponseData data) {
        if(data.isErrorCaught()){
            showToast(data.getErrorMessage());
        }else{
            String result = data.getResult();
            DDLog.i(TAG, result);
            Gson gson = new Gson();
            DDBaseBean baseBeanData = gson.fromJson(result, DDBaseBean.class);
            // Code 0 means the save was refused and the server's message is shown. Any other code
            // shows the success toast and closes the screen.
            if(baseBeanData.getCode() == 0){
                showToast(baseBeanData.getMsg());
            }else{
                showToast("保存发票成功");
                finish();
            }
        }
    }

    private void handlePlace(String response) {
        DDLog.i(TAG, response);
        Gson gson = new Gson();
        DDPlace place = gson.fromJson(response, DDPlace.class);
        // Gson returns null for input such as an empty response, and in that case no picker is
        // built.
        if (place == null) {
            DDLog.i("获取不到省市区数据");
            showToast("获取不到省市区数据");
            return;
        }
        final ArrayList<DDProvinceOfPlace> options1Items = place.getList();

        // A new picker is created on each tap of the location row, from whatever data this call
        // received.
        OptionsPickerView pvOptions = new OptionsPickerView(this);
        // The city and area lists are built in the same order as the provinces. Index options1
        // then means the same province at every level, and options2 the same city within it.
        final ArrayList<ArrayList<DDCityOfPlace>> options2Items = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
        for (DDProvinceOfPlace provinceOfPlace:options1Items){
            ArrayList<DDCityOfPlace> cities = provinceOfPlace.getCity();
            options2Items.add(cities);
            ArrayList<ArrayList<String>> options3Item = new ArrayList<>();
            for(DDCityOfPlace cityOfPlace:cities){
                ArrayList<String> area = cityOfPlace.getArea();
                options3Item.add(area);
            }
            options3Items.add(options3Item);
        }
        pvOptions.setPicker(options1Items,options2Items,options3Items, true);
        pvOptions.setTitle("所在区域");
        pvOptions.setCyclic(false, false, false);//循环与否
        // The picker always opens on the first province, city and district, not on the record's
        // current region.
        pvOptions.setSelectOptions(0, 0, 0);  //设置默认选中的项目
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                provinceItem = options1Items.get(options1).getPickerViewText();
                cityItem = options2Items.get(options1).get(options2).getPickerViewText();
                areaItem = options3Items.get(options1).get(options2).get(options3);

                // The displayed value is joined without separators, the same way initView shows
                // it.
                String result = provinceItem + cityItem + areaItem;
                locationValueTextView.setText(result);
            }
        });

        pvOptions.show();
    }
}
