/*
 * Edits the job seeker's basic profile. The saved résumé is loaded with tag 0 to fill in name, sex
 * and experience, while the WeChat id comes from local preferences for the current user. Sex and
 * experience are saved as soon as one is picked, each under its own tag, and the label changes
 * only after the server accepts. The save button chains two requests: the name (tag 1) and, on
 * success, the WeChat id (tag 4), which is then stored locally before the screen closes.
 * Experience options are fetched again on each tap of the row (tag 5) and shown in an action
 * sheet.
 */
package com.app.dingdong.client.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.bean.DDVaule;
import com.app.dingdong.client.dialog.ActionSheetDialog;
import com.app.dingdong.client.util.DDStringUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.util.ViewUtils;
import com.base.app.http.util.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛人基本信息：姓名、微信号（右上角保存），性别、工作年限（选中即保存）。
 */
public class DDPersonInfoActivity extends BaseActivity implements ActionSheetDialog.OnSheetItemClickListener {

    /**
     * The strings are posted as-is as the sex value; the dialog index maps straight into this
     * array.
     */
    private static final String[] SEXES = new String[]{"男", "女"};

    private EditText mEtName;
    private EditText mEtWeixin;
    private TextView mTvSex;
    private TextView mTvExp;
    /**
     * Filled from the tag 5 reply; action-sheet indices map into it offset by one.
     */
    private List<DDVaule> mExpList = new ArrayList<>();
    /**
     * mSex and mExp hold a pending pick until the server accepts it; tags 2 and 3 then copy them
     * into the labels.
     */
    private String mSex;
    private String mExp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_personinfo);
        initView();
        post("jobfinder_view_myself_resume.php", 0);
    }

    public void initView() {
        getTopView();
        mCenter.setText("基本信息");
        mRightLayout.setVisibility(View.VISIBLE);
        mRightImg.setVisibility(View.GONE);
        mFilterTv.setVisibility(View.VISIBLE);
        mFilterTv.setText("保存");
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtWeixin = (EditText) findViewById(R.id.et_weixin);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvExp = (TextView) findViewById(R.id.tv_exp);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_exp).setOnClickListener(this);
        // The WeChat id is not taken from the résumé. It is read from preferences keyed by user id
        // and written back there only after tag 4 succeeds.
        String weixin = PreferencesUtils.getJobFinderWechat(PreferencesUtils.getUserId());
        if (weixin != null) {
            mEtWeixin.setText(weixin);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_right_layout:
            case R.id.filter_textView:
                // Only the name is required; an empty WeChat id is still posted in the second
                // step.
                if (DDStringUtils.isNull(mEtName.getText().toString().trim())) {
                    showToast("请输入姓名");
                    return;
                }
                // 先保存姓名，成功后再保存微信号
                postField("jobfinder_set_name.php", "value", mEtName.getText().toString().trim(), 1);
                break;
            case R.id.rl_sex:
                new AlertDialog.Builder(this).setTitle("选择性别").setItems(SEXES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSex = SEXES[which];
                        // mSex is set before the request so tag 2 can show it. If the save fails,
                        // the label keeps its old text.
                        postField("jobfinder_set_sex.php", "value", mSex, 2);
                    }
                }).show();
                break;
            case R.id.rl_exp:
                // The options are loaded first; the action sheet opens only from the tag 5 reply.
                post("query_experience.php", 5);
                break;
        }
    }

    /**
     * 工作年限选择（which 从 1 开始）
     */
    @Override
    public void onClick(int which) {
        // which starts at 1, so which 1 reads mExpList index 0. The id is posted, and the value is
        // kept for the label.
        DDVaule vaule = mExpList.get(which - 1);
        mExp = vaule.getValue();
        postField("jobfinder_set_exp.php", "value", vaule.getId(), 3);
    }

    @Override
    public void callback(ResponseData data, int tag) {
        super.callback(data, tag);
        if (isOk(data)) {
            switch (tag) {
                case 0:
                    DDTouristWjlInfo info = new DDTouristWjlInfo(data.getJsonResult().optBaseJSONObject("data"));
                    // A null name leaves the field as it is; empty sex or experience falls back to
                    // the prompt text through ViewUtils.setText.
                    if (info.getName() != null) {
                        mEtName.setText(info.getName());
                    }
                    ViewUtils.setText(mTvSex, info.getSex(), "请选择");
                    ViewUtils.setText(mTvExp, info.getExperience(), "请选择");
                    break;
                case 1:
                    // Second step of the save, run only after the name was accepted. If this step
                    // fails, the name stays saved and the screen stays open.
                    postField("jobfinder_set_weixin.php", "value", mEtWeixin.getText().toString().trim(), 4);
                    break;
                case 2:
                    mTvSex.setText(mSex);
                    break;
                case 3:
                    mTvExp.setText(mExp);
                    break;
                case 4:
                    // The local copy is updated only after the server has accepted the WeChat id.
                    PreferencesUtils.saveJobFinderWechat(PreferencesUtils.getUserId(), mEtWeixin.getText().toString().trim());
                    showToast("保存成功");
                    finish();
                    break;
                case 5:
                    // Cleared before refilling, so repeated taps do not stack duplicates and shift
                    // the one-based offsets.
                    mExpList.clear();
                    mExpList.addAll(DDVaule.list(data.getJsonResult().optBaseJSONArray("data")));
                    // The sheet cannot be dismissed with back or a touch outside it.
                    new ActionSheetDialog(this).builder().setTitle("选择工作年限").setCancelable(false)
                            .setCanceledOnTouchOutside(false).addSheetItem(mExpList, this).show();
                    break;
            }
        }
    }
}
