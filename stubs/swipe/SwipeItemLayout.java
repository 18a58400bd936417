// Stand-in for swipe.SwipeItemLayout (a swipe-to-reveal list row): its first child is the row's
// content, filling the width; the other children are menus laid out to the right of it at the
// content's height. Dragging the row to the left reveals the menus (it stays open past half their
// width), dragging right or close() hides them, and a tap on the content of an open row closes it.
// The drag starts once a child (e.g. the clickable content) has taken the touch, so a plain list row
// with nothing clickable keeps the list's own item clicks.
package swipe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeItemLayout extends ViewGroup {
    private final int touchSlop;
    private float downX, downY;
    private int downScroll;
    private boolean dragging, swallowing;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void close() {
        ObjectAnimator.ofInt(this, "scrollX", getScrollX(), 0).setDuration(200).start();
    }

    private int menuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = r - l;
        getChildAt(0).layout(0, 0, x, b - t);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            menu.layout(x, 0, x + menu.getMeasuredWidth(), b - t);
            x += menu.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScroll = getScrollX();
                dragging = false;
                // a tap on the content of an open row only closes it
                swallowing = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                if (swallowing) close();
                return swallowing;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    downX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !swallowing) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int x = downScroll - (int) (ev.getX() - downX);
                    scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    int target = getScrollX() > menuWidth() / 2 ? menuWidth() : 0;
                    ObjectAnimator.ofInt(this, "scrollX", getScrollX(), target).setDuration(200).start();
                }
                dragging = false;
                swallowing = false;
                break;
        }
        return true;
    }
}
