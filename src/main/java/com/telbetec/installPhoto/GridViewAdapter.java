/*
 * Builds a photo grid from a list of file paths, followed by one trailing cell that shows an add
 * icon. getCount sizes the grid and caps it at the limit. getItem and getView treat any position
 * at or past the end of the list as the add cell. getView loads a path with Glide, cropped to fill
 * the cell, or puts the platform's add icon on the reused ImageView.
 */
package com.telbetec.installPhoto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telbetec.www.R;

import java.util.List;

/**
 * The install photos of one product row, then one "add" cell while fewer than
 * MainConstant.MAX_SELECT_PIC_NUM photos are chosen. The list is kept by reference: after
 * changing it, call notifyDataSetChanged.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> picPaths;

    public GridViewAdapter(Context context, List<String> picPaths) {
        this.context = context;
        this.picPaths = picPaths;
    }

    @Override
    public int getCount() {
        // The extra cell is the add cell. If the limit were 3, two paths give min(3, 3) = 3 cells
        // with the add cell last, and three paths give min(4, 3) = 3 cells with no add cell.
        return Math.min(picPaths.size() + 1, MainConstant.MAX_SELECT_PIC_NUM);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so any position at or past the list size returns null.
        return position < picPaths.size() ? picPaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflates when the grid passes no view to reuse, so a scrolled-off cell's view is
        // recycled here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_install_photo, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_install_photo);
        if (position < picPaths.size()) {
            Glide.with(context).load(picPaths.get(position)).centerCrop().into(imageView);
        } else {
            // A recycled view may still have a Glide load pending for a photo. Clearing it first
            // stops that photo from replacing the add icon later.
            Glide.clear(imageView);
            imageView.setImageResource(android.R.drawable.ic_input_add);
        }
        return convertView;
    }
}
