// Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation: a conversation as listed by
// RongIM.getConversationList() (type, target, title, latest message, its time, unread count), and the
// conversation types. Built by the in-process message store of RongIMClient.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, PUBLIC_SERVICE;

        /** The lower-case name used in conversation Uris, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    private ConversationType conversationType;

    private String targetId;

    private String conversationTitle;

    private MessageContent latestMessage;

    private long sentTime;

    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle,
                        MessageContent latestMessage, long sentTime, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
        this.latestMessage = latestMessage;
        this.sentTime = sentTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public long getSentTime() {
        return sentTime;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
