/*
 * ScrollView holding one vertical LinearLayout of TextView rows, each itemHeight tall. setItems
 * rebuilds the rows with offset blank rows at each end, so scrollY / itemHeight is the index of
 * the item in the middle row. Rows are recoloured while scrolling. On touch release, a 50 ms
 * polling task waits for the scroll to stop, snaps to the nearest row and reports the selection.
 * offset must be set before setItems, because both the blank rows and onMeasure's height depend on
 * it.
 */
package com.telbetec.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: offset empty rows above and below the items, so that the selected item
 * sits in the middle row. When a drag or fling stops, the wheel settles on the nearest item and
 * tells the listener (0-based index into the items).
 */
public class WheelView extends ScrollView {

    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex;
    private int itemHeight;
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    /**
     * If scrollY moved since the last check the wheel is still moving, so the task re-arms itself
     * and checks again 50 ms later.
     */
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            if (initialY != newY) {
                startScrollerTask();
                return;
            }
            // Rounds to the nearest row. Example: with itemHeight 120, scrollY 250 gives remainder
            // 10 and index 2. scrollY 310 gives remainder 70 > 60, so index 3 and a snap to 360.
            int remainder = newY % itemHeight;
            int divided = newY / itemHeight;
            if (remainder > itemHeight / 2) {
                divided++;
            }
            if (remainder != 0) {
                smoothScrollTo(0, divided * itemHeight);
            }
            // The index comes from the rounded position while the smooth scroll may still be
            // running, so the listener hears it at once.
            selectedIndex = divided;
            refreshItemColors(divided);
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // Rows are 40 dp tall; every position calculation divides by this value.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Selects items[position]; may come before setItems. */
    public void setSeletion(int position) {
        // The scroll is posted because the rows may not be laid out yet. selectedIndex is read
        // when the post runs, so the latest call decides.
        selectedIndex = position;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, selectedIndex * itemHeight);
            }
        });
        refreshItemColors(position);
    }

    /** Copies the list; the caller's list is not changed. */
    public void setItems(List<String> list) {
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (String item : items) {
            views.addView(createView(item));
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        // Re-applying the stored selectedIndex keeps the previous selection across a new list.
        setSeletion(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(item);
        tv.setTextColor(Color.parseColor("#BBBBBB"));
        return tv;
    }

    /** The selected item blue, the others pale. */
    private void refreshItemColors(int index) {
        // Child index i counts the leading blank rows, so row index + offset is highlighted; the
        // blank rows stay pale.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(
                    i == index + offset ? Color.parseColor("#1E90FF") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // always exactly 2 * offset + 1 rows tall
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Picks the row nearest the scroll position by adding half a row before dividing. Example:
        // with itemHeight 120, t = 170 gives 230 / 120 = 1.
        refreshItemColors((t + itemHeight / 2) / itemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the finger lift starts the settle check. A fling goes on after it, and the polling
        // task waits that out.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            startScrollerTask();
        }
        return super.onTouchEvent(ev);
    }

    private void startScrollerTask() {
        // Records the current position so that after 50 ms the task can tell whether it changed.
        initialY = getScrollY();
        postDelayed(scrollerTask, 50);
    }
}
