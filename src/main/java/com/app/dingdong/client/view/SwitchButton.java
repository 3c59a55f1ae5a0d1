/*
 * Draws a two-state switch and keeps its state in one boolean. A tap reaches performClick, which
 * toggles through setChecked; setChecked redraws and calls the listener only when the value
 * changes. setCheckedInCode sets the value and redraws without calling the listener. onMeasure
 * asks for 50×30 dp, and onDraw paints a pill-shaped track filling the view with a white knob at
 * the end that matches the state.
 */
package com.app.dingdong.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.dingdong.client.R;

/**
 * An on/off switch: a rounded track (main colour when on, grey when off) with a white knob. A tap
 * toggles it and tells the listener; setCheckedInCode changes it without telling.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable lets View's touch handling turn a tap into performClick.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Changes the state and tells the listener when it changed.
     */
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: no redraw and no listener call.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    /**
     * Changes the state without telling the listener (state loaded from the server).
     */
    public void setCheckedInCode(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void toggle() {
        setChecked(!mChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggling before super means the change listener runs before any OnClickListener set on
        // the view.
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a density of 2 this asks for 100×60 px; resolveSize then keeps it within the
        // parent's limits.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives round ends. The knob is smaller by h/15: for h = 60
        // the track radius is 30 and the knob radius 26, centred 30 px from the left end when off,
        // or from the right end when on.
        float radius = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? ContextCompat.getColor(getContext(), R.color.dd_main_color) : Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float knobRadius = radius - h / 15f;
        float cx = mChecked ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }
}
