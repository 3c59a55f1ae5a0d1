package com.app.dingdong.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a ScrollView: it takes the height of all its rows and does not scroll itself.
 */
public class DDGridViewForScrollView extends GridView {

    public DDGridViewForScrollView(Context context) {
        super(context);
    }

    public DDGridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDGridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
