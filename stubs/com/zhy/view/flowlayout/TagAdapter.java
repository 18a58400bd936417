// Stand-in for com.zhy.view.flowlayout.TagAdapter (hongyangAndroid FlowLayout): the data of a
// TagFlowLayout; the caller makes each tag's view in getView.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
