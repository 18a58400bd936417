/*
 * Decides between a first-run guide and going straight to login. A stored first-run flag is read
 * on creation. If it is set, three full-screen images are shown in a ViewPager with a sliding
 * indicator, and a start button appears only on the last page. Pressing the button while a network
 * connection is available records that the guide was seen and opens LoginActivity. Otherwise
 * LoginActivity opens at once and this screen finishes; a missing network at start only produces a
 * toast.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telbetec.utils.NetWorkInfo;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.ViewPageIndicator2;
import com.telbetec.www.R;

import java.util.ArrayList;

public class WelcomActivity extends AppCompatActivity {

    /**
     * Guide pages, built once by initData; the adapter serves these same ImageView instances, and
     * the last index decides when the start button shows.
     */
    private ArrayList<ImageView> mImageviewlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        boolean firstRun = SpUtlis.isFrist(this);
        NetworkInfo activeNetwork = NetWorkInfo.hasLine(this);
        // A null NetworkInfo counts as no connection, but the screen still carries on.
        if (activeNetwork == null) {
            Log.e("请打开手机网络", "请打开手机网络");
            ShowToastUtils.showToast(this, "请打开手机网络");
        }
        if (firstRun) {
            ViewPager welcom_viewpager = (ViewPager) findViewById(R.id.welcom_viewpager);
            final ViewPageIndicator2 indicator = (ViewPageIndicator2) findViewById(R.id.viewPageIndicator2);
            final Button welcom_btn = (Button) findViewById(R.id.welcom_btn);
            // The image list must be filled before the adapter is set, because getCount reads its
            // size.
            initData();
            welcom_viewpager.setAdapter(new GuideAdapter());
            welcom_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Passes the page index and the fraction scrolled (0 to 1), so the indicator
                    // follows the finger between pages.
                    indicator.moveIndicator(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    // With three images the button shows only at position 2 and hides again when
                    // the user swipes back.
                    if (position == mImageviewlist.size() - 1) {
                        welcom_btn.setVisibility(View.VISIBLE);
                    } else {
                        welcom_btn.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            welcom_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkInfo info = NetWorkInfo.hasLine(WelcomActivity.this);
                    Log.e("network：", info + "123");
                    // Without a connection the flag is left as is and the user stays on the guide.
                    if (info == null) {
                        ShowToastUtils.showToast(WelcomActivity.this, "请打开手机网络");
                    } else {
                        SpUtlis.setFrist(WelcomActivity.this, false);
                        Intent intent = new Intent(WelcomActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so Back from login does not return to the
                        // guide.
                        finish();
                    }
                }
            });
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initData() {
        int[] imageIds = {R.drawable.android4, R.drawable.android5, R.drawable.android6};
        for (int i = 0; i < imageIds.length; i++) {
            ImageView imageview = new ImageView(this);
            imageview.setBackgroundResource(imageIds[i]);
            mImageviewlist.add(imageview);
        }
    }

    /**
     * The pages are the prebuilt views themselves: instantiateItem adds the view and returns it as
     * the page key, isViewFromObject matches by identity, and destroyItem removes the view so it
     * can be added again later.
     */
    class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageviewlist.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView contentView = mImageviewlist.get(position);
            container.addView(contentView);
            return contentView;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
