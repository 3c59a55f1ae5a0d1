package com.app.dingdong.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a ScrollView: it takes the height of all its rows and does not scroll itself.
 */
public class DDListViewForScrollView extends ListView {

    public DDListViewForScrollView(Context context) {
        super(context);
    }

    public DDListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
