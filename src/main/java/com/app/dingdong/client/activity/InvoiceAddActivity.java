/*
 * Collects invoice details from a form, lets the user choose province, city and area from a
 * three-level picker, and posts them to the server. A click on the location row loads place.json
 * from cache or network, builds the picker lists and, on selection, stores the three names and
 * shows them joined in the location text. A click on submit checks five inputs in order, disables
 * the button and posts the form. The reply reaches callback under REQUEST_TAG_PUT_INVOICE, which
 * enables the button again and then either shows the server message or closes the screen.
 */
package com.app.dingdong.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.gson.DDBaseBean;
import com.app.dingdong.client.bean.gson.DDCityOfPlace;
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

import java.util.ArrayList;

import okhttp3.Call;

public class InvoiceAddActivity extends BaseActivity {
    private static final String TAG = "InvoiceAddActivity";
    /**
     * Passed to DDHttpUtils.postHttp and matched in callback to route the save reply to
     * handlePutInvoice.
     */
    public static final int REQUEST_TAG_PUT_INVOICE = 1;

    private EditText invoiceTitleEditText;
    private EditText contactEditText;
    private EditText contactInfoEditText;
    private RelativeLayout locationLayout;
    private EditText locationDetailEditText;
    private Button submitButton;
    private TextView locationValueTextView;
    /**
     * Names from the last picker selection, sent as province, city and dist; they stay null until
     * the user picks a region.
     */
    private String provinceItem;
    private String cityItem;
    private String areaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_add);
        initView();
    }

    /**
     * Binds the form views and sends clicks on the location row and the submit button to this
     * activity's onClick.
     */
    private void initView() {
        getTopView();
        mCenter.setText("新增发票信息");
        invoiceTitleEditText = (EditText) findViewById(R.id.invoiceTitleEditText);
        contactEditText = (EditText) findViewById(R.id.contactEditText);
        contactInfoEditText = (EditText) findViewById(R.id.contactInfoEditText);
        locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
        locationDetailEditText = (EditText) findViewById(R.id.locationDetailEditText);
        submitButton = (Button) findViewById(R.id.submitButton);
        locationValueTextView = (TextView) findViewById(R.id.locationValueTextView);
        locationLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submitButton:
                String invoiceTitle = invoiceTitleEditText.getText().toString();
                // Fields are checked top to bottom; the first empty one shows its own toast, and
                // the break leaves the switch without sending anything.
                if (TextUtils.isEmpty(invoiceTitle)) {
                    showToast("发票抬头不能为空");
                    break;
                }
                String contact = contactEditText.getText().toString();
                if (TextUtils.isEmpty(contact)) {
                    showToast("联系人不能为空");
                    break;
                }
                String contactInfo = contactInfoEditText.getText().toString();
                if (TextUtils.isEmpty(contactInfo)) {
                    showToast("联系方式不能为空");
                    break;
                }
                // Within this class only the picker listener sets this text, and it sets
                // provinceItem, cityItem and areaItem at the same moment.
                String locationValue = locationValueTextView.getText().toString();
                if (TextUtils.isEmpty(locationValue)) {
                    showToast("所在区域不能为空");
                    break;
                }
                String locationDetail = locationDetailEditText.getText().toString();
                if (TextUtils.isEmpty(locationDetail)) {
                    showToast("详细地址不能为空");
                    break;
                }
                // Blocks repeat submits while the request is pending; callback enables the button
                // again for every reply, failed ones included.
                submitButton.setEnabled(false);
                requestPutInvoice(invoiceTitle, contact, contactInfo, locationDetail);
                break;
            case R.id.locationLayout:
                requestPlace();
                break;
        }
    }

    /**
     * province, city and dist come from the picker fields, not from the arguments, and name and
     * state are fixed values; the reply arrives in callback tagged REQUEST_TAG_PUT_INVOICE.
     */
    private void requestPutInvoice(String invoiceTitle, String contact, String contactInfo, String locationDetail) {
        RequestParams params = new RequestParams();
        params.put("address", locationDetail);
        params.put("city", cityItem);
        params.put("dist", areaItem);
        params.put("link_mobile", contactInfo);
        params.put("link_name", contact);
        params.put("name", "发票信息");
        params.put("province", provinceItem);
        params.put("state", 0);
        params.put("title", invoiceTitle);
        DDHttpUtils.postHttp("money.php?act=setInvoiceDefault", params, REQUEST_TAG_PUT_INVOICE, this);
    }

    /**
     * Both a cached copy (cache) and a network reply (ok) go through handlePlace, while a failure
     * is only logged and opens no picker.
     */
    private void requestPlace() {
        // cache lifetime: one day, in seconds
        OkHttpUtils.get("place.json", Strategy.CACHE_OR_NET, 86400,
                new OkHttpCallback() {
                    @Override
                    public void ok(Call call, String result) {
                        handlePlace(result);
                    }

                    @Override
                    public void error(Call call, Exception e) {
                        DDLog.e(TAG, "获取json异常", e);
                    }

                    @Override
                    public void cache(String result) {
                        handlePlace(result);
                    }
                });
    }

    /**
     * super.callback runs first for every reply, and then the tag picks the handler.
     */
    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        switch (tag) {
            case REQUEST_TAG_PUT_INVOICE:
                submitButton.setEnabled(true);
                handlePutInvoice(data);
                break;
        }
    }

    /**
     * A transport error shows its message. Otherwise the body is read as DDBaseBean: code 0 shows
     * the server msg and keeps the form open, and any other code shows a success toast and closes
     * the screen.
     */
    private void handlePutInvoice(ResponseData data) {
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            String result = data.getResult();
            DDLog.i(TAG, result);
            Gson gson = new Gson();
            DDBaseBean bean = gson.fromJson(result, DDBaseBean.class);
            if (bean.getCode() == 0) {
                showToast(bean.getMsg());
            } else {
                showToast("保存发票成功");
                finish();
            }
        }
    }

    /**
     * Builds three parallel lists for the picker: options2Items[i] holds the cities of province i,
     * and options3Items[i][j] holds the areas of city j in province i. The indexes of a selection
     * therefore line up across all three lists.
     */
    private void handlePlace(String result) {
        DDLog.i(TAG, result);
        Gson gson = new Gson();
        DDPlace place = gson.fromJson(result, DDPlace.class);
        // Gson returns null for an empty body, and that case ends here with a toast instead of a
        // picker.
        if (null == place) {
            DDLog.i("获取不到省市区数据");
            showToast("获取不到省市区数据");
        } else {
            final ArrayList<DDProvinceOfPlace> options1Items = place.getList();
            final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
            final ArrayList<ArrayList<DDCityOfPlace>> options2Items = new ArrayList<>();
            for (DDProvinceOfPlace province : options1Items) {
                ArrayList<DDCityOfPlace> city = province.getCity();
                options2Items.add(city);

                ArrayList<ArrayList<String>> options3Item = new ArrayList<>();
                for (DDCityOfPlace c : city) {
                    options3Item.add(c.getArea());
                }
                options3Items.add(options3Item);
            }


            OptionsPickerView pickerView = new OptionsPickerView(this);
            pickerView.setPicker(options1Items, options2Items, options3Items, true);
            pickerView.setTitle("所在区域");
            // None of the three wheels wraps around from its last entry to its first.
            pickerView.setCyclic(false, false, false);
            // The picker opens on the first province, its first city and that city's first area.
            pickerView.setSelectOptions(0, 0, 0);

            pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3) {
                    // Example: choosing (1, 2, 0) reads province 1, then city 2 of province 1,
                    // then area 0 of that city, and shows the three names joined with no
                    // separator.
                    provinceItem = options1Items.get(options1).getPickerViewText();
                    cityItem = options2Items.get(options1).get(options2).getPickerViewText();
                    areaItem = options3Items.get(options1).get(options2).get(options3);
                    String result = provinceItem + cityItem + areaItem;
                    locationValueTextView.setText(result);
                }
            });
            pickerView.show();

        }
    }


}
