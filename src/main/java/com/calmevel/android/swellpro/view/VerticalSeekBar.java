/*
 * Turns the stock SeekBar on its side. Width and height are swapped for measuring and sizing, the
 * canvas is rotated before the base class draws, and this class maps touches from vertical
 * position to progress. The change listener is kept here and not passed to the base class, so
 * start, progress and stop callbacks come only from onTouchEvent below.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is told the sizes swapped, so it lays the bar out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measures as if horizontal with the specs swapped, then swaps the result back to stand
        // upright.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(-90);
        // The -90 degree rotation turns the drawing counter-clockwise, and the shift by the height
        // brings it back into view with the bar's start at the bottom.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) listener.onStopTrackingTouch(this);
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN && listener != null) listener.onStartTrackingTouch(this);
        // top is max, bottom is 0
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        // y is clamped to the view first, and the divisor is at least 1. Example: with max 100 and
        // height 200, a finger at y 50 gives 100 - 25 = 75.
        setProgress(getMax() - (int) (getMax() * y / Math.max(1, getHeight())));
        // Re-runs the swapped size handling after the progress change, before the listener is
        // told.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (listener != null) listener.onProgressChanged(this, getProgress(), true);
        return true;
    }
}
