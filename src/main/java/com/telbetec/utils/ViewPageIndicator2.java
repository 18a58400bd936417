package com.telbetec.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Dots for the three guide pages, with a filled dot that follows the drag between them.
 */
public class ViewPageIndicator2 extends ViewPageIndicator {

    public ViewPageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 5 * density;
        spacing = 20 * density;
        normalPaint.setColor(Color.parseColor("#CCCCCC"));
        circleNum = 3;
    }

    /** position is the page on the left, positionOffset how far (0..1) it is dragged to the next. */
    public void moveIndicator(int position, float positionOffset) {
        this.position = position + positionOffset;
        invalidate();
    }
}
