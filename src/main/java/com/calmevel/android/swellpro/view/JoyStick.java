/*
 * Draws a round pad with a knob and turns touches into stick readings. Each touch other than up or
 * cancel moves the knob toward the finger, clamped to the pad radius, redraws, and reports to the
 * move listener. It reports the angle in degrees, plus the distance and x/y as fractions of the
 * radius. Lifting or cancelling snaps the knob back to the centre and calls the reset listener
 * instead. knobX and knobY hold the knob offset from the view centre in screen pixels;
 * onTouchEvent writes them and onDraw reads them.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JoyStick extends View {

    public interface JoyStickListener {
        void onJoyMove(JoyStick joyStick, double angle, double distance, double x, double y);
    }

    public interface JoyStickResetListener {
        void onJoyReset(JoyStick joyStick);
    }

    private final Paint padPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float knobX, knobY;
    private JoyStickListener listener;
    private JoyStickResetListener resetListener;

    public JoyStick(Context context, AttributeSet attrs) {
        super(context, attrs);
        padPaint.setColor(Color.GRAY);
        buttonPaint.setColor(Color.RED);
    }

    public void setPadColor(int color) {
        padPaint.setColor(color);
        invalidate();
    }

    public void setButtonColor(int color) {
        buttonPaint.setColor(color);
        invalidate();
    }

    public void setListener(JoyStickListener listener) {
        this.listener = listener;
    }

    public void setResetListener(JoyStickResetListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * Half the smaller side, but at least 1, so the divisions by r in onTouchEvent never divide by
     * zero while the view has no size yet.
     */
    private float radius() {
        return Math.max(1f, Math.min(getWidth(), getHeight()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, padPaint);
        // The knob is a third of the pad radius and sits at the centre plus the stored offset.
        canvas.drawCircle(getWidth() / 2f + knobX, getHeight() / 2f + knobY, r / 3, buttonPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            knobX = knobY = 0;
            invalidate();
            if (resetListener != null) resetListener.onJoyReset(this);
            return true;
        }
        float r = radius();
        double dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // Distance is capped at the radius, so the reported distance never exceeds 1 even when the
        // finger leaves the pad.
        double len = Math.min(Math.hypot(dx, dy), r);
        // dy is negated because screen y grows downward, so the angle runs counter-clockwise from
        // the right with up as positive.
        double angle = Math.atan2(-dy, dx);
        knobX = (float) (len * Math.cos(angle));
        // Converts back to screen offsets. Example: with r 25, a finger at dx 30, dy -40 gives
        // hypot 50, len 25, angle 53.13 degrees and knob (15, -20). The listener then gets 53.13,
        // 1.0, x 0.6 and y 0.8.
        knobY = (float) (-len * Math.sin(angle));
        invalidate();
        // x, y: knob offset over the pad radius, y positive upward
        if (listener != null)
            listener.onJoyMove(this, Math.toDegrees(angle), len / r, knobX / r, -knobY / r);
        return true;
    }
}
