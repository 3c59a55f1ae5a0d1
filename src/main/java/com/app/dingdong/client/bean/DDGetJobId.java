package com.app.dingdong.client.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the "setjob" IM command: which user talks about which job.
 */
public class DDGetJobId {
    private String userId;
    private String jobId;

    public DDGetJobId(String userId, String jobId) {
        this.userId = userId;
        this.jobId = jobId;
    }

    /** {"userid":..,"jobid":..} */
    public JSONObject toJSONData() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userid", userId);
        json.put("jobid", jobId);
        return json;
    }
}
