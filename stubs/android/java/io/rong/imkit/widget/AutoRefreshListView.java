// Stand-in for RongCloud IMKit's io.rong.imkit.widget.AutoRefreshListView: the message list of a
// conversation. The SDK's version loads older messages from its cloud on reaching the top; here all
// messages of a conversation are in memory, so it is a plain ListView.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {

    public AutoRefreshListView(Context context) {
        super(context);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
