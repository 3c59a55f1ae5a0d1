/*
 * Lists the RongIM conversations with title, latest text preview, send time and unread count. The
 * list is rebuilt whenever the fragment resumes or is shown again. mConversations is the same list
 * the adapter rows were built from, so a tap at a position reads the matching conversation. Before
 * a conversation opens, the job id from the peer's setjob commands is stored so the conversation
 * screen can find it.
 */
package com.app.dingdong.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.constant.IDDConstants;
import com.app.dingdong.client.util.DDLog;
import com.app.dingdong.client.util.DDUtils;
import com.base.app.http.BaseJSONObject;

import org.json.JSONException;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tab 2 of both main screens: the IM conversations, newest first; a tap opens the conversation.
 * Reloaded whenever the tab comes back into view.
 */
public class DDConversationListFragment1 extends BaseFragment {

    private ListView mListView;
    /**
     * Replaced on every loadData; the click listener reads from it by row position, so it must
     * stay the list the current adapter was built from.
     */
    private List<Conversation> mConversations = new ArrayList<Conversation>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dd_fragment_conversationlist, container, false);
        ((TextView) view.findViewById(R.id.center_textview)).setText("消息");
        view.findViewById(R.id.arrow_layout).setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.conversation_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the job comes before startConversation so the job id is already saved
                // when the conversation screen opens.
                Conversation conversation = mConversations.get(position);
                saveJobOfPeer(conversation.getConversationType(), conversation.getTargetId());
                RongIM.getInstance().startConversation(mActivity, conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Switching tabs by hide and show does not call onResume, so the list is also reloaded
        // here when the fragment becomes visible again.
        if (!hidden) {
            loadData();
        }
    }

    /**
     * The peer's latest "setjob" command names the job the chat is about; DDConversationFragment
     * reads it (DDUtils.getDDJobId) to fetch the job header when the job is not stored here.
     */
    private void saveJobOfPeer(Conversation.ConversationType type, String targetId) {
        // Only command messages sent by the peer with the setjob name count; each match overwrites
        // the saved job id, so the last match in the returned order is the one kept.
        for (Message m : RongIM.getInstance().getRongIMClient().getMessages(type, targetId)) {
            if (m.getContent() instanceof CommandMessage && targetId.equals(m.getSenderUserId())
                    && IDDConstants.PREFS_INTENT_SETJOB.equals(((CommandMessage) m.getContent()).getName())) {
                try {
                    DDUtils.saveDDJobId(targetId, new BaseJSONObject(((CommandMessage) m.getContent())
                            .getData()).optString("jobid"));
                } catch (JSONException e) {
                    DDLog.e("setjob", e);
                }
            }
        }
    }

    private void loadData() {
        mConversations = RongIM.getInstance().getConversationList();
        // Times show month-day and hour:minute without the year.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (Conversation conversation : mConversations) {
            Map<String, String> item = new HashMap<String, String>();
            MessageContent latest = conversation.getLatestMessage();
            int unread = conversation.getUnreadMessageCount();
            item.put("title", conversation.getConversationTitle());
            // A latest message that is not text, such as an image or a command, gives an empty
            // preview instead of failing.
            item.put("message", latest instanceof TextMessage ? ((TextMessage) latest).getContent() : "");
            item.put("time", format.format(new Date(conversation.getSentTime())));
            // A count of 0 becomes an empty string, so the unread view shows nothing; a count of 3
            // shows "3".
            item.put("unread", unread > 0 ? String.valueOf(unread) : "");
            items.add(item);
        }
        // The key order in the from array must match the view ids in the to array, since
        // SimpleAdapter pairs them by index.
        mListView.setAdapter(new SimpleAdapter(mActivity, items, R.layout.dd_item_conversation,
                new String[]{"title", "message", "time", "unread"},
                new int[]{R.id.conversation_title_tv, R.id.conversation_message_tv,
                        R.id.conversation_time_tv, R.id.conversation_unread_tv}));
    }
}
