/*
 * Shows a list of image strings as pages. Each page gets a freshly inflated layout. Glide loads
 * the list entry at that position into the layout's PhotoView, and the view is added to the
 * container. The inflated view is also the page key, so isViewFromObject compares by identity, and
 * destroyItem removes that same view. getItemPosition always returns POSITION_NONE, so a data-set
 * change rebuilds every page instead of reusing them. The list is kept by reference, so getCount
 * follows later changes to the caller's list.
 */
package com.telbetec.installPhoto;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.telbetec.www.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerAdapter extends PagerAdapter {
    private List<String> imgList;
    private Context context;

    public ViewPagerAdapter(Context context,List<String> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItemView(R.layout.view_pager_img);
        PhotoView mImageView=(PhotoView) view.findViewById(R.id.img_iv);

        Glide.with(context).load(imgList.get(position)).into(mImageView);
        // 使用PhotoView 支持图片缩放
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getItemView(int layoutId) {
        // The null parent means the inflated root is not attached here; instantiateItem adds it to
        // the container itself.
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
