/*
 * SwipeRefreshLayout that finds its ListView by scanning its direct children, and shows or hides a
 * single lazily created footer TextView on that list.
 */
package com.telbetec.utils.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh around a ListView, which can also show a "loading more" footer under the list.
 */
public class MySwipeRefresh extends SwipeRefreshLayout {

    private TextView footerView;

    public MySwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows (true) or removes (false) the footer of the ListView inside this layout. */
    public void setLoading(boolean loading) {
        ListView listView = findListView();
        // Created once and reused, so removeFooterView removes the same view that addFooterView
        // put in.
        if (footerView == null) {
            footerView = new TextView(getContext());
            footerView.setText("正在加载...");
            footerView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            footerView.setPadding(0, pad, 0, pad);
        }
        // findListView returns null when no direct child is a ListView, so the list must be placed
        // directly inside this layout.
        if (loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    /**
     * Searches direct children in order only, and the first ListView found is returned.
     */
    private ListView findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
