package com.app.dingdong.client.bean.gson;

/**
 * An interview: type "1" on site / "2" online, time "yyyy-MM-dd HH:mm", contact, place, remark.
 */
public class DDInterviewDataInterview {
    private String type;
    private String interviewdt;
    private String link_mobile;
    private String address;
    private String remark;

    public String getType() {
        return type;
    }

    public String getInterviewdt() {
        return interviewdt;
    }

    public String getLink_mobile() {
        return link_mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }
}
