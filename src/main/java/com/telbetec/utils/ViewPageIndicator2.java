package com.telbetec.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots for the three guide pages, with a filled dot that follows the drag between them.
 */
public class ViewPageIndicator2 extends View {

    private int circleNum = 3;
    private float position;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    public ViewPageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 5 * density;
        spacing = 20 * density;
        normalPaint.setColor(Color.parseColor("#CCCCCC"));
        selectedPaint.setColor(Color.parseColor("#1E90FF"));
    }

    /** position is the page on the left, positionOffset how far (0..1) it is dragged to the next. */
    public void moveIndicator(int position, float positionOffset) {
        this.position = position + positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = getWidth() / 2f - (circleNum - 1) * spacing / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleNum; i++) {
            canvas.drawCircle(startX + i * spacing, cy, radius, normalPaint);
        }
        canvas.drawCircle(startX + position * spacing, cy, radius, selectedPaint);
    }
}
