/*
 * Shows an employer's own profile and company details for editing, and checks that every required
 * field is filled before leaving. initView starts two queries: tag 3 loads the profile and tag 4
 * loads the company photos. callback writes both results into the views and into mPersonInfo and
 * ddcompanymian. Tapping a row opens an editor with its own request code, and onActivityResult
 * writes the returned value back and turns the row's label dark. Avatar changes and the company
 * scale are sent to the server at once (tags 1 and 2), while the save action only checks what is
 * on screen and finishes.
 */
package com.app.dingdong.client.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.application.DDApplication;
import com.app.dingdong.client.bean.DDPersonInfo;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.bean.gson.DDEmployerQueryCompanyInfo;
import com.app.dingdong.client.bean.gson.DDEmployerQueryCompanyInfoData;
import com.app.dingdong.client.dialog.ActionSheetDialog;
import com.app.dingdong.client.dialog.ChoosePhotoPop;
import com.app.dingdong.client.dialog.DialogBtnClickListener;
import com.app.dingdong.client.dialog.DialogRemind;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.screenshot.ClipImageActivity;
import com.app.dingdong.client.util.DDDateUtils;
import com.app.dingdong.client.util.DDImageUtils;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.app.dingdong.client.view.RoundImageView;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the ActionSheetDialog item listener, so picking a company scale comes back to
 * onClick(int).
 */
public class DDBPersonInfoActivity extends BaseActivity implements ActionSheetDialog.OnSheetItemClickListener {

    private RoundImageView mIvHead;

    private TextView mTvName;

    private TextView mTvWeChat;

    private TextView mTvIdentity;

    private TextView mTvTeamVirtue;

    private TextView mTvTeamInfo;

    private TextView mTvCompanyShortName;

    private TextView mTvCompanyIndustry;

    private TextView mTvCompanyScale;

    private TextView mTvCompanyAllName;

    private TextView mTvWap;

    private TextView mTvAddress;

    private TextView tv_leftCompanyEnvironment;
    private TextView tv_companyEnvironment;
    private TextView tv_leftAddress;
    private TextView tv_leftWap;
    private TextView tv_leftCompanyAllName;
    private TextView tv_leftCompanyScale;
    private TextView tv_leftCompanyIndustry;
    private TextView tv_leftCompanyShortName;
    private TextView tv_leftTeamInfo;
    private TextView tv_leftTeamVirtue;
    private TextView tv_leftIdentity;
    private TextView tv_leftWeChat;
    private TextView tv_leftName;
    private TextView tv_leftIcon;

    /**
     * Stays null until the tag 3 profile query succeeds, and onClick refuses every row until then;
     * the position editor result (request 4) also writes into it.
     */
    private DDPersonInfo mPersonInfo;
    /**
     * Path of the last cropped avatar file; the tag 1 upload callback decodes it when
     * isSelectMoren is false.
     */
    private String imagePath = "";
    /**
     * Team highlight tags. They come from the profile on tag 3, go to the tag editor through the
     * transfer cache, and are replaced by its result on request 12.
     */
    private List<DDVaule> list = new ArrayList<>();
    /**
     * True when the pending avatar upload uses one of the built-in icons (bossOrNiuRenIcon) rather
     * than a cropped photo. It picks which source the tag 1 callback draws.
     */
    private boolean isSelectMoren = false;

    /**
     * Whether an avatar exists. It is set from the profile logo on tag 3 and by any successful
     * upload, and the save check marks the icon label red while it is false.
     */
    private boolean hasIcon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_persioninfo);
        initView();
    }

    /**
     * Binds each value view to its left-hand label so both can be recoloured together. It routes
     * every row to onClick, then starts the progress dialog and the two loading queries.
     */
    public void initView() {
        getTopView();
        mCenter.setText("编辑信息");

        // The header's right area shows the text "保存" instead of its image, so a save tap arrives
        // through either top_right_layout or filter_textView.
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setText("保存");

        mIvHead = (RoundImageView) findViewById(R.id.dd_user_head);

        // The round head view and its surrounding userimg_layout both open the photo chooser.
        mIvHead.setOnClickListener(this);

        tv_leftIcon = (TextView) findViewById(R.id.tv_leftIcon);
        mTvName = (TextView) findViewById(R.id.dd_et_name);
        tv_leftName = (TextView) findViewById(R.id.tv_leftName);
        mTvWeChat = (TextView) findViewById(R.id.dd_tv_wechat);
        tv_leftWeChat = (TextView) findViewById(R.id.tv_leftWeChat);
        mTvIdentity = (TextView) findViewById(R.id.dd_tv_identity);
        tv_leftIdentity = (TextView) findViewById(R.id.tv_leftIdentity);

        mTvTeamVirtue = (TextView) findViewById(R.id.dd_tvTeamVirtue);
        tv_leftTeamVirtue = (TextView) findViewById(R.id.tv_leftTeamVirtue);
        mTvTeamInfo = (TextView) findViewById(R.id.dd_tv_team_info);
        tv_leftTeamInfo = (TextView) findViewById(R.id.tv_leftTeamInfo);

        mTvCompanyShortName = (TextView) findViewById(R.id.dd_tvCompanyShortName);
        tv_leftCompanyShortName = (TextView) findViewById(R.id.tv_leftCompanyShortName);
        mTvCompanyIndustry = (TextView) findViewById(R.id.dd_tv_industry);
        tv_leftCompanyIndustry = (TextView) findViewById(R.id.tv_leftCompanyIndustry);
        mTvCompanyScale = (TextView) findViewById(R.id.dd_tv_scale);
        tv_leftCompanyScale = (TextView) findViewById(R.id.tv_leftCompanyScale);
        mTvCompanyAllName = (TextView) findViewById(R.id.dd_tv_org_name);
        tv_leftCompanyAllName = (TextView) findViewById(R.id.tv_leftCompanyAllName);
        mTvWap = (TextView) findViewById(R.id.dd_tv_org_wap);
        tv_leftWap = (TextView) findViewById(R.id.tv_leftWap);
        mTvAddress = (TextView) findViewById(R.id.dd_tv_org_address);
        tv_leftAddress = (TextView) findViewById(R.id.tv_leftAddress);

        tv_leftCompanyEnvironment = (TextView) findViewById(R.id.tv_leftCompanyEnvironment);
        tv_companyEnvironment = (TextView) findViewById(R.id.tv_companyEnvironment);

        findViewById(R.id.userimg_layout).setOnClickListener(this);
        findViewById(R.id.dd_person_name).setOnClickListener(this);
        findViewById(R.id.dd_rel_wechat_num).setOnClickListener(this);
        findViewById(R.id.dd_rel_my_job).setOnClickListener(this);
        findViewById(R.id.dd_rel_team).setOnClickListener(this);
        findViewById(R.id.dd_rel_team_info).setOnClickListener(this);
        findViewById(R.id.dd_rel_brief).setOnClickListener(this);
        findViewById(R.id.dd_rel_industry).setOnClickListener(this);
        findViewById(R.id.dd_rel_scale).setOnClickListener(this);
        findViewById(R.id.dd_rel_org_name).setOnClickListener(this);
        findViewById(R.id.dd_rel_org_style).setOnClickListener(this);
        findViewById(R.id.dd_rel_org_wap).setOnClickListener(this);
        findViewById(R.id.dd_rel_org_address).setOnClickListener(this);
        // The progress dialog is started before the requests, and netWorkRequests stops it itself
        // when there is no network.
        startProgressDialog();
        netWorkRequests();
    }


    //获取HR信息和公司信息
    public void netWorkRequests() {
        // The two queries are posted back to back. Each result is told apart only by its tag in
        // callback: 3 fills the profile rows and 4 fills the office photo count.
        if (DDUtils.isNetworkAvailable(true)) {
            RequestParams params = new RequestParams();
            DDHttpUtils.postHttp("employer_query_profile.php", params, 3, this);
            DDHttpUtils.postHttp("employer_query_companyinfo.php", new RequestParams(), 4, this);
        } else {
            DDUtils.showToast(R.string.no_available_network);
            stopProgressDialog();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // isRequireCheck starts each cycle false in this code path only if the base class leaves
        // it so. On a resume where it is true and mPermissionsChecker.judgePermissions reports
        // true for PERMISSIONS, the permissions are requested again. Otherwise the flag is set to
        // true.
        if (isRequireCheck) {
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        } else {
            isRequireCheck = true;
        }
    }

    //点击保存时的检查信息完整的方法
    private void checkValue(TextView tv, TextView tvCheck) {
        String defaultVal = "必填";
        if (showRemindDialog) {
            ViewUtils.checkTextValue(tv, tvCheck, defaultVal);
        } else {
            showRemindDialog = !ViewUtils.checkTextValue(tv, tvCheck, defaultVal);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, before the guard below blocks row taps while the
        // profile has not loaded.
        super.onClick(v);
        if (mPersonInfo == null) {
            DDUtils.showToast("清先获取数据");
            return;
        }
        switch (v.getId()) {
            case R.id.top_right_layout: // 保存
            case R.id.filter_textView: // 保存
                // The flag is reset on each save attempt, so an earlier failed check does not
                // linger once all fields are filled.
                showRemindDialog = false;
                // The avatar is checked first and has no value view of its own, so only its label
                // is turned red here.
                if(!hasIcon){//头像没填
                    showRemindDialog = true;
                    tv_leftIcon.setTextColor(Color.parseColor("#FF2F2F"));
                }
                checkValue(tv_leftName, mTvName);
                checkValue(tv_leftWeChat, mTvWeChat);
                if (mPersonInfo == null) {
                    showRemindDialog = true;
                    checkValue(tv_leftIdentity, mTvIdentity);
                } else {
                    if (!DDStringUtils.isNull(mPersonInfo.getPositioncustomized())) {
                        checkValue(tv_leftIdentity, mTvIdentity);
                    } else {
                        checkValue(tv_leftIdentity, mTvIdentity);
                    }
                }
                // Each remaining pair is label then value. Every required row is checked even
                // after one fails, so checkTextValue gets to look at every field.
                checkValue(tv_leftTeamInfo, mTvTeamInfo);
                checkValue(tv_leftTeamVirtue, mTvTeamVirtue);
                checkValue(tv_leftCompanyShortName, mTvCompanyShortName);
                checkValue(tv_leftCompanyIndustry, mTvCompanyIndustry);
                checkValue(tv_leftCompanyScale, mTvCompanyScale);
                checkValue(tv_leftCompanyAllName, mTvCompanyAllName);
                checkValue(tv_leftWap, mTvWap);
                checkValue(tv_leftAddress, mTvAddress);
                checkValue(tv_leftCompanyEnvironment, tv_companyEnvironment);

                // The reminder dialog is built once and reused. Its only button is the left one,
                // which does nothing extra, and the right button is disabled.
                if (null == checkDialogRemind && showRemindDialog) {
                    checkDialogRemind = new DialogRemind(DDBPersonInfoActivity.this, new DialogBtnClickListener() {
                        @Override
                        public void leftOnClick(View v) {
                        }

                        @Override
                        public void rightOnClick(View v) {
                        }
                    });
                    checkDialogRemind.setTitleHtml("您的信息还未填写完整");
                    checkDialogRemind.setLeftBtnText("确定");
                    checkDialogRemind.enableRightBtn(false);
                }
                // No save request is sent here, because every field was already stored by its own
                // editor or upload. A complete form just shows the toast and closes.
                if (showRemindDialog) {
                    checkDialogRemind.show();
                } else {
                    showToast("保存成功");
                    finish();
                }

                break;
            case R.id.dd_user_head:
            case R.id.userimg_layout:
                // Without the permission state in isRequireCheck the chooser is not shown, and the
                // app settings page is opened instead.
                if (isRequireCheck) {
                    // cameraWindow must run first, because it lazily creates choosePhotoPop, which
                    // is used on the next line.
                    cameraWindow();
                    choosePhotoPop.showAtLocation(mIvHead, Gravity.BOTTOM, 0, 0, true);
                } else {
                    startAppSettings();
                }
                break;
            case R.id.dd_person_name:
                // Plain text fields share DDUpdateInfoActivity. The "tag" extra and the request
                // code use the same number, and onActivityResult matches on that code to know
                // which row to update with the returned "content".
                Intent editName = new Intent(this, DDUpdateInfoActivity.class);
                editName.putExtra("title", "修改姓名");
                editName.putExtra("tag", 1);
                editName.putExtra("content", mTvName.getText().toString().trim());
                startActivityForResult(editName, 1);
                break;
            case R.id.dd_rel_wechat_num:
                Intent editWechat = new Intent(this, DDUpdateInfoActivity.class);
                editWechat.putExtra("title", "修改微信号");
                editWechat.putExtra("tag", 2);
                editWechat.putExtra("content", mTvWeChat.getText().toString().trim());
                startActivityForResult(editWechat, 2);
                break;
            case R.id.dd_rel_my_job:
                Intent selectIdentity = new Intent(this, DDSelectAdministorsActivity.class);
                // The current position and custom position are passed so the selector can
                // preselect them. Request 4 returns both, and they are written back into
                // mPersonInfo.
                selectIdentity.putExtra("positionName", mPersonInfo.getPositionname());
                selectIdentity.putExtra("positionCustomized", mPersonInfo.getPositioncustomized());
                startActivityForResult(selectIdentity, 4);
                break;
            case R.id.dd_rel_team:
                Intent liangdian = new Intent(this, DDBossLiangDianActivity.class);
                // The tag list is handed over through the transfer cache under this key. The
                // result for request 12 reads the edited list back from the same key and removes
                // it.
                DDUtils.saveTransferCache("intent_ddexpectindustry_info", list);
                startActivityForResult(liangdian, 12);
                break;
            case R.id.dd_rel_team_info:
                Intent teamInfo = new Intent(this, DDUpdateInfoActivity.class);
                teamInfo.putExtra("title", "团队介绍");
                teamInfo.putExtra("tag", 5);
                teamInfo.putExtra("content", mTvTeamInfo.getText().toString().trim());
                startActivityForResult(teamInfo, 5);
                break;
            case R.id.dd_rel_brief:
                Intent companybrief = new Intent(this, DDUpdateInfoActivity.class);
                companybrief.putExtra("title", "修改公司简称");
                companybrief.putExtra("tag", 6);
                companybrief.putExtra("content", mTvCompanyShortName.getText().toString().trim());
                startActivityForResult(companybrief, 6);
                break;
            case R.id.dd_rel_industry:
                Intent companyhangye = new Intent(this, DDIndustryActivity.class);
                startActivityForResult(companyhangye, 7);
                break;
            case R.id.dd_rel_scale:
                // Asks for the value list with tag 6. getDDValueList receives it and shows it as
                // an action sheet.
                getSelectData(6);
                break;
            case R.id.dd_rel_org_name:
                Intent companygongsiquancheng = new Intent(this, DDUpdateInfoActivity.class);
                companygongsiquancheng.putExtra("title", "修改公司全称");
                companygongsiquancheng.putExtra("tag", 8);
                companygongsiquancheng.putExtra("content", mTvCompanyAllName.getText().toString().trim());
                startActivityForResult(companygongsiquancheng, 8);
                break;
            case R.id.dd_rel_org_wap:
                Intent companywangzhan = new Intent(this, DDUpdateInfoActivity.class);
                companywangzhan.putExtra("title", "修改公司网站");
                companywangzhan.putExtra("tag", 9);
                companywangzhan.putExtra("content", mTvWap.getText().toString().trim());
                startActivityForResult(companywangzhan, 9);
                break;
            case R.id.dd_rel_org_address:
                Intent editAddress = new Intent(this, DDUpdateInfoActivity.class);
                editAddress.putExtra("title", "修改公司地址");
                editAddress.putExtra("tag", 10);
                editAddress.putExtra("content", mTvAddress.getText().toString().trim());
                startActivityForResult(editAddress, 10);
                break;
            case R.id.dd_rel_org_style:
                // ddcompanymian is filled only by a successful tag 4 query, so the photo editor
                // cannot open without it.
                if (ddcompanymian == null) {
                    DDUtils.showToast("办公环境数据获取失败，请退出当前页面重新进入！");
                    break;
                }
                Intent environmentIntent = new Intent(this, DDGongsiImageShowActivity.class);
                // Current company photos go through the transfer cache. On request 22 the photo
                // count is refreshed by querying the server again rather than by reading the
                // cache.
                DDUtils.saveTransferCache("intent_gongsifengcai", ddcompanymian.getCompanyshow());
                startActivityForResult(environmentIntent, 22);
                break;
            default:
                break;
        }
    }

    /**
     * 选择公司规模
     **/
    private List<DDVaule> guimoList = null;
    /**
     * Remembers which list tag the open action sheet belongs to, so onClick(int) knows how to read
     * the picked index.
     */
    private int selectIndex = 0;

    @Override
    public void getDDValueList(int tag, List<DDVaule> list) {
        super.getDDValueList(tag, list);
        String title = "";
        selectIndex = tag;
        switch (tag) {
            case 6:
                title = getString(R.string.select_gsgm);
                guimoList = list;
                break;
            default:
                break;
        }
        // A new sheet is built only when none is showing, so repeated taps do not stack dialogs.
        if (dialog == null || !dialog.isShow()) {
            dialog = new ActionSheetDialog(this).builder().setTitle(title).setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem(list, this);
            dialog.show();
        }
    }

    @Override
    public void onClick(int which) {
        switch (selectIndex) {
            case 6: //公司规模
                // The sheet's item number is used minus one, so item 1 maps to guimoList index 0.
                DDVaule ddVaule = guimoList.get(which - 1);
                // The chosen label is kept in gongsiguimo so that the tag 2 callback can show it
                // once the server accepts the size id.
                gongsiguimo = ddVaule.getValue();
                RequestParams params = new RequestParams();
                params.put("size_id", ddVaule.getId());
                DDHttpUtils.postHttp("employer_set_company_size.php", params, 2, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // Every response, including failures, first passes through the base callback; an error
        // stops here with its message and no view changes.
        super.callback(data, tag);
        if (data.isErrorCaught()) {
            showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                case 1: //上传头像
                    hasIcon = true;
                    tv_leftIcon.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    // The new avatar is drawn from the same source that was uploaded. That is
                    // either the bytes of the chosen default icon or the cropped file at
                    // imagePath, depending on isSelectMoren.
                    if (isSelectMoren) {
                        mIvHead.setImageBitmap(BitmapFactory.decodeByteArray(bossOrNiuRenIcon, 0, bossOrNiuRenIcon.length));
                    }else {
                        mIvHead.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                    }
                    break;
                case 2:
                    mTvCompanyScale.setText(gongsiguimo);
                    mTvCompanyScale.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftCompanyScale.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 3:
                    // Tag 3 replaces mPersonInfo with the server profile. From this point row taps
                    // are allowed, and the position selector and save check read from it.
                    BaseJSONObject baseJSONObject = data.getJsonResult().optBaseJSONObject("data");
                    mPersonInfo = new DDPersonInfo(baseJSONObject);
                    String urlIcon = mPersonInfo.getLogo();
                    //修改字符串字样，删除“logo/”
                    if (!DDStringUtils.isNull(urlIcon)) {
                        // The stored logo path carries a "logo/" prefix that getLogoImgUrl
                        // presumably already covers, e.g. "logo/a.png" becomes "a.png". An empty
                        // logo leaves hasIcon false, and the loader then shows img_account.
                        urlIcon = urlIcon.replace("logo/", "");
                        hasIcon = true;
                    }else {
                        hasIcon = false;
                    }
                    ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl() + urlIcon, mIvHead, R.drawable.img_account);
                    //设置相关信息(设置后可以调颜色判断是否填写）
                    ViewUtils.setText(mTvName, mPersonInfo.getName(), "必填");
                    ViewUtils.setText(mTvWeChat, mPersonInfo.getWeixin(), "必填");
                    // A custom position wins over the preset position name whenever it is
                    // non-empty, the same rule request 4 applies.
                    if (!DDStringUtils.isNull(mPersonInfo.getPositioncustomized())) {
                        ViewUtils.setText(mTvIdentity, mPersonInfo.getPositioncustomized(), "必填");
                    } else {
                        ViewUtils.setText(mTvIdentity, mPersonInfo.getPositionname(), "必填");
                    }
                    // The count arrives as a string; "3" shows "3个标签", while an empty value or "0"
                    // shows "必填" so the save check treats it as missing.
                    if (!DDStringUtils.isNull(mPersonInfo.getTeamhighlightscount()) && !"0".equals(mPersonInfo.getTeamhighlightscount())) {
                        ViewUtils.setText(mTvTeamVirtue, mPersonInfo.getTeamhighlightscount() + "个标签");
                    } else {  //高亮标签0个，显示 "必填”
                        mTvTeamVirtue.setText("必填");
                    }
                    ViewUtils.setText(mTvCompanyShortName, mPersonInfo.getCompanyshortname(), "必填");
                    ViewUtils.setText(mTvCompanyIndustry, mPersonInfo.getIndustry(), "必填");
                    ViewUtils.setText(mTvCompanyScale, mPersonInfo.getCompanysize(), "必填");
                    ViewUtils.setText(mTvCompanyAllName, mPersonInfo.getCompanyfullname(), "必填");
                    ViewUtils.setText(mTvWap, mPersonInfo.getCompanywebsite(), "必填");
                    ViewUtils.setText(mTvAddress, mPersonInfo.getCompanyaddress(), "必填");
                    ViewUtils.setText(mTvTeamInfo, mPersonInfo.getTeamintro(), "必填");
                    ViewUtils.setText(mTvTeamInfo, mPersonInfo.getTeamintro(), "必填");
                    // The loaded tags become the list that the tag editor later receives.
                    list = mPersonInfo.getTeamhighlights();
                    break;
                case 4:  //公司环境
                    String result = data.getResult();
                    Gson gson = new Gson();
                    // The company info reply is parsed with Gson from the raw result, unlike tag
                    // 3, which reads the BaseJSONObject.
                    DDEmployerQueryCompanyInfo employerQueryCompanyInfo = gson.fromJson(result, DDEmployerQueryCompanyInfo.class);
                    ddcompanymian = employerQueryCompanyInfo.getData();
                    // A null or empty photo list shows "必填"; otherwise the count is shown, e.g. 2
                    // photos give "2张照片".
                    if (ddcompanymian.getCompanyshow() == null || ddcompanymian.getCompanyshow().size() == 0) {
                        tv_companyEnvironment.setText("必填");
                    } else {
                        tv_companyEnvironment.setText(ddcompanymian.getCompanyshow().size() + "张照片");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected Uri uri;

    /**
     * 各编辑页和相册页返回的值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled editors change nothing, and the row keeps its old value and colour.
        if (resultCode == RESULT_OK) {  //如果返回码是可用的
            String contents = "";
            // contents stays "" when the editor returns no "content" extra, so a text row can be
            // set to empty.
            if (data != null && data.hasExtra("content")) {
                contents = data.getExtras().getString("content");
            }
            switch (requestCode) {
                case 1:
                    mTvName.setText(contents);
                    mTvName.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftName.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 2:
                    // The WeChat id is also saved to preferences, which no other row does.
                    PreferencesUtils.saveWeChar(contents);
                    mTvWeChat.setText(contents);
                    mTvWeChat.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftWeChat.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 4:
                    // Position results come in their own extras rather than "content". They update
                    // mPersonInfo so that the next visit to the selector starts from them.
                    String positionName = data.getStringExtra("positionName");
                    String positionCustomized = data.getStringExtra("positionCustomized");
                    mPersonInfo.setPositionname(positionName);
                    mPersonInfo.setPositioncustomized(positionCustomized);
                    if (DDStringUtils.isNull(positionCustomized)) {
                        mTvIdentity.setText(positionName);
                    } else {
                        mTvIdentity.setText(positionCustomized);
                    }
                    // The colours change only if at least one of the two values is non-empty;
                    // otherwise the row keeps its earlier look.
                    if (!DDStringUtils.isNull(positionName) || !DDStringUtils.isNull(positionCustomized)) {
                        mTvIdentity.setTextColor(getResources().getColor(R.color.dd_font_tip));
                        tv_leftIdentity.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    }
                    break;
                case 5:  //团队介绍回调
                    mTvTeamInfo.setText(contents);
                    mTvTeamInfo.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftTeamInfo.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 6://修改公司简称回调
                    mTvCompanyShortName.setText(contents);
                    mTvCompanyShortName.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftCompanyShortName.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 7:
                    // The industry selector returns its choice through the transfer cache under
                    // "ddindustry". It is read and then removed so that a later return cannot
                    // reuse it.
                    DDVaule hangye = (DDVaule) DDUtils.getTransferCache("ddindustry");
                    mTvCompanyIndustry.setText(hangye.getValue());
                    DDUtils.removeTransferCache("ddindustry");
                    mTvCompanyIndustry.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftCompanyIndustry.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 8: //修改公司全称回调
                    mTvCompanyAllName.setText(contents);
                    mTvCompanyAllName.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftCompanyAllName.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 9: //修改网址回调
                    mTvWap.setText(contents);
                    mTvWap.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftWap.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 10: //修改公司地址回调
                    mTvAddress.setText(contents);
                    mTvAddress.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftAddress.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 12://标签标注页回调页
                    // The edited tags are read back from the key set before launch. The key is
                    // removed only when the list is there.
                    list = (List<DDVaule>) DDUtils.getTransferCache("intent_ddexpectindustry_info");
                    if (list != null) {
                        mTvTeamVirtue.setText(list.size() + "个标签");
                        DDUtils.removeTransferCache("intent_ddexpectindustry_info");
                    } else {
                        // With no list in the cache the tags are reset to an empty list, shown as
                        // "0个标签".
                        list = new ArrayList<>();
                        mTvTeamVirtue.setText(list.size() + "个标签");
                    }
                    mTvTeamVirtue.setTextColor(getResources().getColor(R.color.dd_font_tip));
                    tv_leftTeamVirtue.setTextColor(getResources().getColor(R.color.dd_font_dark));
                    break;
                case 22://公司风采
                    // After the photo editor closes, the company info is queried again with tag 4,
                    // and the photo count updates in callback.
                    DDHttpUtils.postHttp("employer_query_companyinfo.php", new RequestParams(), 4, this);
                    break;
                case ChoosePhotoPop.REQUEST_CAMERA:    //拍照回调
                    // A camera shot is cropped from the URI that choosePhotoPop gave to the
                    // camera; the crop result comes back as request 150.
                    ClipImageActivity.startActivity(this, choosePhotoPop.getUri(), 150);
                    break;
                case ChoosePhotoPop.REQUEST_GALLERY:   //选择头像回调
                    if (data != null) {
                        // A gallery pick is cropped from the URI in the returned intent; nothing
                        // happens if the intent is missing.
                        ClipImageActivity.startActivity(this, data.getData(), 150);
                    }
                    break;
                case 150:
                    if (data != null) {
                        // The cropped path is kept in imagePath so that a successful upload (tag 1)
                        // can decode and show the same file.
                        imagePath = data.getStringExtra("image");
                        try {
                            // This is cleared before the upload so that the tag 1 callback draws
                            // from imagePath and not from the default icon bytes.
                            isSelectMoren = false;
                            RequestParams params = new RequestParams();
                            // The upload file is named from the current date and time plus ".png".
                            // A missing file goes to the catch below, so no upload is sent and
                            // imagePath keeps the new path.
                            params.put("file", DDImageUtils.getUploadFile(DDApplication.getInstance(), imagePath, DDDateUtils.getDateTime() + ".png"));
                            DDHttpUtils.postHttp("employer_upload_logo.php", params, 1, this);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            DDUtils.showToast("获取图片失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created once by cameraWindow and reused; its camera URI is read again when the camera
     * returns.
     */
    private ChoosePhotoPop choosePhotoPop;

    public void cameraWindow() {
        if (choosePhotoPop == null) {
            // defaultIconItemListener is passed in so that picking a built-in icon uploads it
            // directly, skipping the camera and crop steps.
            choosePhotoPop = new ChoosePhotoPop(this, DDUtils.getVersionForClient(), defaultIconItemListener);
        }
    }

    /**
     * Bytes of the last chosen built-in icon; the tag 1 callback decodes them when isSelectMoren
     * is true.
     */
    private byte[] bossOrNiuRenIcon;

    /**
     * 选择默认头像后上传
     */
    private AdapterView.OnItemClickListener defaultIconItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a built-in icon is gated by isRequireCheck the same way as opening the
            // chooser; without it the settings page opens.
            if (isRequireCheck) {
                choosePhotoPop.getDefaultIconPop().dismiss();
                try {
                    isSelectMoren = true;
                    // The icon bytes come from DDUtils.isBossOrNiuRenIcon with the tapped
                    // position. They are kept in the field so that a successful upload shows the
                    // same bytes.
                    bossOrNiuRenIcon = DDUtils.isBossOrNiuRenIcon(true, position);
                    startProgressDialog();
                    RequestParams params = new RequestParams();
                    // The bytes are sent as a stream named "user_icon.png" to the same upload
                    // endpoint and tag 1 as a cropped photo, so one callback handles both.
                    params.put("file", new ByteArrayInputStream(bossOrNiuRenIcon), "user_icon.png");
                    DDHttpUtils.postHttp("employer_upload_logo.php", params, 1, DDBPersonInfoActivity.this);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    DDUtils.showToast("获取图片失败");
                    // Each failure path stops the progress dialog started above, because no
                    // request is sent.
                    stopProgressDialog();
                } catch (IOException e) {
                    stopProgressDialog();
                    DDUtils.showToast("获取图片失败");
                    e.printStackTrace();
                }
            } else {
                startAppSettings();
            }
        }
    };

    /**
     * Holds the picked company scale label between the size request and its tag 2 reply.
     */
    private String gongsiguimo = "";//企业规模

    private String financing = "";//融资阶段
    /**
     * Company info from the last successful tag 4 query; the office photo row needs it to open.
     */
    private DDEmployerQueryCompanyInfoData ddcompanymian;
    /**
     * The action sheet last shown; it is kept so a new one is built only when this one is not
     * showing.
     */
    ActionSheetDialog dialog;
    /**
     * The save reminder, created on the first incomplete save and reused after that.
     */
    DialogRemind checkDialogRemind;
    /**
     * Set during a save when any required field or the avatar is missing; it decides between
     * showing the reminder and finishing.
     */
    boolean showRemindDialog;
}
