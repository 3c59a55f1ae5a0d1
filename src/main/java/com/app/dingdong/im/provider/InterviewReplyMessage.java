package com.app.dingdong.im.provider;

/**
 * Chat message carrying the interview notice: the JSON of a DDInterviewReplyBean.
 */
public class InterviewReplyMessage extends InterviewMessage {

    public static InterviewReplyMessage obtain(String json) {
        InterviewReplyMessage message = new InterviewReplyMessage();
        message.content = json;
        return message;
    }
}
