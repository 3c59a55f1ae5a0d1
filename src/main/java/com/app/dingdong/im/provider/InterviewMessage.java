/*
 * Wraps a JSON string as a chat message body: obtain stores the text as given, and encode hands it
 * to the messaging library as UTF-8 bytes.
 */
package com.app.dingdong.im.provider;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

/**
 * Chat message carrying an interview invitation: the JSON of a DDInterviewBean.
 */
public class InterviewMessage extends MessageContent {

    /**
     * Package-private so that the subclass's obtain, in this package, can fill it directly.
     */
    String content;

    public static InterviewMessage obtain(String json) {
        InterviewMessage message = new InterviewMessage();
        message.content = json;
        return message;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        // A null content encodes as zero bytes instead of throwing.
        return (content == null ? "" : content).getBytes(Charset.forName("UTF-8"));
    }
}
