// Stand-in for the slide list library's com.slidelistview.libary.XSlideListView, a swipe-to-delete
// ListView with pull refresh/load. Here the rows' delete buttons are shown by the adapter without a
// swipe, and pulling is not offered (its only caller turns both pulls off), so the list maps row clicks
// to 1-based positions (list position + 1, as the library's pull header made them).
package com.slidelistview.libary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class XSlideListView extends ListView {

    public XSlideListView(Context context) {
        super(context);
    }

    public XSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pull refresh is not offered by this stand-in (no refresh listener can be set). */
    public void setPullRefreshEnable(boolean enable) {
    }

    /** Pull load is not offered by this stand-in (no load listener can be set). */
    public void setPullLoadEnable(boolean enable) {
    }

    /** The 1-based row that has nothing to slide to; rows do not slide here, so nothing to keep. */
    public void setPositionNotSlide(int position) {
    }

    public void setMyOnItemOnClickListener(final MyOnItemOnClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onMyItemClick(view, position + 1);
            }
        });
    }
}
