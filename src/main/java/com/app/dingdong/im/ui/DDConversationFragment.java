/*
 * Extends the IM conversation fragment with a header above the message list that shows the job
 * linked to the peer. onCreateView inflates the header and binds its views; this has to happen
 * before initFragment or initData, because both use mList and the header. initFragment reads
 * targetId from the URI and then either removes the header for customer service, fills it from the
 * locally saved job, or fetches the job over HTTP and saves it first. initData fills the header,
 * re-adds it and sends a "setjob" command message with the user id and job id to the peer.
 */
package com.app.dingdong.im.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDGetJobId;
import com.app.dingdong.client.bean.DDWorkPosition;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.http.DDHttpUtils;
import com.app.dingdong.client.util.DDUtils;
import com.app.dingdong.client.util.ImageLoaderUtil;
import com.app.dingdong.client.util.PreferencesUtils;
import com.app.dingdong.client.view.RoundImageView;
import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandMessage;

public class DDConversationFragment extends ConversationFragment {

    /**
     * Inflated once in onCreateView and then removed and re-added as needed.
     */
    View mHeaderView;

    private View mMsgListView;

    private AutoRefreshListView mList;

    /**
     * Peer id taken from the fragment URI in initFragment. It is used both as the message target
     * and as the key for the saved job.
     */
    String targetId;

    private TextView talkayear_tv, talkedu_tv, talkbossjob_tv, talkgongsi_tv;

    private TextView talkjob_tv, talkmoney_tv, talkjobtitle_tv, talkaddress_tv;
    /**
     * BOSS的头像
     */
    private RoundImageView user_photo;
    /**
     * BOSS的姓名
     */
    private TextView mBossNameTv;

    /**
     * 初始化HeaderView中控件数据
     */
    public void initData(DDWorkPosition ddworkposition) {
        // The logo URL is the base logo URL joined with the job's logo path; img_account is the
        // placeholder.
        ImageLoaderUtil.displayImage(DDUtils.getLogoImgUrl() + ddworkposition.getLogo(), user_photo,
                R.drawable.img_account);
        mBossNameTv.setText(ddworkposition.getEmployername());
        talkjob_tv.setText(ddworkposition.getJobtitle());
        // Joining with "" turns the salary value into text before it is set.
        talkmoney_tv.setText(ddworkposition.getSalary() + "");
        talkjobtitle_tv.setText(ddworkposition.getJobtitle());
        talkaddress_tv.setText(ddworkposition.getCity());
        talkayear_tv.setText(ddworkposition.getExperience());
        talkedu_tv.setText(ddworkposition.getEdu());
        talkbossjob_tv.setText("boss职位：" + ddworkposition.getPosition());
        talkgongsi_tv
                .setText("公司名称：" + ddworkposition.getCompanyfullname());
        try {
            // Removing before adding keeps the header at one copy, even when initData runs again
            // after an HTTP fetch.
            mList.removeHeaderView(mHeaderView);
            mList.addHeaderView(mHeaderView);
            // The JSON built from the user id and job id is sent as a "setjob" command to the
            // peer. Success and failure are only logged.
            DDGetJobId ddgetjobid = new DDGetJobId(
                    PreferencesUtils.getUserId(), ddworkposition.getJobid());
            String value = ddgetjobid.toJSONData().toString();
            RongIM.getInstance()
                    .getRongIMClient()
                    .sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                            CommandMessage.obtain("setjob", value), "", "",
                            new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    Log.e("sendjobid", "SEND SUCCESS");
                                }

                                @Override
                                public void onError(
                                        Integer integer,
                                        RongIMClient.ErrorCode errorCode) {
                                    Log.e("sendjobid", "SEND FAILE");
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jobId is the job to fetch. Tag 0 is local to this anonymous callback.
     */
    public void getInfoHttp(String jobId) {
        // The tag passed is 0, but the callback ignores it. On an error reply nothing happens and
        // the header keeps its old contents.
        RequestParams requestParams = new RequestParams();
        requestParams.put("job_id", jobId);
        DDHttpUtils.getHttp("jobfinder_notloggedin_view_job.php", requestParams,
                0, new IRequestCallback() {
                    @Override
                    public void callback(ResponseData responseData, int tag) {
                        if (!responseData.isErrorCaught()) {
                            DDWorkPosition ddworkposition = new DDWorkPosition(
                                    responseData.getJsonResult()
                                            .optBaseJSONObject("data"));
                            // The user id is set to targetId so that the inserted job can be read
                            // back with getDDGouTongJobById(targetId). The header is then filled
                            // from that stored copy.
                            ddworkposition.setUserid(targetId);
                            DDUtils.insertDDGouTongJob(ddworkposition);
                            DDWorkPosition ddGouTongJobById = DDUtils
                                    .getDDGouTongJobById(targetId);
                            // Fills the header only when the stored job has a non-empty job id.
                            if (ddGouTongJobById != null
                                    && ddGouTongJobById.getJobid() != null
                                    && !TextUtils.isEmpty(ddGouTongJobById
                                    .getJobid())) {
                                initData(ddGouTongJobById);
                                // Refreshes the list so the re-added header is redrawn.
                                getMessageAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        targetId = uri.getQueryParameter("targetId");
        // Customer-service chats drop the header that onCreateView added.
        if (targetId.equals(IDDConstants.PREFS_XIAODINGDONGKEFU_ID)) {
            // 叮咚客服会话不显示职位信息
            mList.removeHeaderView(mHeaderView);
        } else {
            DDWorkPosition ddGouTongJobById = DDUtils
                    .getDDGouTongJobById(targetId);
            // A saved job with a non-empty id is shown at once without a network call.
            if (ddGouTongJobById != null
                    && ddGouTongJobById.getJobid() != null
                    && !TextUtils.isEmpty(ddGouTongJobById.getJobid())) {
                initData(ddGouTongJobById);
            } else {
                try {
                    // Otherwise the job id is looked up for the peer and fetched. Any exception is
                    // printed, and the header stays in place without data.
                    String ddJobId = DDUtils.getDDJobId(targetId);
                    getInfoHttp(ddJobId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The message list is found through the call kit's resource ids, inside the view returned
        // by super.
        mMsgListView = findViewById(view, io.rong.callkit.R.id.rc_layout_msg_list);
        mList = (AutoRefreshListView) findViewById(mMsgListView,
                io.rong.callkit.R.id.rc_list);
        mHeaderView = inflater.inflate(R.layout.dd_layout_chattingtop,
                container, false);
        // Added right away, so the header is visible but empty until initData fills it.
        mList.addHeaderView(mHeaderView);
        user_photo = (RoundImageView) mHeaderView.findViewById(R.id.user_photo);
        mBossNameTv = (TextView) mHeaderView.findViewById(R.id.boss_name);
        talkjob_tv = (TextView) mHeaderView.findViewById(R.id.talkjob_tv);
        talkmoney_tv = (TextView) mHeaderView.findViewById(R.id.talkmoney_tv);
        talkjobtitle_tv = (TextView) mHeaderView
                .findViewById(R.id.talkjobtitle_tv);
        talkaddress_tv = (TextView) mHeaderView
                .findViewById(R.id.talkaddress_tv);
        talkayear_tv = (TextView) mHeaderView.findViewById(R.id.talkayear_tv);
        talkedu_tv = (TextView) mHeaderView.findViewById(R.id.talkedu_tv);
        talkbossjob_tv = (TextView) mHeaderView
                .findViewById(R.id.talkbossjob_tv);
        talkgongsi_tv = (TextView) mHeaderView.findViewById(R.id.talkgongsi_tv);
        return view;
    }

    /**
     * Any String value triggers a full adapter refresh; the value itself is not used.
     */
    public void onEventMainThread(String value) {
        getMessageAdapter().notifyDataSetChanged();
    }

}
