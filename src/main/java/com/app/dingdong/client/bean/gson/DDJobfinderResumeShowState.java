/*
 * Wraps the resume visibility flag in the code/msg envelope; data is null if the answer has no
 * "data" key.
 */
package com.app.dingdong.client.bean.gson;

/**
 * Answer of jobfinder.php?act=resumeShowState (Gson).
 */
public class DDJobfinderResumeShowState extends DDBaseBean {
    private DDJobfinderResumeShowStateData data;

    public DDJobfinderResumeShowStateData getData() {
        return data;
    }
}
