/*
 * Plain mutable holder for one interview invitation: each setter stores its argument as given,
 * with no check, so null or badly formatted strings pass through unchanged. Because it is
 * Serializable, an instance can go through standard Java serialization, and its String and int
 * fields all support that.
 */
package com.app.dingdong.im.bean;

import java.io.Serializable;

/**
 * An interview invitation sent in a chat (InterviewMessage carries it as JSON).
 */
public class DDInterviewBean implements Serializable {

    private String interviewId;
    /**
     * 1 video interview, 0 in person.
     */
    private int interviewType;
    /**
     * "yyyy-MM-dd HH:mm".
     */
    private String interviewTime;
    private String sendTime;
    private String interviewAddress;
    private String interViewPhone;

    public void setInterviewId(String interviewId) {
        this.interviewId = interviewId;
    }

    /**
     * An instance whose type was never set reads 0 here, the in-person value, because an int field
     * starts at 0.
     */
    public int getInterviewType() {
        return interviewType;
    }

    public void setInterviewType(int interviewType) {
        this.interviewType = interviewType;
    }

    public void setInterviewTime(String interviewTime) {
        this.interviewTime = interviewTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getInterviewAddress() {
        return interviewAddress;
    }

    public void setInterviewAddress(String interviewAddress) {
        this.interviewAddress = interviewAddress;
    }

    public String getInterViewPhone() {
        return interViewPhone;
    }

    public void setInterViewPhone(String interViewPhone) {
        this.interViewPhone = interViewPhone;
    }
}
