/*
 * setValue, setValueAnimated and setMaxValue change the fields and each ends in a redraw that
 * onDraw does from the current state. The animated path keeps one ValueAnimator; a new animation
 * or a plain setValue cancels the running one, so two animations never write value at once. onDraw
 * fits a square ring inside the padding, draws the grey full circle, the blue arc over it and the
 * rounded value as centred text.
 */
package com.telbetec.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion to value / maxValue, with the value written
 * in the middle. Shows the remaining life of a filter.
 */
public class CircleProgressView extends View {

    private float maxValue = 100;
    private float value;
    private ValueAnimator animator;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 6 dp wide; the text is 16 sp, so it follows the user's font scale
        // through scaledDensity.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(6 * density);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#1E90FF"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        if (animator != null) {
            animator.cancel();
        }
        this.value = value;
        invalidate();
    }

    /** Moves from the current value to value over duration milliseconds. */
    public void setValueAnimated(float value, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current value, so an animation cut short continues from where it stopped
        // instead of jumping.
        animator = ValueAnimator.ofFloat(this.value, value);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.value = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller of the inner width and height keeps the ring round in a view that is not
        // square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float half = ringPaint.getStrokeWidth() / 2;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The box is inset by half the stroke so the stroke is not clipped: size 200 px with a 12
        // px stroke gives a box from 6 to 194.
        rect.set(cx - size / 2 + half, cy - size / 2 + half, cx + size / 2 - half, cy + size / 2 - half);
        canvas.drawArc(rect, 0, 360, false, ringPaint);
        // The ratio is capped at 1 and is 0 when maxValue is not positive; value 30 of 120 gives
        // 0.25, a 90 degree sweep.
        float ratio = maxValue > 0 ? Math.min(value / maxValue, 1f) : 0f;
        // -90 degrees is the top of the circle (0 is three o'clock), and a positive sweep runs
        // clockwise.
        canvas.drawArc(rect, -90, 360 * ratio, false, barPaint);
        canvas.drawText(String.valueOf(Math.round(value)), cx,
                cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
