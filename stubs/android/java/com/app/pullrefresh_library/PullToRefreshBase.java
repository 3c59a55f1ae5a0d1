// Stand-in for the pull-to-refresh library's com.app.pullrefresh_library.PullToRefreshBase: a vertical
// LinearLayout holding a refreshable view between a header and a footer line. Pulling down at the top
// (refresh enabled) and releasing past a threshold calls onPullDownToRefresh; pulling up at the bottom
// (load enabled, more data) calls onPullUpToRefresh. onPull*RefreshComplete end the refresh.
package com.app.pullrefresh_library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0, DOWN = 1, UP = 2;

    private final T refreshableView;

    private final TextView headerView;

    private final TextView footerView;

    private final int touchSlop;

    private final int threshold;

    private OnRefreshListener<T> refreshListener;

    private boolean pullRefreshEnabled = true;

    private boolean pullLoadEnabled;

    private boolean scrollLoadEnabled;

    private boolean hasMoreData = true;

    private CharSequence lastUpdatedLabel;

    private boolean pullingDown, pullingUp;

    private float startY;

    private int pullMode = NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = makeLine(context);
        footerView = makeLine(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    boolean hasMoreData() {
        return hasMoreData;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    boolean isPullRefreshing() {
        return pullingDown;
    }

    boolean isPullLoading() {
        return pullingUp;
    }

    public void onPullDownRefreshComplete() {
        pullingDown = false;
        headerView.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullingUp = false;
        footerView.setVisibility(GONE);
    }

    /** Starts a load of more data (pull-up release or scroll to the end). */
    void startPullUpLoading() {
        pullingUp = true;
        footerView.setText("正在加载...");
        footerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void startPullDownRefreshing() {
        pullingDown = true;
        headerView.setText(withLabel("正在刷新..."));
        headerView.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private boolean canPullDown() {
        return pullRefreshEnabled && !pullingDown && !pullingUp && isReadyForPullDown();
    }

    private boolean canPullUp() {
        return pullLoadEnabled && hasMoreData && !pullingDown && !pullingUp && isReadyForPullUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pullMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (dy > touchSlop && canPullDown()) {
                    pullMode = DOWN;
                } else if (-dy > touchSlop && canPullUp()) {
                    pullMode = UP;
                }
                break;
        }
        return pullMode != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float distance = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pullMode = NONE;
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (pullMode == NONE) {
                    pullMode = distance > touchSlop && canPullDown() ? DOWN
                            : -distance > touchSlop && canPullUp() ? UP : NONE;
                }
                if (pullMode == DOWN) {
                    headerView.setText(withLabel(distance >= threshold ? "松开后刷新" : "下拉可以刷新"));
                    headerView.setVisibility(VISIBLE);
                } else if (pullMode == UP) {
                    footerView.setText(-distance >= threshold ? "松开后加载" : "上拉可以加载更多");
                    footerView.setVisibility(VISIBLE);
                }
                return pullMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = pullMode;
                pullMode = NONE;
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mode == DOWN) {
                    if (release && distance >= threshold) {
                        startPullDownRefreshing();
                    } else {
                        headerView.setVisibility(GONE);
                    }
                } else if (mode == UP) {
                    if (release && -distance >= threshold) {
                        startPullUpLoading();
                    } else {
                        footerView.setVisibility(GONE);
                    }
                }
                return mode != NONE;
        }
        return false;
    }

    private CharSequence withLabel(String state) {
        return lastUpdatedLabel == null ? state : state + "\n最后更新：" + lastUpdatedLabel;
    }

    private static TextView makeLine(Context context) {
        TextView line = new TextView(context);
        line.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        line.setPadding(0, pad, 0, pad);
        line.setVisibility(GONE);
        return line;
    }
}
