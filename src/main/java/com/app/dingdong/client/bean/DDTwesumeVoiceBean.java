package com.app.dingdong.client.bean;

import com.base.app.http.BaseJSONObject;

import java.io.Serializable;

/**
 * A recorded voice of one resume part. JSON keys: "setstatus" (0 = no voice), "voiceurl".
 */
public class DDTwesumeVoiceBean implements Serializable {
    private int setStatus;
    private String voiceUrl;

    /** No voice (set status 0). */
    public DDTwesumeVoiceBean() {
    }

    public DDTwesumeVoiceBean(BaseJSONObject json) {
        this.setStatus = json.optInt("setstatus", 0);
        this.voiceUrl = json.optString("voiceurl");
    }

    public int getSetStatus() {
        return setStatus;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
