package com.app.dingdong.client.bean.gson;

/**
 * resume_show: 1 = the resume is visible to employers.
 */
public class DDJobfinderResumeShowStateData {
    private int resume_show;

    public int getResume_show() {
        return resume_show;
    }
}
