package com.app.dingdong.client.bean.gson;

/**
 * An interview and the job it is about.
 */
public class DDInterviewData {
    private DDInterviewDataInterview interview;
    private DDInterviewDataJob job;

    public DDInterviewDataInterview getInterview() {
        return interview;
    }

    public DDInterviewDataJob getJob() {
        return job;
    }
}
