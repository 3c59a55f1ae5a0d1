/*
 * Opens a one-to-one chat screen from an intent URI and adds interview actions on top of it.
 * onCreate reads the target id, title and conversation type from the URI, sets which interview
 * buttons show based on DDUtils.getVersionForClient(), and passes a rebuilt URI to the embedded
 * ConversationFragment. Tapping an interview button stores interviewClickType and opens a confirm
 * dialog. Confirming leads down one of three paths: start a video call directly; check the
 * balance, save the interview and then call; or open InterviewSendActivity, whose result is sent
 * to the peer as two IM messages. The two HTTP replies come back through callback and are told
 * apart by tag 0 and tag 1.
 */
package com.app.dingdong.im.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.dingdong.client.R;
import com.app.dingdong.client.activity.InterviewSendActivity;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.bean.IMCallMoneyCheck;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.constant.IDDFieldConstants;
import com.app.dingdong.client.constant.IDDProtocalConstants;
import com.app.dingdong.client.dialog.DDProgressDialog;
import com.app.dingdong.client.dialog.DialogBtnClickListener;
import com.app.dingdong.client.dialog.DialogRemind;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.im.bean.DDInterviewBean;
import com.app.dingdong.im.bean.DDInterviewReplyBean;
import com.app.dingdong.im.provider.InterviewMessage;
import com.app.dingdong.im.provider.InterviewReplyMessage;
import com.base.app.http.BaseJSONObject;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements IRequestCallback so that this activity itself receives the prePayRule reply (tag 0)
 * and the saveInterview reply (tag 1).
 */
public class ConversationActivity extends FragmentActivity implements
        View.OnClickListener, IRequestCallback, IDDFieldConstants,
        IDDProtocalConstants {

    /**
     * Peer id from the "targetId" query parameter. It is used as the chat target, and with its
     * suffix stripped it is also sent as the employer or job-seeker id.
     */
    private String mTargetId;

    /**
     * Parsed from the URI's last path segment and reused when the fragment URI is rebuilt and when
     * a video call is placed.
     */
    private Conversation.ConversationType mConversationType;

    /**
     * Shown as the header text and also saved as the peer's real name for the interview.
     */
    private String title;

    /**
     * Low-balance dialog, built anew each time checkCallMoney finds too little money.
     */
    DialogRemind checkDialogRemind;

    /**
     * Confirm dialog, created on first use and then reused; its title is reset on each show.
     */
    DialogRemind dialogRemind;

    /**
     * Set back to null once dismissed, so the next startProgressDialog builds a new one.
     */
    DDProgressDialog mPostingdialog;

    /**
     * 1 means an online interview and 2 means an invitation. The confirm handler reads it when the
     * button is tapped, so it must be set before the dialog is shown.
     */
    private int interviewClickType;

    /**
     * Counts successful sends of the interview message only; the reply message does not change it.
     */
    int interviewSentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        Intent intent = getIntent();
        // With no data URI the layout is shown, but no fragment URI is set and the fields stay
        // null.
        if (intent == null || intent.getData() == null) {
            return;
        }
        mTargetId = intent.getData().getQueryParameter("targetId");
        // 标题
        title = intent.getData().getQueryParameter("title");
        TextView mCenter = (TextView) findViewById(R.id.center_textview);
        findViewById(R.id.arrow_layout).setOnClickListener(this);
        mCenter.setText(title);

        // For example, a last segment of "private" becomes "PRIVATE" and maps to
        // ConversationType.PRIVATE. A segment that is not an enum name makes valueOf throw
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.US));

        // Registers the logged-in user's id, name and logo with the IM kit as the current user.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(PreferencesUtils.getUserId(),
                PreferencesUtils.getUserName(), Uri.parse(PreferencesUtils.getUserLogo())));

        findViewById(R.id.rl_interviewOnLine).setOnClickListener(this);
        findViewById(R.id.rl_interviewInvitation).setOnClickListener(this);
        // The customer-service chat hides the whole interview bar, so neither button can be tapped
        // there.
        if (mTargetId.equals(IDDConstants.PREFS_XIAODINGDONGKEFU_ID)) {
            // 如果是叮咚客服，隐藏在线面试和发起面试
            findViewById(R.id.ll_interview).setVisibility(View.GONE);
        } else if (DDUtils.getVersionForClient() == 0) {
            // Version 0 shows only the online-interview button. The user is saved as the job
            // seeker and the peer title as the boss.
            findViewById(R.id.rl_interviewInvitation).setVisibility(View.GONE);
            findViewById(R.id.iv_interviewLine).setVisibility(View.VISIBLE);
            // 赋值面试双方的真实姓名
            PreferencesUtils.saveTalkCattleName(PreferencesUtils.getUserName());
            PreferencesUtils.saveTalkBossName(title);
        } else {
            // Any other version shows both buttons with the roles swapped: the peer title is the
            // job seeker and the user is the boss.
            findViewById(R.id.rl_interviewInvitation).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_interviewLine).setVisibility(View.VISIBLE);
            // 赋值面试双方的真实姓名
            PreferencesUtils.saveTalkCattleName(title);
            PreferencesUtils.saveTalkBossName(PreferencesUtils.getUserName());
        }
        // Must run after mConversationType and mTargetId are set, because both go into the
        // fragment URI.
        enterFragment(mConversationType, mTargetId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The type is stored first because showRemindDialog picks its title from it and the
            // confirm handler picks its path from it.
            case R.id.rl_interviewOnLine:// 在线面试
                interviewClickType = 1;
                showRemindDialog();
                break;
            case R.id.rl_interviewInvitation:// 发起面试
                interviewClickType = 2;
                showRemindDialog();
                break;
            case R.id.arrow_layout:
                DDUtils.hideKeyBoard(this);
                finish();
                break;
        }
    }

    /**
     * The title is chosen from the version and interviewClickType. Version 0 with type 2 keeps the
     * empty title.
     */
    private void showRemindDialog() {
        if (dialogRemind == null) {
            dialogRemind = new DialogRemind(this, new DialogBtnClickListener() {

                @Override
                public void rightOnClick(View v) {
                    // Version 0 always goes straight to the video call. Otherwise type 1 runs the
                    // balance check and type 2 opens the invitation screen.
                    if (DDUtils.getVersionForClient() == 0) {
                        beginInterviewVideo();
                    } else {
                        if (interviewClickType == 1) {
                            cehckBalance();
                        } else {
                            beginInterRequest();
                        }
                    }

                }

                @Override
                public void leftOnClick(View v) {

                }
            });
        }
        String title = "";
        if (DDUtils.getVersionForClient() == 0) {
            if (interviewClickType == 1) {
                title = "确定要和BOSS在线面试吗？";
            }
        } else {
            if (interviewClickType == 1) {
                title = "确定要和牛人在线面试吗？";
            } else {
                title = "确定要和牛人邀约面试吗？";
            }
        }
        dialogRemind.setTitle(title);
        dialogRemind.setLeftBtnText("取消");
        dialogRemind.setRightBtnText("确定");
        dialogRemind.setLeftBtnColor(getResources().getColor(R.color.red));
        dialogRemind.show();
    }

    /**
     * 开始邀请牛人面试界面
     */
    public void beginInterRequest() {
        // Request code 11 is the only code that onActivityResult acts on.
        Intent i = new Intent(this, InterviewSendActivity.class);
        i.putExtra("mTargetId", mTargetId);
        startActivityForResult(i, 11);
    }

    /**
     * 开始检查最少余额，可以多少时间的接口
     */
    private void cehckBalance() {
        // Shows the progress dialog, then posts empty params with tag 0. The dialog is closed in
        // callback, either on error, on a low balance, or after tag 1.
        startProgressDialog();
        RequestParams params = new RequestParams();
        DDHttpUtils.postHttp("interview.php?act=prePayRule", params, 0, false, this);
    }

    public void startProgressDialog() {
        if (mPostingdialog == null) {
            mPostingdialog = new DDProgressDialog(this, "加载中···");
        }
        // Guards against calling show twice when this runs while the dialog is already up.
        if (!mPostingdialog.isShowing()) {
            mPostingdialog.show();
        }
    }

    public void stopProgressDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

    /**
     * Continues only if requestPermissions returns true for both camera and microphone. It then
     * refuses when an existing call session has an active time above 0, or when there is no
     * connected and available network. A call is placed only for PRIVATE conversations.
     */
    public void beginInterviewVideo() {
        // 检查摄像头和录音权限
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};

        if (PermissionCheckUtil.requestPermissions(this, permissions)) {
            RongCallSession profile = RongCallClient.getInstance().getCallSession();
            if (profile != null && profile.getActiveTime() > 0) {
                Toast.makeText(this, getString(R.string.rc_voip_call_start_fail), Toast.LENGTH_SHORT).show();
                return;
            }

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected() || !info.isAvailable()) {
                Toast.makeText(this, getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                // The implicit single-video action is limited to this app's package by setPackage
                // and carries an outgoing-call action. NEW_TASK is added before starting it.
                Intent intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
                intent.putExtra("conversationType", mConversationType.getName().toLowerCase());
                intent.putExtra("targetId", mTargetId);
                intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(getPackageName());
                startActivity(intent);
            }
        }

    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager()
                .findFragmentById(R.id.conversation);

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result from InterviewSendActivity that carries data.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            if (data != null) {
                // 面试通知回复消息发送
                Gson gson = new Gson();
                // Both beans are turned into JSON with the same Gson instance and sent as separate
                // private messages, reply first. The second send does not wait for the first one
                // to finish.
                DDInterviewReplyBean replyBean = (DDInterviewReplyBean) data
                        .getSerializableExtra("replyBean");
                String replyJson = gson.toJson(replyBean);
                RongIM.getInstance().getRongIMClient()
                        .sendMessage(Conversation.ConversationType.PRIVATE, mTargetId,
                                InterviewReplyMessage.obtain(replyJson), "", "",
                                new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onSuccess(Integer integer) {


                                    }

                                    @Override
                                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
                // 面试通知消息发送
                DDInterviewBean interviewBean = (DDInterviewBean) data
                        .getSerializableExtra("interviewBean");
                String interviewJson = gson.toJson(interviewBean);
                RongIM.getInstance().getRongIMClient()
                        .sendMessage(Conversation.ConversationType.PRIVATE, mTargetId,
                                InterviewMessage.obtain(interviewJson), "", "",
                                new RongIMClient.SendMessageCallback() {
                                    @Override
                                    public void onSuccess(Integer integer) {
                                        // Runs only when the interview message is delivered
                                        // successfully. Failures are ignored in both callbacks.
                                        interviewSentCount++;
                                    }

                                    @Override
                                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                                    }
                                });
            }
        }
    }

    /**
     * 检查余额
     */
    private boolean checkCallMoney(IMCallMoneyCheck callMoneyCheck) {
        // Returns false and shows a dialog only when money is strictly below min_money. For
        // example, money 5 with min 10 shows 10 in the dialog and returns false; money 10 with min
        // 10 passes.
        boolean return_value = true;
        if (callMoneyCheck.getMoney() < callMoneyCheck.getMin_money()) {
            checkDialogRemind = new DialogRemind(
                    this, new DialogBtnClickListener() {

                @Override
                public void rightOnClick(View v) {
                }

                @Override
                public void leftOnClick(View v) {

                }
            });
            String htmlTitle = "";
            // HTML text that shows the minimum amount and the per-minute rate in red.
            htmlTitle = "您好,视频服务保底资费为" + "<font color='#FF2F2F'>"
                    + callMoneyCheck.getMin_money()
                    + "元</font>,<br/>视频面试服务资费:<font color='#FF2F2F'>0.18元/分</font>,<br/>请前往充值页面进行充值。";
            checkDialogRemind.setTitleHtml(htmlTitle);
            checkDialogRemind.setLeftBtnText("取消");
            checkDialogRemind.setRightBtnText("确定");
            checkDialogRemind.setLeftBtnColor(getResources().getColor(
                    R.color.red));
            checkDialogRemind.show();

            return_value = false;
        }
        return return_value;
    }

    @Override
    public void callback(ResponseData data, int tag) {
        // An error on either tag closes the progress dialog and toasts the error message.
        if (data.isErrorCaught()) {
            stopProgressDialog();
            DDUtils.showToast(data.getErrorMessage());
        } else {
            switch (tag) {
                // Tag 0 is the prePayRule reply. If the balance is enough, the interview is saved
                // with tag 1.
                case 0:
                    BaseJSONObject baseJSONObject = data.getJsonResult()
                            .optBaseJSONObject("data");
                    IMCallMoneyCheck callMoneyCheck = new IMCallMoneyCheck(baseJSONObject);
                    if (!checkCallMoney(callMoneyCheck)) {// 金额不够
                        stopProgressDialog();
                        return;
                    }
                    // The job saved locally for this peer supplies job_id.
                    DDWorkPosition ddGouTongJobById = DDUtils
                            .getDDGouTongJobById(mTargetId);
                    RequestParams params = new RequestParams();
                    // In version 0 the peer is the employer, so "_emplyoer" is stripped from the
                    // target id; for example "12_emplyoer" becomes "12". In other versions the
                    // user's own id is used.
                    if (DDUtils.getVersionForClient() == 0) {
                        params.put("emplyoer_id", mTargetId.replace("_emplyoer", ""));
                    } else {
                        params.put("emplyoer_id", PreferencesUtils.getUserId().replace("_emplyoer", ""));
                    }
                    // The interview time is the current moment to the minute, in the device's
                    // default time zone.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String interviewdt = df.format(new Date()); // 面试时间
                    params.put("interviewdt", interviewdt);
                    params.put("job_id", ddGouTongJobById.getJobid());// 职位id
                    // jobfinder_id always comes from mTargetId with "_jobfinder" removed,
                    // whichever version is running.
                    params.put("jobfinder_id", mTargetId.replace("_jobfinder", ""));// 求职者id
                    params.put("type", 2);// 类型
                    params.put("state", 3);// 状态
                    DDHttpUtils.postHttp("interview.php?act=saveInterview", params, 1, false, this);
                    break;
                // Tag 1 is the saveInterview reply. The returned interview id is saved, then the
                // video call starts.
                case 1:
                    stopProgressDialog();
                    // 保存面试id
                    PreferencesUtils.saveInterviewId(data.getJsonResult()
                            .optBaseJSONObject("data").optString("id"));

                    beginInterviewVideo();
                default:
                    break;
            }

        }
    }

}
