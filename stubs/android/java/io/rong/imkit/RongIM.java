// Stand-in for RongCloud IMKit's io.rong.imkit.RongIM. There is no RongCloud here: the token that the
// server's *_query_rongcloud_token.php answers names the IM id, as "imtoken:" + IM id (e.g.
// "imtoken:12_jobfinder"); connect reads the id back from it. Conversations and messages live in the
// app process (see RongIMClient). Chats open through the Uri
// rong://<package>/conversation/<type>?targetId=..&title=.. that ConversationActivity filters.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    /** The prefix of a token issued by the backend stand-in; the rest is the IM id. */
    public static final String TOKEN_PREFIX = "imtoken:";

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static final RongIM INSTANCE = new RongIM();

    private UserInfo currentUserInfo;

    private OnReceiveUnreadCountChangedListener unreadListener;

    private Conversation.ConversationType[] unreadTypes;

    private int lastUnread;

    private RongIM() {
        RongIMClient.getInstance().addOnConversationChangedListener(
                new RongIMClient.OnConversationChangedListener() {
                    @Override
                    public void onConversationChanged(Conversation.ConversationType type, String targetId) {
                        if (unreadListener == null) {
                            return;
                        }
                        int count = RongIMClient.getInstance().getUnreadCount(unreadTypes);
                        if (count != lastUnread) {
                            lastUnread = count;
                            unreadListener.onMessageIncreased(count);
                        }
                    }
                });
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final String userId = token != null && token.startsWith(TOKEN_PREFIX)
                ? token.substring(TOKEN_PREFIX.length()) : "";
        RongIMClient.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userId)) {
                    callback.onTokenIncorrect();
                } else {
                    RongIMClient.getInstance().setCurrentUserId(userId);
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongIMClient.getInstance().setUserName(userInfo.getUserId(), userInfo.getName());
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** Tells the listener the unread count of these types now, and again whenever it changes. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = types;
        lastUnread = RongIMClient.getInstance().getUnreadCount(types);
        if (listener != null) {
            listener.onMessageIncreased(lastUnread);
        }
    }

    /** The conversations holding messages, newest first. */
    public List<Conversation> getConversationList() {
        return RongIMClient.getInstance().getConversationList();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
                                  String title) {
        RongIMClient.getInstance().setConversationTitle(type, targetId, title);
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
