// Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationFragment: shows the messages of
// the conversation named by its Uri (rong://<package>/conversation/<type>?targetId=..) from the
// in-process store of RongIMClient, in the AutoRefreshListView rc_list of layout rc_fr_conversation,
// with an input row that sends text messages. The list follows sends and arrivals, and the
// conversation is marked read while the fragment is shown.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Locale;

import io.rong.callkit.R;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Uri mUri;

    private Conversation.ConversationType mConversationType;

    private String mTargetId;

    private ListView mListView;

    private EditText mEditText;

    private MessageListAdapter mAdapter;

    private final RongIMClient.OnConversationChangedListener mChangedListener =
            new RongIMClient.OnConversationChangedListener() {
                @Override
                public void onConversationChanged(Conversation.ConversationType type, String targetId) {
                    if (type == mConversationType && targetId.equals(mTargetId)) {
                        if (isResumed()) {
                            RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
                        }
                        refreshMessages();
                    }
                }
            };

    public void setUri(Uri uri) {
        mUri = uri;
        if (getView() != null) {
            initFragment(uri);
        }
    }

    /** Reads the conversation from the Uri and loads its messages. */
    protected void initFragment(Uri uri) {
        mTargetId = uri.getQueryParameter("targetId");
        mConversationType = Conversation.ConversationType.valueOf(
                uri.getLastPathSegment().toUpperCase(Locale.US));
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);
        }
        refreshMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        mListView = (ListView) findViewById(view, R.id.rc_list);
        mAdapter = new MessageListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mEditText = (EditText) findViewById(view, R.id.rc_edit_text);
        findViewById(view, R.id.rc_send_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        RongIMClient.getInstance().addOnConversationChangedListener(mChangedListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mUri != null) {
            initFragment(mUri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mConversationType != null) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId);
        }
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeOnConversationChangedListener(mChangedListener);
        super.onDestroyView();
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public MessageListAdapter getMessageAdapter() {
        return mAdapter;
    }

    private void sendText() {
        String text = mEditText.getText().toString();
        if (mConversationType == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        mEditText.setText("");
        RongIMClient.getInstance().sendMessage(mConversationType, mTargetId, TextMessage.obtain(text),
                null, null, null);
    }

    private void refreshMessages() {
        if (mAdapter == null || mConversationType == null) {
            return;
        }
        mAdapter.setMessages(RongIMClient.getInstance().getMessages(mConversationType, mTargetId));
        mAdapter.notifyDataSetChanged();
        if (mListView.getCount() > 0) {
            mListView.setSelection(mListView.getCount() - 1);
        }
    }
}
