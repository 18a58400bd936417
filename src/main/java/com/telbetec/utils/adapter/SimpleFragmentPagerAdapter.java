/*
 * FragmentPagerAdapter that maps a tab position to a PageFragment built from the category id at
 * the same index. titles and catIds are parallel lists kept by reference, and the size of titles
 * sets the page count.
 */
package com.telbetec.utils.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telbetec.www.PageFragment;

import java.util.ArrayList;

/**
 * One PageFragment per news category: titles.get(i) is the tab title, catIds.get(i) its category id.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles;
    private ArrayList<String> catIds;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<String> titles, ArrayList<String> catIds) {
        super(fm);
        this.titles = titles;
        this.catIds = catIds;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so each page's PageFragment is built the first time it is needed.
        return PageFragment.newInstance(catIds.get(position));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
