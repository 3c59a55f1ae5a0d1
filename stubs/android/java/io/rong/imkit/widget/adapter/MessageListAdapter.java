// Stand-in for RongCloud IMKit's io.rong.imkit.widget.adapter.MessageListAdapter: lists the messages of
// one conversation (layout rc_item_message), a text message by its text, another kind by a short
// label; the user's own messages on the right. Command messages are not shown, as in the SDK.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.callkit.R;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

/**
 * Holds a filtered copy of one conversation's messages, dropping command messages in setMessages,
 * and shows each in a recycled row whose gravity puts the current user's own messages at the end.
 */
public class MessageListAdapter extends BaseAdapter {

    private final Context context;

    private final List<Message> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message m : list) {
            if (!(m.getContent() instanceof CommandMessage)) {
                messages.add(m);
            }
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
        }
        Message message = messages.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.rc_text);
        text.setText(textOf(message.getContent()));
        String me = RongIMClient.getInstance().getCurrentUserId();
        boolean mine = me != null && me.equals(message.getSenderUserId());
        ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
        return convertView;
    }

    private static String textOf(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        return "[" + content.getClass().getSimpleName() + "]";
    }
}
