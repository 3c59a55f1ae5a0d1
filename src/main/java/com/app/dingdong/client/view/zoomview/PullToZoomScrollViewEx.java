/*
 * Builds its single child itself: a vertical LinearLayout holding a header FrameLayout of fixed
 * height and then the content view, created by ensureRoot on the first setter call. The zoom view
 * sits at index 0 of the frame, so the header view draws over it. dispatchTouchEvent sees each
 * gesture before the ScrollView handles it and adds up downward drag in mPull while the view is
 * scrolled to the top; applyZoom maps that pull to a scale. Lifting the finger or cancelling the
 * gesture animates the scale back to 1.
 */
package com.app.dingdong.client.view.zoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView holding a header area (the zoom view with an optional header view over it, half as
 * high as the screen is wide) above the content view. Pulling down while at the top enlarges the
 * zoom view; releasing eases it back.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private LinearLayout mRoot;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private float mLastY;
    private float mPull;

    public PullToZoomScrollViewEx(Context context) {
        super(context);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A child declared in layout XML would make the addView below throw, since ScrollView holds
     * only one direct child.
     */
    private void ensureRoot() {
        if (mRoot != null) {
            return;
        }
        mRoot = new LinearLayout(getContext());
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(getContext());
        // The height is half the screen width in pixels, read once: a 1080-px-wide screen gives
        // 540.
        int headerHeight = getResources().getDisplayMetrics().widthPixels / 2;
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A view shown over the zoom view; null for none.
     */
    public void setHeaderView(View headerView) {
        ensureRoot();
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            mHeaderContainer.addView(headerView);
        }
    }

    public void setZoomView(View zoomView) {
        ensureRoot();
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        if (zoomView != null) {
            // Index 0 places the zoom view under the header view.
            mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setScrollContentView(View contentView) {
        ensureRoot();
        if (mContentView != null) {
            mRoot.removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView != null) {
            mRoot.addView(contentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts from zero pull.
                mLastY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = ev.getY() - mLastY;
                mLastY = ev.getY();
                // Zoom happens only at the top, and only on a downward move or while already
                // pulled; moving back up shrinks the pull down to 0. The event still goes to
                // super, so the ScrollView sees these moves as well.
                if (mZoomView != null && getScrollY() == 0 && (delta > 0 || mPull > 0)) {
                    mPull = Math.max(0, mPull + delta);
                    applyZoom();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZoomView != null && mPull > 0) {
                    mPull = 0;
                    // mPull is reset at once, while the scale eases back over 200 ms.
                    mZoomView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void applyZoom() {
        // The floor of 1 avoids dividing by zero before the header has been laid out.
        float height = Math.max(1, mHeaderContainer.getHeight());
        // With a header of 540, a pull of 270 gives a scale of 1.25, and a pull equal to the
        // header height gives 1.5.
        float scale = 1f + mPull / height / 2f;
        mZoomView.setPivotX(mZoomView.getWidth() / 2f);
        // The pivot is the top centre, so the zoom view grows downward and to both sides with its
        // top edge fixed.
        mZoomView.setPivotY(0);
        mZoomView.setScaleX(scale);
        mZoomView.setScaleY(scale);
    }
}
