/*
 * Shows the signed-in user's orders as an expandable list. Each group is an order header, and its
 * children are the ordered goods followed by one trailing summary row with totals and action
 * buttons. A dropdown popup picks the filter, which is stored in presscode; each choice clears two
 * parallel lists and refetches. initData pages through the order list endpoint, while initBackData
 * loads return orders in a single request, and both append orders to ordergroupList and each
 * order's goods to orderitemList at the same index. The adapter reads those lists directly, so
 * they must stay equal in length and order; paging runs through a scroll listener that is attached
 * only after a large enough first page and removed when a page comes back empty.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.telbetec.json.CancelOrderJson;
import com.telbetec.json.order;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.LoadingProgressDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderActivity extends Activity implements View.OnClickListener{
    private ExpandableListView order_listv;
    private RelativeLayout order_layout;
    private PopupWindow popu;
    private View popuView;
    private TextView order_title;
    /**
     * Group data, one parsed order per group, kept index-aligned with orderitemList; the adapter
     * reads it directly, so no copy exists between this list and the screen.
     */
    ArrayList<order> ordergroupList = new ArrayList<order>();
    /**
     * Goods of each order; entry i belongs to ordergroupList entry i, and the adapter shows one
     * extra summary child after the last element of each entry.
     */
    ArrayList<List<order.XiangBean>> orderitemList = new ArrayList<List<order.XiangBean>>();
    private orderExpandableAdapter orderAdapter;
    /**
     * Sent to the server as orderType. It also switches the adapter into return mode at 15, which
     * uses other time, price and quantity fields and shows no action button.
     */
    private int presscode = 4;//4为全部订单5为已收货3为待收货1为待付款15为退货订单
    /**
     * Zero-based page for initData; onLoad increments it, and every filter choice or successful
     * order action puts it back to 0.
     */
    private int page = 0;
    private String user_id;
    private LoadingProgressDialog lpd;
    /**
     * Read from the "affirmpay" extra, defaulting to 0; the value 88 makes both back paths open
     * MainTabNewActivity instead of only finishing.
     */
    private int affirmpaycode;
    private  TextView order_all_tv,order_waitpay_tv,order_wait_tv,order_already_tv,order_refund_tv;
    /**
     * Scratch list rebuilt on every summary-row bind to hold each goods item's is_back flag for
     * the current order.
     */
    ArrayList<String> backList = new ArrayList<String>();
    /**
     * True from the moment the footer is shown until a page response arrives, so repeated onScroll
     * calls while the list sits at the bottom do not send duplicate page requests.
     */
    private boolean isLoading;
    /**
     * Holds the listener most recently built by setOrderActionListener; each call overwrites it,
     * so callers attach it immediately after building it.
     */
    private View.OnClickListener listener;
    /**
     * Loading footer, inflated once and added or removed by setLoading as paging starts and ends.
     */
    private View mListViewFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // The dialog shown here is dismissed by the first request's callbacks in initData, on
        // error as well as on response.
        lpd = new LoadingProgressDialog(this);
        lpd.show();
        user_id = SpUtlis.hasLogin(this);
        if (getIntent() != null){
            affirmpaycode = getIntent().getIntExtra("affirmpay",0);
        }
        // Inflated before initUi so the footer exists before any scroll callback can call
        // setLoading.
        mListViewFooter = LayoutInflater.from(this).inflate(R.layout.store_footview, null, false);
        initUi();
        initPopuUi();
        // Must follow initUi, because the response callback expands groups and notifies
        // orderAdapter, which initUi creates.
        initData(presscode, page);
    }

    /**
     * Wires the title bar and the list. The adapter is set once here; afterwards only its backing
     * lists change, followed by notifyDataSetChanged.
     */
    private void initUi() {
        order_layout = (RelativeLayout) findViewById(R.id.order_layout);
        order_layout.setOnClickListener(this);

        order_title = (TextView) findViewById(R.id.order_title);
        findViewById(R.id.base_back).setOnClickListener(this);

        order_listv = (ExpandableListView) findViewById(R.id.expendlist);
        //不显示组指示器
        order_listv.setGroupIndicator(null);
        //填充数据,设置适配器
        orderAdapter = new orderExpandableAdapter(this);
        order_listv.setAdapter(orderAdapter);
        //点击事件
        order_listv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // The size check skips the summary child, whose index equals the goods count, so only
            // goods rows open DetailsActivity with their goods id; returning true consumes the
            // click.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //获取商品ID,并且跳转到商品详情页
                if (childPosition<orderitemList.get(groupPosition).size()){
                    String goods_id = orderitemList.get(groupPosition).get(childPosition).getGoods_id();
                    Intent intent = new Intent(OrderActivity.this,DetailsActivity.class);
                    intent.putExtra("STORE_DETIAL",goods_id);
                    startActivity(intent);
                }
                return true;
            }
        });
        //设置groupitem的点击事件
        order_listv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes every header click, so the groups expanded after each load
            // cannot be collapsed by tapping them.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Advances to the next page of the current filter; reached only from the scroll listener after
     * setLoading(true).
     */
    private void onLoad() {
        page++;
        Log.e("page","page="+page);
        initData(presscode,page);
    }
    /**
     * Triggers the next page when the last visible row is the final row the list adapter reports;
     * it is attached only by initData and detached by clearList or an empty page.
     */
    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // On reaching the last row, the isLoading flag turns extra scroll events into no-ops
            // until the pending page's response calls setLoading(false).
            if (order_listv.getLastVisiblePosition() == (order_listv.getAdapter().getCount() - 1)) {
                if (isLoading) {
                    // 正在加载
                } else {
                    // 加载
                    if (mScrollListener != null) {
                        setLoading(true);
                        onLoad();
                    }
                }
            }
        }
    };

    /**
     * List 到底部时底部的显示
     * @param loading 是否正在加载
     */
    public void setLoading(boolean loading) {
        // Each true adds the footer and each false removes it, so every request started from
        // onLoad relies on a response path calling setLoading(false) to take the footer away.
        isLoading = loading;
        if(isLoading) {
            order_listv.addFooterView(mListViewFooter);
        }else {
            order_listv.removeFooterView(mListViewFooter);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the base_back button: arriving with affirmpay 88 returns to the main tabs,
        // while any other value simply closes this screen.
        if (affirmpaycode == 88){
            back();
        }else {
            finish();
        }

    }

    /**
     * Opens MainTabNewActivity with the "order" extra set to 1, then finishes this activity so it
     * is not left on the back stack.
     */
    private void back() {
        Intent intent = new Intent(this,MainTabNewActivity.class);
        intent.putExtra("order", 1);
        startActivity(intent);
        finish();

    }

    /**
     * 这里请求网络
     */
    private void initBackData() {
        // Return orders come in one request keyed only by uid, with no page or type parameter, and
        // no scroll listener is attached for them, so the list never pages in this mode.
        OkHttpUtils.post().url("http://shop.example/json/backorderlist.php").addParams("uid",user_id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                lpd.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response","退货订单="+response);
                // An empty body leaves the lists as clearList left them and only dismisses the
                // dialog.
                if (TextUtils.isEmpty(response)) {
                    lpd.dismiss();
                    return;
                }
                List<order> parserlist = GsonUtils.parseJSONArray(response, new TypeToken<ArrayList<order>>(){}.getType());
                // Groups are appended rather than replaced, so the caller must clear both lists
                // first, as the refund case in onClick does through clearList.
                if (parserlist.size() > 0) {
                    ordergroupList.addAll(parserlist);
                    for (int i = 0; i < parserlist.size(); i++) {
                        List<order.XiangBean> xiang = parserlist.get(i).getXiang();
                        orderitemList.add(xiang);
                    }
                    // getGroupCount reads ordergroupList directly, so the newly appended groups
                    // are already counted and expanded before notifyDataSetChanged runs.
                    for (int i2 = 0; i2 < orderAdapter.getGroupCount(); i2++) {
                        order_listv.expandGroup(i2);//展开全部组
                    }
                    //刷新listview上的数据,告诉有多少个条目
                    orderAdapter.notifyDataSetChanged();
                }else {
                    // A parsed list with no orders keeps the screen empty and shows a toast saying
                    // there are no orders.
                    ShowToastUtils.showToast(OrderActivity.this,"没有订单");
                }
                lpd.dismiss();
            }});
    }

    /**
     *
     * @param presscode 进入页面时点击的条目
     * @param page 页码
     */
    private void initData(int presscode, final int page) {
        // presscode goes as orderType and page as a decimal string; the callback sees page through
        // the final parameter, so it reflects the page that was requested, not the current field
        // value.
        OkHttpUtils.post().url("http://shop.example/json/orderList.php").addParams("uid",user_id)
                .addParams("page",String.valueOf(page))
                .addParams("orderType",String.valueOf(presscode))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                lpd.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response","全部订单="+response);
                // An empty body also ends a pending next-page load by removing the footer, but it
                // leaves the scroll listener in place.
                if (TextUtils.isEmpty(response)) {
                    setLoading(false);
                    lpd.dismiss();
                    return;
                }
                List<order> parserlist = GsonUtils.parseJSONArray(response, new TypeToken<ArrayList<order>>() {}.getType());
                int size = parserlist.size();
                if (size > 0) {
                    // Page 0 fills freshly cleared lists and may enable paging; any later page
                    // appends and ends the loading state.
                    if (page==0) {
                        ordergroupList.addAll(parserlist);
                        for (int i = 0; i < parserlist.size(); i++) {
                            List<order.XiangBean> xiang = parserlist.get(i).getXiang();
                            orderitemList.add(xiang);
                        }
                        for (int i2 = 0; i2 < orderAdapter.getGroupCount(); i2++) {
                            order_listv.expandGroup(i2);//展开全部组
                        }
                        //刷新listview上的数据,告诉有多少个条目
                        orderAdapter.notifyDataSetChanged();
                        // Paging is enabled only when the first page holds at least ten orders. A
                        // shorter first page, say 7 orders, is treated as the whole list and never
                        // triggers onLoad.
                        if (ordergroupList.size()>=10){
                            order_listv.setOnScrollListener(mScrollListener);
                        }
                    }else {
                        // Inserting at ordergroupList.size() is an append, which keeps earlier
                        // pages in place above the new orders.
                        ordergroupList.addAll(ordergroupList.size(),parserlist);
                        for (int i = 0; i < parserlist.size(); i++) {
                            List<order.XiangBean> xiang = parserlist.get(i).getXiang();
                            // The index is the slot of the matching new group: with 10 orders
                            // already shown and 10 more parsed, the list size is 20, so i = 0 goes
                            // to index 10 and i = 9 to index 19, which is also an append.
                            orderitemList.add(ordergroupList.size() - parserlist.size() + i, xiang);
                        }
                        for (int i2 = 0; i2 < orderAdapter.getGroupCount(); i2++) {
                            order_listv.expandGroup(i2);//展开全部组
                        }
                        //刷新listview上的数据,告诉有多少个条目
                        orderAdapter.notifyDataSetChanged();
                        //加载完成
                        setLoading(false);
                    }
                }else {
                    // An empty page ends paging by removing the scroll listener; reaching the
                    // bottom then sends nothing until a filter choice reloads a first page of ten
                    // or more orders.
                    order_listv.setOnScrollListener(null);
                    setLoading(false);
                    ShowToastUtils.showToast(OrderActivity.this,"没有更多订单");
                    orderAdapter.notifyDataSetChanged();
                }
                lpd.dismiss();
            }});
    }

    /**
     * Builds the click listener for the summary row's secondary button. It asks for confirmation
     * with the given title and message, then posts order_sn and user_id to url. On a reply with
     * code 1 it resets paging and reloads the current filter, and title is reused in the success
     * or failure toast.
     */
    private void setOrderActionListener(final String title,final String message, final String url, final String order_sn) {
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Only the view with the order_pay_cancel id acts; the listener is attached to
                // that button alone.
                if (id == R.id.order_pay_cancel){
                    new AlertDialog.Builder(OrderActivity.this).setTitle(title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OkHttpUtils.post().url(url).addParams("order_sn",order_sn).addParams("user_id",user_id)
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("订单", "response" + response);
                                    CancelOrderJson json = GsonUtils.parseJSON(response, CancelOrderJson.class);
                                    // A response that fails to parse, or any code other than 1, is
                                    // reported as a failure and leaves the list unchanged.
                                    if (json != null && json.getCode()==1) {
                                        page = 0;
                                        // For codes 4, 1, 3 and 5, both lists are cleared and page
                                        // 0 of the same filter is requested again, so the changed
                                        // order shows its new state; code 15 matches no case.
                                        switch (presscode){
                                            case 4:
                                                ordergroupList.clear();
                                                orderitemList.clear();
                                                initData(presscode,0);
                                                break;
                                            case 1:
                                                ordergroupList.clear();
                                                orderitemList.clear();
                                                initData(presscode,0);
                                                break;
                                            case 3:
                                                ordergroupList.clear();
                                                orderitemList.clear();
                                                initData(presscode,0);
                                                break;
                                            case 5:
                                                ordergroupList.clear();
                                                orderitemList.clear();
                                                initData(presscode,0);
                                                break;
                                        }
                                        // Runs right after clearing, so the list shows empty until
                                        // the reload's response appends the fresh first page.
                                        orderAdapter.notifyDataSetChanged();
                                        ShowToastUtils.showToast(OrderActivity.this,title + "成功");
                                    } else {
                                        ShowToastUtils.showToast(OrderActivity.this, title + "失败");
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消",null).show();
                }
            }
        };
    }

    /**
     * Builds the filter popup once. Its five entries route to this activity's onClick, and the
     * five labels are kept in fields so the active filter can be highlighted.
     */
    private void initPopuUi() {
        popuView = getLayoutInflater().inflate(R.layout.order_item, null);
        // 设置点击popu外部可以消失
        popu = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置为true,返回键能让它消失,并且它外面的ui,点击也会让它消失。
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Passing true for focusable, together with this semi-transparent background, lets the
        // back key and touches outside dismiss the popup.
        popu.setBackgroundDrawable(dw);

        popuView.findViewById(R.id.order_item_all).setOnClickListener(this);
        popuView.findViewById(R.id.order_item_waitpay).setOnClickListener(this);
        popuView.findViewById(R.id.order_item_wait).setOnClickListener(this);
        popuView.findViewById(R.id.order_item_already).setOnClickListener(this);
        popuView.findViewById(R.id.order_item_refund).setOnClickListener(this);

        order_all_tv = (TextView) popuView.findViewById(R.id.order_item_all_tv);
        // The "all" label starts highlighted because presscode starts at 4.
        order_all_tv.setTextColor(getResources().getColor(R.color.btn_bacg));
        order_waitpay_tv = (TextView) popuView.findViewById(R.id.order_item_waitpay_tv);
        order_wait_tv = (TextView) popuView.findViewById(R.id.order_item_wait_tv);
        order_already_tv = (TextView) popuView.findViewById(R.id.order_item_already_tv);
        order_refund_tv = (TextView) popuView.findViewById(R.id.order_item_refund_tv);
    }

    /**
     * Puts all five labels back to the normal colour; each filter case then highlights its own
     * label, so exactly one stays highlighted.
     */
    private void resetTextViewColors() {
        order_all_tv.setTextColor(getResources().getColor(R.color.login));
        order_waitpay_tv.setTextColor(getResources().getColor(R.color.login));
        order_wait_tv.setTextColor(getResources().getColor(R.color.login));
        order_already_tv.setTextColor(getResources().getColor(R.color.login));
        order_refund_tv.setTextColor(getResources().getColor(R.color.login));
    }
    /**
     * Detaches the scroll listener before emptying the lists, so the now-short list cannot reach
     * its bottom and call onLoad for the previous filter; a new first page of ten or more orders
     * reattaches it.
     */
    private void clearList() {
        order_listv.setOnScrollListener(null);
        ordergroupList.clear();
        orderitemList.clear();
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Each filter case follows the same order: show the dialog, set the code, reset the page,
        // retitle, clear, fetch, highlight, and dismiss the popup. Clearing comes before the fetch
        // so the callback appends to empty lists.
        switch (view.getId()){
            case R.id.base_back:
                if (affirmpaycode == 88){
                    back();
                }else {
                    finish();
                }
                break;
            case R.id.order_layout:
                // Anchors the filter popup directly below the title layout.
                popu.showAsDropDown(order_layout);
                break;
            case R.id.order_item_all:
                lpd.show();
                presscode = 4;
                page = 0;
                order_title.setText("全部订单");
                clearList();
                initData(presscode, page);
                resetTextViewColors();
                order_all_tv.setTextColor(getResources().getColor(R.color.btn_bacg));
                popu.dismiss();
                break;
            case R.id.order_item_waitpay:
                lpd.show();
                presscode = 1;
                page = 0;
                order_title.setText("待付款");
                clearList();
                initData(presscode, page);
                resetTextViewColors();
                order_waitpay_tv.setTextColor(getResources().getColor(R.color.btn_bacg));
                popu.dismiss();
                break;
            case R.id.order_item_wait:
                lpd.show();
                presscode = 3;
                page = 0;
                order_title.setText("待收货");
                clearList();
                initData(presscode, page);
                resetTextViewColors();
                order_wait_tv.setTextColor(getResources().getColor(R.color.btn_bacg));
                popu.dismiss();
                break;
            case R.id.order_item_already:
                lpd.show();
                presscode = 5;
                page = 0;
                order_title.setText("已收货");
                clearList();
                initData(presscode, page);
                resetTextViewColors();
                order_already_tv.setTextColor(getResources().getColor(R.color.btn_bacg));
                popu.dismiss();
                break;
            case R.id.order_item_refund:
                lpd.show();
                presscode = 15;
                page = 0;
                order_title.setText("退货订单");
                clearList();
                // Returns use initBackData instead of initData; presscode 15 also switches the
                // adapter to the return-mode fields.
                initBackData();
                resetTextViewColors();
                order_refund_tv.setTextColor(getResources().getColor(R.color.btn_bacg));
                popu.dismiss();
                break;
        }
    }

    /**
     * Reads the activity's two lists directly. A group's children are its goods followed by one
     * summary child, and the two child layouts are kept apart through the child type.
     */
    class orderExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        public orderExpandableAdapter(Context context) {
            this.context = context;
        }

        /**组的总数*/
        @Override
        public int getGroupCount() {
            return ordergroupList.size();
        }

        /**某组的节点个数,最后一个节点为订单汇总*/
        @Override
        public int getChildrenCount(int groupPosition) {
            // One more than the goods count: an order with 2 goods has children 0 and 1 for goods
            // and child 2 for the summary.
            return orderitemList.get(groupPosition).size() + 1;
        }

        /**可以指定返回某个组的对象*/
        @Override
        public Object getGroup(int groupPosition) {
            return ordergroupList.get(groupPosition);
        }

        /**可以指定返回某个节点的数据*/
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return orderitemList.get(groupPosition).get(childPosition);
        }

        /**组的id*/
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**节点的id*/
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**返回ListView的convertView*/
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
            // Uses the view-holder pattern, storing the header's two text views in the view tag.
            // In return mode the header shows getTime; otherwise it shows getAdd_time.
            GroupHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ordergrouplayout,null);//返回的是根节点，根据ID获取他的子节点
                holder = new GroupHolder();
                holder.order_time_group = (TextView) convertView.findViewById(R.id.order_time_group);
                holder.order_group_sn = (TextView) convertView.findViewById(R.id.order_group_sn);
                convertView.setTag(holder);
            } else {
                //复用已缓存的holder
                holder = (GroupHolder) convertView.getTag();
            }
            if (presscode == 15){
                holder.order_time_group.setText(ordergroupList.get(groupPosition).getTime());
            }else {
                holder.order_time_group.setText(ordergroupList.get(groupPosition).getAdd_time());
            }
            holder.order_group_sn.setText(ordergroupList.get(groupPosition).getOrder_sn());
            return convertView;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // The summary child is the one whose index equals the goods count; with 3 goods, child
            // 3 is type 0 and children 0 to 2 are type 1.
            if (childPosition == orderitemList.get(groupPosition).size()){
                return 0;
            }else {
                return 1;
            }
        }

        @Override
        public int getChildTypeCount() {
            // Two types let the list recycle each layout only into rows of the same type, so a
            // reused view always carries a holder whose fields match its layout.
            return 2;
        }
        /**返回ListView的convertView*/
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
            // Inflates one of two layouts by position: orderlist_item2 for the summary and
            // orderlist_item for goods. It then binds either the order's totals and action buttons
            // or a single goods row.
            List<order.XiangBean> items = orderitemList.get(groupPosition);
            final ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                if (childPosition == orderitemList.get(groupPosition).size()){
                    convertView = LayoutInflater.from(context).inflate(R.layout.orderlist_item2, null);
                    holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
                    holder.order_allpra = (TextView) convertView.findViewById(R.id.order_allpra);
                    holder.order_pay_cancel = (TextView) convertView.findViewById(R.id.order_pay_cancel);
                    holder.order_pay_status = (TextView) convertView.findViewById(R.id.order_pay_status);
                }else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.orderlist_item, null);
                    holder.order_list_title = (TextView) convertView.findViewById(R.id.order_list_title);
                    holder.order_pra = (TextView) convertView.findViewById(R.id.order_pra);
                    holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
                    holder.order_back_status = (TextView)convertView.findViewById(R.id.order_back_status);
                    holder.order_img = (SimpleDraweeView) convertView.findViewById(R.id.order_img);
                    holder.order_linea = (LinearLayout) convertView.findViewById(R.id.order_linea);
                }
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // The summary branch reads the group's order for its payment, shipping and return
            // state.
            if (childPosition == orderitemList.get(groupPosition).size()){
                final order order = ordergroupList.get(groupPosition);
                final String pay_status = order.getPay_status();
                final String status_back = order.getStatus_back();
                final String order_sn = order.getOrder_sn();
                // Listeners and background are reset on every bind, because a recycled summary row
                // still carries the previous order's buttons and handlers.
                holder.order_pay_status.setOnClickListener(null);
                holder.order_pay_cancel.setOnClickListener(null);
                holder.order_pay_status.setBackgroundResource(R.drawable.orderbtn3);
                // Return mode shows the return status and refund amount, with no secondary button.
                if (presscode == 15){
                    holder.order_pay_cancel.setVisibility(View.GONE);
                    holder.order_pay_status.setText(status_back);
                    holder.order_allpra.setText("总金额：" + order.getRefund_money_1());
                }else {
                    // An unpaid order offers payment through PayWayActivity and a cancel button
                    // that posts to the cancel endpoint after confirmation.
                    if (pay_status.equals("未付款")){
                        holder.order_pay_status.setText("立即付款");
                        holder.order_pay_status.setBackgroundResource(R.drawable.orderbtn);
                        holder.order_pay_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderActivity.this,PayWayActivity.class);
                                intent.putExtra("order_sn",order_sn);
                                startActivity(intent);
                            }
                        });
                        holder.order_pay_cancel.setVisibility(View.VISIBLE);
                        holder.order_pay_cancel.setText("取消订单");
                        holder.order_pay_cancel.setBackgroundResource(R.drawable.orderbtn2);

                        setOrderActionListener("取消订单","您确定取消该订单吗？","http://shop.example/json/canncelOrder.php",order_sn);
                        // Attached right after setOrderActionListener built it for this order_sn,
                        // before the shared field can be overwritten by another row's bind.
                        holder.order_pay_cancel.setOnClickListener(listener);
                    }else if (pay_status.equals("已付款")){
                        // Paid orders branch on shipping status: shipped offers confirm receipt,
                        // unshipped offers nothing, received offers a return request, and anything
                        // else shows as returned.
                        String shipping_status = order.getShipping_status();
                        String order_status = order.getOrder_status();
                        if (shipping_status.equals("已发货")){
                            holder.order_pay_status.setText("已发货");
                            holder.order_pay_cancel.setVisibility(View.VISIBLE);
                            holder.order_pay_cancel.setText("确认收货");
                            holder.order_pay_cancel.setBackgroundResource(R.drawable.orderbtn2);

                            setOrderActionListener("确认收货","您确定收货吗？","http://shop.example/json/confirmReceipt.php",order_sn);
                            holder.order_pay_cancel.setOnClickListener(listener);
                            // A shipped order whose order status marks a return hides the confirm
                            // button and shows the return label instead.
                            if (order_status.equals("退货")){
                                holder.order_pay_cancel.setVisibility(View.GONE);
                                holder.order_pay_status.setText("退货");
                            }
                        }else if (shipping_status.equals("未发货")){
                            holder.order_pay_cancel.setVisibility(View.GONE);
                            holder.order_pay_status.setText("未发货");
                        }else if (shipping_status.equals("已收货")){
                            holder.order_pay_status.setText("已收货");
                            holder.order_pay_cancel.setVisibility(View.VISIBLE);
                            holder.order_pay_cancel.setText("申请退货");
                            holder.order_pay_cancel.setBackgroundResource(R.drawable.orderbtn2);
                            // Passes the order's goods list to RefundActivity as a Parcelable
                            // list, along with order_id and order_sn.
                            holder.order_pay_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<order.XiangBean> items = order.getXiang();
                                    Intent intent = new Intent(OrderActivity.this,RefundActivity.class);
                                    intent.putParcelableArrayListExtra("return", (ArrayList<? extends Parcelable>) items);
                                    intent.putExtra("order_id",order.getOrder_id());
                                    intent.putExtra("order_sn",order_sn);
                                    startActivity(intent);
                                }
                            });
                            // Collects each goods item's is_back flag for this order, so the check
                            // below can tell whether any item is still flagged "0".
                            backList.clear();
                            for (int i = 0; i < items.size(); i++) {
                                order.XiangBean bean = items.get(i);
                                String is_back = bean.getIs_back();
                                backList.add(is_back);
                            }
                            if (order_status.equals("退货")){
                                // The button is hidden only when no item is flagged "0": flags
                                // ["1","1"] hide it, while ["1","0"] keep the return request
                                // available.
                                if(!backList.contains("0")) {
                                    holder.order_pay_cancel.setVisibility(View.GONE);
                                    holder.order_pay_status.setText("退货");
                                }
                            }
                        }else{
                            holder.order_pay_cancel.setVisibility(View.GONE);
                            holder.order_pay_status.setText("已退货");
                        }
                    }
                    // The count is the number of goods entries, not the sum of their quantities;
                    // these two lines run only outside return mode.
                    holder.order_number.setText("共"+ orderitemList.get(groupPosition).size() +"件商品");
                    holder.order_allpra.setText("总金额："+order.getInv_money());
                }
            }else {
                // Goods rows index straight into the order's goods list, which is safe here
                // because the summary position was handled above.
                order.XiangBean bean = items.get(childPosition);
                holder.order_list_title.setText(bean.getGoods_name()+" (型号：" + bean.getGoods_attr()+")");
                // The thumbnail path is appended to a fixed image host prefix before Fresco loads
                // it.
                FrescoUtils.displayImage("http://img.example/" + bean.getGoods_thumb(), holder.order_img);
                if (presscode == 15){
                    holder.order_pra.setText("¥"+bean.getBack_goods_price());
                    holder.order_num.setText("x"+bean.getBack_goods_number());
                }else {
                    holder.order_pra.setText("¥"+bean.getGoods_price());
                    holder.order_num.setText("x"+bean.getGoods_number());
                    // An is_back value of "1" shows the return badge on that goods row; any other
                    // value hides it, which also resets recycled rows.
                    if (bean.getIs_back().equals("1")){
                        holder.order_back_status.setVisibility(View.VISIBLE);
                    }else {
                        holder.order_back_status.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
        /**子节点是否可选中*/
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows receive the click handled in initUi.
            return true;
        }
    }

    /**
     * Caches the header's time and order-number views in the group view's tag.
     */
    class GroupHolder{
        public TextView order_time_group;
        public TextView order_group_sn;
    }
    /**
     * One holder class serves both child layouts; only the fields of the layout actually inflated
     * are set and the rest stay null, which is why the child type has to match the layout.
     */
    class ItemHolder{
        TextView order_list_title;
        TextView order_pra;
        TextView order_num;
        TextView order_back_status;
        SimpleDraweeView order_img;
        LinearLayout order_linea;
        TextView order_number;
        TextView order_allpra;
        TextView order_pay_cancel;
        TextView order_pay_status;
    }
}
