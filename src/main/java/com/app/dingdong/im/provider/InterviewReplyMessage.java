package com.app.dingdong.im.provider;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Chat message carrying the interview notice: the JSON of a DDInterviewReplyBean.
 */
public class InterviewReplyMessage extends MessageContent {

    private String content;

    public static InterviewReplyMessage obtain(String json) {
        InterviewReplyMessage message = new InterviewReplyMessage();
        message.content = json;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return (content == null ? "" : content).getBytes(Charset.forName("UTF-8"));
    }
}
