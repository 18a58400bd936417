/*
 * Builds the store tab: a pull-to-refresh list of store sections and agent entries, topped by an
 * auto-scrolling image carousel, with a cart badge and a search button. onCreateView builds the
 * view once and then sends HTTP requests. Their callbacks fill list, agent_list and top_list and
 * notify MyAdapter or ViewPageAdapter. The carousel loops by padding top_list with a copy of the
 * last image in front and a copy of the first at the end, then jumping without animation between a
 * copy and its original. A Handler-posted Runnable advances the carousel every 5 s; dragging and
 * onStop pause it, and onResume and touch release restart it. Tapping a row opens
 * StoreItemActivity with that entry's id, name and type.
 */
package com.telbetec.www;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.activity.SearchActivity;
import com.telbetec.activity.SpActivity;
import com.telbetec.activity.StoreItemActivity;
import com.telbetec.json.Store;
import com.telbetec.json.TopStore;
import com.telbetec.json.countjson;
import com.telbetec.utils.DButils.StoreDB;
import com.telbetec.utils.FixedSpeedScroller;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.NetWorkInfo;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.ViewPageIndicator;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StoreFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View layout;
    private ListView mListView;
    private MyAdapter myAdapter;
    private LayoutInflater inflater;
    private View footView;
    /**
     * True while footView is attached to the list; it changes only through setLoading.
     */
    private boolean isLoading = false;

    /**
     * Section rows from the classify response; they fill adapter positions 0 to list.size()-1.
     */
    ArrayList<Store.ResultBean> list = new ArrayList<>();
    private View headerview;
    private ViewPager viewpage;
    private ViewPageAdapter mViewPageAdapter;
    private  ViewPageIndicator indic;
    private SwipeRefreshLayout refresh_layout;
    /**
     * Time in ms of the last pull-to-refresh that reloaded data; because it starts at 0, the first
     * pull always reloads.
     */
    long nowTime;

    /**
     * Carousel pages: the server images padded with a copy of the last one at index 0 and a copy
     * of the first at the end, so n images give n + 2 entries.
     */
    ArrayList<TopStore.ResultBean> top_list = new ArrayList<>();
    private String user_id;
    /**
     * Set when the carousel enters the dragging state and cleared on touch release; autoScroll
     * checks it before moving.
     */
    private boolean isDragging;
    private Handler handler = new Handler();
    /**
     * Advances the carousel one page every 5 s and reposts itself. It stops while the user drags,
     * because isDragging is true and the callback is removed on drag, and resumes on ACTION_UP.
     */
    private Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!isDragging) {
                int i = viewpage.getCurrentItem();
                viewpage.setCurrentItem(i + 1, true);
                handler.postDelayed(this, 5000);
            }
        }
    };
    private TextView cart_hinit;
    /**
     * Agent rows, shown after one separator row below the section rows.
     */
    ArrayList<Store.AgentBean> agent_list = new ArrayList<>();
    private SQLiteDatabase rd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The inflated view is kept when the view is recreated, so setup and the first requests
        // run only once per fragment instance.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_store, container, false);
            // With no active network the user gets a toast asking them to turn on mobile
            // networking, but the requests below are still sent.
            if (NetWorkInfo.hasLine(getContext()) == null) {
                ShowToastUtils.showToast(getContext(), "请打开手机网络");
            }
            rd = new StoreDB(getContext()).getReadableDatabase();
            // The logged-in user id is read before initData and cartHint, which both send it as a
            // request parameter.
            user_id = SpUtlis.hasLogin(getContext());
            // initUi runs first because initData's callbacks use refresh_layout and myAdapter.
            // initListView creates the pager, indicator and adapter that initTopData's callback
            // fills.
            initUi();
            initData();
            initListView();
            initTopData();


        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart count is fetched again on every resume, and auto-scroll is rescheduled after
        // onStop removed it.
        cartHint();
        pagerDelay();
        MobclickAgent.onPageStart("StoreFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StoreFragment");

    }

    /**
     * 购物车提示
     */
    private void cartHint() {
        // Asks the server for the cart count. When error is 0, a positive count is shown in the
        // badge and zero or below hides it. A failed request or any other error code leaves the
        // badge as it was.
        OkHttpUtils.post().url("http://api.shop.example/json/flow.php")
                .addParams("step", "count")
                .addParams("userid", user_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response", "response" + response);
                countjson json = GsonUtils.parseJSON(response, countjson.class);
                if (json != null && json.getError() == 0) {
                    String count = json.getCount();
                    if (Integer.parseInt(count) > 0) {
                        cart_hinit.setVisibility(View.VISIBLE);
                        cart_hinit.setText(count + "");
                    } else {
                        cart_hinit.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initUi() {
        mListView = (ListView) layout.findViewById(R.id.stort_home_listv);
        myAdapter = new MyAdapter();
        cart_hinit = (TextView) layout.findViewById(R.id.cart_hinit);
        refresh_layout = (SwipeRefreshLayout) layout.findViewById(R.id.refresh_layout);
        layout.findViewById(R.id.tv_search).setOnClickListener(this);
        layout.findViewById(R.id.detail_cart_layout).setOnClickListener(this);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setColorSchemeResources(R.color.btn_bacg);
        // The spinner is turned on after layout through post and stays on until initData's
        // response or error turns it off.
        refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                refresh_layout.setRefreshing(true);
            }
        });
    }

    private void initListView() {
        initFootView();
        initViewpager();
        // The header is added before setAdapter and cannot be selected, so each ListView position
        // is one more than the matching MyAdapter position.
        mListView.addHeaderView(headerview, null, false);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position", "position" + position);
                Intent intent = new Intent(getContext(), StoreItemActivity.class);
                String item_id;
                String item_name;
                String item_type;
                // List position p maps to adapter index p-1. With 3 sections and 2 agents, p 1 to
                // 3 are sections 0 to 2, p 4 is the separator row and is ignored, and p 5 and 6
                // are agents 0 and 1 (p - 3 - 2).
                if (position <= list.size()) {
                    item_id = list.get(position - 1).getId();
                    item_name = list.get(position - 1).getName();
                    item_type = list.get(position - 1).getType();
                } else {
                    if (position == list.size() + 1) {
                        return;
                    } else {
                        item_id = agent_list.get(position - list.size() - 2).getId();
                        item_name = agent_list.get(position - list.size() - 2).getName();
                        item_type = agent_list.get(position - list.size() - 2).getType();
                    }

                }
                intent.putExtra("STORE_ID", item_id);
                intent.putExtra("STORE_NAME", item_name);
                intent.putExtra("STORE_TYPE", item_type);

                startActivity(intent);
            }
        });
    }

    /**
     * 顶部轮播图需要的数据
     */
    private void initTopData() {
        OkHttpUtils.post().
                url("http://api.shop.example/app/classify.php?act=head_img")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                Log.e("response", "轮播图" + response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                List<TopStore.ResultBean> result = GsonUtils.parseJSON(response, TopStore.class).getResult();
                Log.e("viewpage", "" + result);
                // An empty result leaves the carousel unchanged. The copies are added once, since
                // this request runs only from the first onCreateView.
                if (result == null || result.isEmpty()) {
                    return;
                }
                // For results A, B, C, top_list becomes C, A, B, C, A.
                top_list.addAll(result);
                //最后一个
                top_list.add(0, result.get(result.size() - 1));
                //第一个
                top_list.add(top_list.size(), result.get(0));
                Log.e("top_list", "top_list" + top_list.size());
                // The indicator counts only the real images, not the two copies.
                indic.setCircleNum(result.size());
                mViewPageAdapter.notifyDataSetChanged();
                //从第二个位置开始
                viewpage.setCurrentItem(1, false);
            }
        });
    }

    /**
     * 专区item数据
     */
    private void initData() {
        OkHttpUtils.post().addParams("user_id", user_id)
                .url("http://api.shop.example/app/classify.php?act=classify").
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                refresh_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh_layout.setRefreshing(false);
                    }
                });
                ShowToastUtils.showToast(getContext(), "网络连接失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response", "商城专区" + user_id + response);
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                Store store = GsonUtils.parseJSON(response, Store.class);
                List<Store.ResultBean> result = store.getResult();
                List<Store.AgentBean> agent = store.getAgent();
                // Each list is replaced only when the response has entries, so an empty result
                // keeps the rows already shown.
                if (result.size() > 0) {
                    list.clear();
                    list.addAll(result);
                    myAdapter.notifyDataSetChanged();
                }
                if (agent.size() > 0) {
                    agent_list.clear();
                    agent_list.addAll(agent);
                    myAdapter.notifyDataSetChanged();
                }
                // A response stops the spinner, as onError does.
                refresh_layout.post(new Runnable() {
                    @Override
                    public void run() {

                        refresh_layout.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void initFootView() {
        footView = inflater.inflate(R.layout.store_footview, null);
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        // footView is appended below the last row while loading and detached when loading ends.
        if (this.isLoading) {
            mListView.addFooterView(footView);
        } else {
            Log.e("removeFooterView", "removeFooterView");
            Log.e("==", "getCount=======" + mListView.getCount());

            mListView.removeFooterView(footView);
        }
    }

    private void initViewpager() {
        headerview = inflater.inflate(R.layout.viewpage, null);
        FragmentManager fragmentManager = getChildFragmentManager();

        viewpage = (ViewPager) headerview.findViewById(R.id.viewpager);
        try {

            // Replaces the ViewPager's private mScroller field by reflection with a
            // FixedSpeedScroller that uses a linear-out-slow-in interpolator and
            // setmDuration(1000). If the lookup or the set fails, the exception is printed and the
            // pager keeps its own scroller.
            Field field = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new LinearOutSlowInInterpolator());
            scroller.setmDuration(1000);
            field.setAccessible(true);
            field.set(viewpage, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        indic = (ViewPageIndicator) headerview.findViewById(R.id.viewPageIndicator1);
        mViewPageAdapter = new ViewPageAdapter(fragmentManager);
        viewpage.setAdapter(mViewPageAdapter);
        viewpage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the ViewPager. On release the drag pause
                // ends: auto-scroll is scheduled 5 s out and pull-to-refresh is enabled again.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isDragging = false;
                    pagerDelay();
                    refresh_layout.setEnabled(true);
                }
                return false;
            }
        });
        //监听滑动事件
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When a scroll settles on a copy, the pager jumps without animation to the real
                // page it duplicates. With 3 images (size 5), settling on 0 jumps to 3, and
                // settling on 4 jumps to 1.
                if (positionOffset == 0.0) {
                    if (position == 0) {
                        viewpage.setCurrentItem(top_list.size() - 2, false);
                    } else if (position == top_list.size() - 1) {
                        viewpage.setCurrentItem(1, false);
                    }
                }

            }

            @Override
            public void onPageSelected(int position) {

                int item_pos;
                // Maps the pager position to a real image index for the indicator. With size 5,
                // position 0 gives 2, position 4 gives 0, and positions 1 to 3 give 0 to 2.
                if (position == 0) {
                    item_pos = top_list.size() - 3;
                } else if (position == top_list.size() - 1) {
                    item_pos = 0;
                } else {
                    item_pos = position - 1;
                }
                indic.moveIndicator(item_pos);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag pauses auto-scroll and disables pull-to-refresh, so the refresh layout
                // does not take over the carousel swipe.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    Log.e("SCROLL_STATE_DRAGGING", "用户拖拽");
                    isDragging = true;
                    refresh_layout.setEnabled(false);
                    handler.removeCallbacks(autoScroll);

                }

            }
        });

    }

    private void pagerDelay() {
        // A pending auto-scroll is taken off first, so only one chain runs; onStop and dragging
        // remove it.
        handler.removeCallbacks(autoScroll);
        handler.postDelayed(autoScroll, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("onStop", "onStop");
        handler.removeCallbacks(autoScroll);
    }

    @Override
    public void onRefresh() {
        try {
            // Reloads happen at most once per 10 s; a pull within 10 s of the last reload only
            // stops the spinner. Example: after a reload at 0 s, a pull at 4 s stops at once and a
            // pull at 12 s reloads.
            if (System.currentTimeMillis() - nowTime > 1000 * 10) {
                initData();
                nowTime = System.currentTimeMillis();
            } else {
                refresh_layout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.detail_cart_layout:

                startActivity(new Intent(getContext(), SpActivity.class));

                break;

        }

    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rows are the sections, then, when agents exist, one separator row and the agents.
            // With 3 sections and 2 agents the count is 6; with no agents it is 3.
            if (agent_list.size() > 0) {
                return list.size() + agent_list.size() + 1;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {

            // Two view types keep separator views and item views in separate recycling pools, so a
            // recycled convertView always matches its row kind.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == list.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The separator row's holder keeps no views; it is reused only for type-0 rows,
                // and those never read holder fields.
                if (position == list.size()) {
                    convertView = inflater.inflate(R.layout.store_footerview, null);

                } else {
                    convertView = inflater.inflate(R.layout.store_listlayout_item, null);
                    holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
                    holder.store_img = (SimpleDraweeView) convertView.findViewById(R.id.store_img);
                }
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position != list.size()) {
                if (position < list.size()) {
                    Store.ResultBean store_bean = list.get(position);
                    holder.storeName.setText(store_bean.getName());
                    Log.e("img", store_bean.getImg());
                    FrescoUtils.displayImageRounded(store_bean.getImg(), holder.store_img);
                    // The second-to-last section row has its loaded image replaced with the
                    // bundled lvxinicon drawable.
                    if (position == list.size() - 2) {
                        holder.store_img.setImageResource(R.drawable.lvxinicon);
                    }
                } else {
                    // The agent index skips the sections and the separator: with 3 sections,
                    // adapter position 4 is agent 0.
                    Store.AgentBean agent_bean = agent_list.get(position - list.size() - 1);
                    holder.storeName.setText(agent_bean.getName());
                    FrescoUtils.displayImageRounded(agent_bean.getImg(), holder.store_img);

                }
            }
            return convertView;
        }

    }

    class ViewHolder {
        TextView storeName;
        SimpleDraweeView store_img;
    }


    /**
     * Serves one Store_item_Fragment per top_list entry, copies included, through the child
     * fragment manager.
     */
    class ViewPageAdapter extends FragmentPagerAdapter {
        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            TopStore.ResultBean result_bean = top_list.get(position);
            return Store_item_Fragment.newInstance(result_bean.getSrc(), result_bean.getProduct_id());
        }

        @Override
        public int getCount() {
            return top_list.size();
        }

    }
}
