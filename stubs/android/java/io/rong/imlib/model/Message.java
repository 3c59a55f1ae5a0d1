// Stand-in for RongCloud IMLib's io.rong.imlib.model.Message: one stored message of a conversation,
// as kept by the in-process message store of RongIMClient.
package io.rong.imlib.model;

/**
 * Holds the six values given to the constructor and only reads them back; nothing changes them
 * afterwards.
 */
public class Message {

    private int messageId;

    private Conversation.ConversationType conversationType;

    private String targetId;

    private MessageContent content;

    private long sentTime;

    private String senderUserId;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId,
                   MessageContent content, long sentTime, String senderUserId) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
        this.sentTime = sentTime;
        this.senderUserId = senderUserId;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }
}
