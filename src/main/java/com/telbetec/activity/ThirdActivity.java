/*
 * Loads news categories from a remote endpoint and shows them as scrollable tabs over a ViewPager.
 * onCreate starts the request and looks up the pager and the tab strip. When the JSON array
 * arrives, each TestJson entry adds one title and one category id to two parallel lists. Those
 * lists go to SimpleFragmentPagerAdapter, and the TabLayout is then bound to that pager.
 */
package com.telbetec.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.telbetec.json.TestJson;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.adapter.SimpleFragmentPagerAdapter;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;

public class ThirdActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tab titles, index-aligned with catIds; in this class both lists only grow, once for each
     * successful response.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> catIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);
        initData();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
    }

    /**
     * Posts with no parameters and fills the pager asynchronously; on failure only a toast is
     * shown and the pager gets no adapter.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url("http://news-api.example/app.php?m=ad&a=news_title")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ShowToastUtils.showToast(ThirdActivity.this, "网络连接失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "response标题json" + response);
                        Type type = new TypeToken<ArrayList<TestJson>>() {
                        }.getType();
                        // The TypeToken keeps the element type ArrayList<TestJson>, so the parser
                        // builds typed TestJson objects rather than generic maps.
                        ArrayList<TestJson> testJsons = GsonUtils.parseJSONArray(response, type);
                        // titles and catIds are filled in step, so index i in both lists refers to
                        // the same category and the two lists keep the same length.
                        for (int i = 0; i < testJsons.size(); i++) {
                            TestJson testJson = testJsons.get(i);
                            titles.add(testJson.getCname());
                            catIds.add(testJson.getCatid());
                        }
                        /*传入标题和id进行设置title和fragment*/
                        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager(),
                                ThirdActivity.this, titles, catIds);
                        viewPager.setAdapter(adapter);
                        // Binding after the adapter is set lets the TabLayout create one tab for
                        // each adapter page.
                        tabLayout.setupWithViewPager(viewPager);
                        // Scrollable mode keeps each tab at its own width, so a long category list
                        // scrolls sideways instead of being squeezed to fit.
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

                    }
                });
    }

}
