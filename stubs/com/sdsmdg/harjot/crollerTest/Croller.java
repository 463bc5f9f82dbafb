/*
 * Stand-in for com.sdsmdg.harjot.crollerTest.Croller (not served here): a round dial whose
 * progress (1 to 100) follows a drag around its centre, drawn as an arc and reported to its
 * change listener.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {
    private static final float SWEEP = 300f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Fixed here, where the real Croller's maximum can be set.
     */
    private static final int MAX = 100;
    private int progress = 1;
    private OnCrollerChangeListener listener;

    /**
     * Reads none of the Croller XML attributes that the real view supports.
     */
    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(1, Math.min(MAX, progress));
        if (listener != null) {
            listener.onProgressChanged(this, this.progress);
        }
        invalidate();
    }

    public void setOnCrollerChangeListener(OnCrollerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // 0 degrees at the bottom gap's start (lower left), SWEEP at its end (lower right)
        float fromStart = (float) ((angle + 360 + SWEEP / 2) % 360);
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onStartTrackingTouch(this);
        }
        if (fromStart <= SWEEP) {
            setProgress(Math.round(fromStart / SWEEP * MAX));
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 90 + (360 - SWEEP) / 2, SWEEP, false, paint);
        paint.setColor(Color.rgb(0x6A, 0x1B, 0x9A));
        canvas.drawArc(bounds, 90 + (360 - SWEEP) / 2, SWEEP * progress / MAX, false, paint);
    }
}
