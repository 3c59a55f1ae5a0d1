/*
 * Adds the interview payload to the code/msg envelope; data is null when Gson finds no "data" key.
 */
package com.app.dingdong.client.bean.gson;

/**
 * Answer of interview.php?act=getInterview (Gson).
 */
public class DDInterview extends DDBaseBean {
    private DDInterviewData data;

    public DDInterviewData getData() {
        return data;
    }
}
