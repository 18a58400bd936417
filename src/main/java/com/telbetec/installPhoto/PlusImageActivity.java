/*
 * Shows the paths from the IMG_LIST extra in a ViewPager, starting at the POSITION extra, with a
 * 1-based "n/total" label. mPosition is shared state: onPageSelected updates it, and deletePic
 * removes that index from the list. A confirmed delete sets the shortened list as the result. It
 * then closes the screen if nothing is left, or moves to the nearest remaining page. The adapter
 * holds the same list object, so notifyDataSetChanged is enough to show the removal.
 */
package com.telbetec.installPhoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.telbetec.base.BaseActivity;
import com.telbetec.www.R;

import java.util.ArrayList;

/**
 * 查看大图: pages through the install photos from "position" on; deleting one hands the shortened
 * list back under "img_list" with result code 11.
 */
public class PlusImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView plus_position;
    private ArrayList<String> imgList;
    private ViewPagerAdapter mAdapter;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_image);
        SetPageTitle("查看图片");
        // The adapter below receives this same list, so removals in deletePic reach the pager
        // without a copy.
        imgList = getIntent().getStringArrayListExtra(MainConstant.IMG_LIST);
        // Defaults to the first page when no position is passed.
        mPosition = getIntent().getIntExtra(MainConstant.POSITION, 0);
        viewPager = (ViewPager) findViewById(R.id.plus_viewpager);
        plus_position = (TextView) findViewById(R.id.plus_position);
        mAdapter = new ViewPagerAdapter(this, imgList);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
        // Jumping to the page that is already current does not fire onPageSelected, for example
        // position 0. That is why the label is also written directly on the next line.
        viewPager.setCurrentItem(mPosition);
        // + groups from the left, so the int sum comes first: mPosition 2 with 5 photos reads
        // "3/5", not "21/5".
        plus_position.setText(mPosition + 1 + "/" + imgList.size());
        findViewById(R.id.plus_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PlusImageActivity.this).setMessage("要删除这张图片吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePic();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    private void deletePic() {
        // Removes the page on screen, because onPageSelected keeps mPosition equal to the selected
        // page.
        imgList.remove(mPosition);
        Intent intent = new Intent();
        intent.putStringArrayListExtra(MainConstant.IMG_LIST, imgList);
        // The result is set on every deletion, so the caller gets the latest list whether this
        // screen finishes itself or is closed by going back.
        setResult(MainConstant.RESULT_CODE_VIEW_IMG, intent);
        mAdapter.notifyDataSetChanged();
        // With no photo left there is no page to show, so the screen closes and returns the empty
        // list.
        if (imgList.size() == 0) {
            finish();
            return;
        }
        // Deleting the last of 4 photos at index 3 leaves 3 photos, so the index drops to 2.
        // Deleting from the middle keeps the index, which now shows the next photo.
        if (mPosition >= imgList.size()) {
            mPosition = imgList.size() - 1;
        }
        viewPager.setCurrentItem(mPosition);
        plus_position.setText(mPosition + 1 + "/" + imgList.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Saves the index so a later delete removes the page being shown.
        mPosition = position;
        plus_position.setText(position + 1 + "/" + imgList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
