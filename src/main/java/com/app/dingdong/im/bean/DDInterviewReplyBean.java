package com.app.dingdong.im.bean;

import java.io.Serializable;

/**
 * The notice sent in a chat together with an interview invitation (InterviewReplyMessage carries
 * it as JSON).
 */
public class DDInterviewReplyBean implements Serializable {

    private String bossName;
    private String cattleName;
    private int type;

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getCattleName() {
        return cattleName;
    }

    public void setCattleName(String cattleName) {
        this.cattleName = cattleName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
