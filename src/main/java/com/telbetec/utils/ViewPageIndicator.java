/*
 * Custom View that draws a horizontal row of dots centred in its bounds. setCircleNum sets the
 * count and moveIndicator the highlighted slot, and each call invalidates so onDraw repaints.
 * Sizes are in dp, scaled by the display density at construction, and subclasses may overwrite the
 * package-visible fields.
 */
package com.telbetec.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circleNum dots under a pager; the dot of the current page is filled.
 */
public class ViewPageIndicator extends View {

    int circleNum;
    /**
     * A float so that the filled dot can sit between slots; moveIndicator here sets it from a
     * whole index.
     */
    float position;
    final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float radius;
    float spacing;

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 14 * density;
        normalPaint.setColor(Color.parseColor("#88FFFFFF"));
        selectedPaint.setColor(Color.parseColor("#1E90FF"));
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
        invalidate();
    }

    public void moveIndicator(int index) {
        position = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row by shifting the first dot left by half the total span. Example: 3 dots
        // with spacing 14 on a 100-wide view give startX = 50 - 14 = 36, so the dots sit at 36, 50
        // and 64.
        float startX = getWidth() / 2f - (circleNum - 1) * spacing / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleNum; i++) {
            canvas.drawCircle(startX + i * spacing, cy, radius, normalPaint);
        }
        // With no dots, the filled dot is not drawn either.
        if (circleNum > 0) {
            canvas.drawCircle(startX + position * spacing, cy, radius, selectedPaint);
        }
    }
}
