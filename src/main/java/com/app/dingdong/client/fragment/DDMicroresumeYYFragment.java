/*
 * Shows the four recorded voice sections of the job seeker's resume and plays them. Resume data
 * and the view can arrive in either order; bindVoices runs after both and works only once both
 * exist. Each playable view carries its voice URL as its tag, and onClick uses that tag and the
 * view id to play or pause through MediaUtil.
 */
package com.app.dingdong.client.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.bean.DDTouristWjlInfo;
import com.app.dingdong.client.bean.DDTwesumeVoiceBean;
import com.app.dingdong.client.util.MediaUtil;
import com.base.app.http.util.ResponseData;

import java.io.IOException;

/**
 * 语音微简历：亮点、优势、工作经历、教育经历四段语音，已录制的点一下播放（再点暂停），未录制的显示“未录制”。
 */
public class DDMicroresumeYYFragment extends BaseFragment {

    /**
     * Order must match the voices array in bindVoices, since entries are paired by index.
     */
    private static final int[] VOICE_IDS = new int[]{R.id.tv_voice_strengths, R.id.tv_voice_advantage, R.id.tv_voice_work, R.id.tv_voice_edu};

    private View mView;
    private DDTouristWjlInfo mInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dd_fragment_microresume_yy, container, false);
        bindVoices();
        return mView;
    }

    /**
     * DDMicroresumeAct 把 jobfinder_view_myself_resume.php 的结果交给这里。
     */
    public void handleResumeInfo(ResponseData data) {
        if (data.isErrorCaught()) {
            return;
        }
        mInfo = new DDTouristWjlInfo(data.getJsonResult().optBaseJSONObject("data"));
        bindVoices();
    }

    private void bindVoices() {
        if (mView == null || mInfo == null) {
            return;
        }
        DDTwesumeVoiceBean[] voices = new DDTwesumeVoiceBean[]{mInfo.getStrengthsVoice(), mInfo.getAdvantageVoice(), mInfo.getWorkVoice(), mInfo.getEduVoice()};
        for (int i = 0; i < VOICE_IDS.length; i++) {
            TextView tv = (TextView) mView.findViewById(VOICE_IDS[i]);
            // A section counts as unrecorded if the bean is missing, its status is 0, or its URL
            // is null or empty.
            if (voices[i] == null || voices[i].getSetStatus() == 0 || voices[i].getVoiceUrl() == null || voices[i].getVoiceUrl().length() == 0) {
                tv.setText("未录制");
                // Clearing the tag and listener stops a view that showed a voice earlier from
                // playing a URL that is now gone.
                tv.setTag(null);
                tv.setOnClickListener(null);
            } else {
                tv.setText("播放");
                tv.setTag(voices[i].getVoiceUrl());
                tv.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views without a String tag are unrecorded sections, so clicks on them are ignored.
        if (!(v.getTag() instanceof String)) {
            return;
        }
        final TextView tv = (TextView) v;
        // Playback is tracked by view id, so a second tap on the same section pauses it instead of
        // starting it again.
        if (MediaUtil.isPlayingRecord(v.getId())) {
            MediaUtil.pauseMediaPlayer(v.getId());
            tv.setText("播放");
            return;
        }
        try {
            // The label changes to the pause text only once the player is prepared and started,
            // and returns to the play text when playback completes.
            MediaUtil.playRecord((String) v.getTag(), v.getId(), new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    tv.setText("暂停");
                }
            }, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tv.setText("播放");
                }
            });
        } catch (IOException e) {
            // A failure to open the recording is reported with a toast, and the label keeps
            // showing the play text.
            showToast("播放录音失败");
        }
    }
}
