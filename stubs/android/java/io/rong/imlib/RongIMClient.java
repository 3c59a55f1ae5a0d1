// Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient and for its cloud: there is no RongCloud
// server here, so conversations and messages live in this app process (a static store keyed by
// owner's IM id + conversation type + target id; the owner is the connected user). sendMessage stores
// the message in the sender's conversation with the target and, for a private chat, delivers it to
// the target's conversation with the sender (counted unread there, titled with the sender's name);
// receiveMessage stands in for a message pushed by the cloud (stored, counted unread).
// Listeners and callbacks are called on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    /** Told (on the main thread) that a conversation's messages or unread count changed. */
    public interface OnConversationChangedListener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static class Entry {
        String owner;
        Conversation.ConversationType type;
        String targetId;
        String title;
        List<Message> messages = new ArrayList<>();
        int unread;
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Entry> store = new LinkedHashMap<>();

    private final List<OnConversationChangedListener> listeners = new ArrayList<>();

    private int nextMessageId = 1;

    private String currentUserId;

    /** Display names by IM id (RongIM.setCurrentUserInfo), used to title a delivered conversation. */
    private final Map<String, String> names = new LinkedHashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The IM id of the connected user (set by RongIM.connect), or null before connecting. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public void sendMessage(final Conversation.ConversationType type, final String targetId,
                            MessageContent content, String pushContent, String pushData,
                            final SendMessageCallback callback) {
        final String from = currentUserId;
        final Message message = store(from, type, targetId, content, from, false);
        final boolean deliver = type == Conversation.ConversationType.PRIVATE && from != null
                && !from.equals(targetId);
        if (deliver) {
            store(targetId, type, from, content, from, true);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyChanged(type, targetId);
                if (deliver) {
                    notifyChanged(type, from);
                }
                if (callback != null) {
                    callback.onSuccess(message.getMessageId());
                }
            }
        });
    }

    /** A message from targetId arriving in this conversation: stored and counted unread. */
    public void receiveMessage(final Conversation.ConversationType type, final String targetId,
                               MessageContent content) {
        store(currentUserId, type, targetId, content, targetId, true);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyChanged(type, targetId);
            }
        });
    }

    /** The messages of one conversation, oldest first (command messages included). */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        Entry entry = store.get(key(currentUserId, type, targetId));
        return entry == null ? new ArrayList<Message>() : new ArrayList<>(entry.messages);
    }

    /** The conversations that hold a message to show, newest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        final Map<Conversation, Integer> lastIds = new LinkedHashMap<>();
        for (Entry entry : store.values()) {
            if (!isMine(entry)) {
                continue;
            }
            Message latest = null;
            for (Message m : entry.messages) {
                if (isShown(m.getContent())) {
                    latest = m;
                }
            }
            if (latest != null) {
                Conversation c = new Conversation(entry.type, entry.targetId,
                        entry.title != null ? entry.title : entry.targetId, latest.getContent(),
                        latest.getSentTime(), entry.unread);
                list.add(c);
                lastIds.put(c, latest.getMessageId());
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.getSentTime() != b.getSentTime()) {
                    return a.getSentTime() > b.getSentTime() ? -1 : 1;
                }
                return lastIds.get(b) - lastIds.get(a);
            }
        });
        return list;
    }

    /** Total unread messages of the given types. */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Entry entry : store.values()) {
            if (!isMine(entry)) {
                continue;
            }
            for (Conversation.ConversationType t : types) {
                if (entry.type == t) {
                    count += entry.unread;
                }
            }
        }
        return count;
    }

    /** Marks a conversation read (its unread count drops to 0). */
    public void clearMessagesUnreadStatus(final Conversation.ConversationType type, final String targetId) {
        synchronized (this) {
            Entry entry = store.get(key(currentUserId, type, targetId));
            if (entry == null || entry.unread == 0) {
                return;
            }
            entry.unread = 0;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                notifyChanged(type, targetId);
            }
        });
    }

    /** Remembers the title shown for a conversation (given when a chat is opened). */
    public synchronized void setConversationTitle(Conversation.ConversationType type, String targetId,
                                                  String title) {
        if (title != null) {
            entry(currentUserId, type, targetId).title = title;
        }
    }

    /** Remembers a user's display name (the current user's, given by RongIM.setCurrentUserInfo). */
    public synchronized void setUserName(String userId, String name) {
        names.put(userId, name);
    }

    public synchronized void addOnConversationChangedListener(OnConversationChangedListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeOnConversationChangedListener(OnConversationChangedListener listener) {
        listeners.remove(listener);
    }

    private synchronized Message store(String owner, Conversation.ConversationType type, String targetId,
                                       MessageContent content, String senderUserId, boolean incoming) {
        Entry entry = entry(owner, type, targetId);
        String senderName = names.get(senderUserId);
        if (entry.title == null && incoming && senderName != null && !senderName.isEmpty()) {
            entry.title = senderName;
        }
        Message message = new Message(nextMessageId++, type, targetId, content,
                System.currentTimeMillis(), senderUserId);
        entry.messages.add(message);
        if (incoming && isShown(content)) {
            entry.unread++;
        }
        return message;
    }

    private Entry entry(String owner, Conversation.ConversationType type, String targetId) {
        Entry entry = store.get(key(owner, type, targetId));
        if (entry == null) {
            entry = new Entry();
            entry.owner = owner;
            entry.type = type;
            entry.targetId = targetId;
            store.put(key(owner, type, targetId), entry);
        }
        return entry;
    }

    private void notifyChanged(Conversation.ConversationType type, String targetId) {
        List<OnConversationChangedListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (OnConversationChangedListener l : copy) {
            l.onConversationChanged(type, targetId);
        }
    }

    /** Runs the task on the main thread (posted, like the SDK's callbacks). */
    public void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static boolean isShown(MessageContent content) {
        return !(content instanceof CommandMessage);
    }

    private boolean isMine(Entry entry) {
        return entry.owner == null ? currentUserId == null : entry.owner.equals(currentUserId);
    }

    private static String key(String owner, Conversation.ConversationType type, String targetId) {
        return owner + "|" + type.getName() + ":" + targetId;
    }
}
