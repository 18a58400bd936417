/*
 * Shows the user's shopping cart as an expandable list, with one group per supplier and that
 * supplier's goods as its children. On create it requests the cart from the server and rebuilds
 * two parallel lists, group_list and item_list, where index i of one matches index i of the other;
 * the adapter reads both lists directly. Checkbox, quantity and delete clicks go through
 * ShoppingCartBiz and then setSettleInfo, which recomputes the count and total into infos.
 * Checkout gathers the selected items into put_list and passes them, with the total, to the
 * order-confirmation screen.
 */
package com.telbetec.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.SpJson;
import com.telbetec.shopcart.ShoppingCartBiz;
import com.telbetec.utils.DButils.GroupData;
import com.telbetec.utils.DButils.StoreDB;
import com.telbetec.utils.DButils.StroeData;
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

public class SpActivity extends BaseActivity {
    /**
     * One entry per supplier, kept index-aligned with item_list, so a single group position picks
     * both the header data and its goods.
     */
    ArrayList<GroupData> group_list = new ArrayList<>();
    /**
     * Distinct supplier names read from the local database, in first-seen order; only initData
     * fills it.
     */
    ArrayList<String> group_list_item = new ArrayList<String>();
    /**
     * Goods per supplier: item_list.get(i) holds the children shown under group_list.get(i).
     */
    ArrayList<ArrayList<StroeData>> item_list = new ArrayList<>();
    /**
     * Selected goods gathered at checkout and sent to the order screen; onResume empties it so
     * each visit starts with a fresh selection.
     */
    ArrayList<StroeData> put_list = new ArrayList<>();
    /**
     * Scratch list reused while building each group; its contents are cloned into item_list so
     * that later clear() calls do not wipe groups already added.
     */
    ArrayList<StroeData> list_child = new ArrayList<>();

    private MyExpandableListViewAdapter adapter;
    private ExpandableListView expandableListView;
    private TextView price_all;
    private TextView content_all;
    private CheckBox shop_cart_chall;
    /**
     * Readable database handle from StoreDB, passed together with values to ShoppingCartBiz
     * whenever a quantity button is pressed.
     */
    private SQLiteDatabase rd;
    private ContentValues values;
    /**
     * Whether every item is selected, as last returned by ShoppingCartBiz; selectAll() copies it
     * onto the footer checkbox.
     */
    private boolean isSelectAll = false;
    private String userid;
    private LoadingProgressDialog lpd;
    /**
     * Last result of ShoppingCartBiz.getShoppingCount: index 0 is shown as the item count and
     * index 1 as the total price, and checkout sends index 1 as ALL_PRICE.
     */
    private String[] infos;

    /**
     * The progress dialog is shown before the request and dismissed by either network callback.
     * initServiceData is started before adapter and expandableListView are assigned, and its
     * response handler uses both of them; they are set further down in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp);
        SetPageTitle("购物车");
        lpd = new LoadingProgressDialog(this);
        lpd.show();
        userid = SpUtlis.hasLogin(this);
        rd = new StoreDB(this).getReadableDatabase();
        values = new ContentValues();
        initUi();
        initServiceData();
        expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
        // Removes the default expand/collapse arrow from the group headers.
        expandableListView.setGroupIndicator(null);
        adapter = new MyExpandableListViewAdapter(this);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Opens the goods detail screen for the tapped child and passes its store id;
            // returning false leaves the click unconsumed.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String store_id = item_list.get(groupPosition).get(childPosition).getStore_id();
                Intent intent = new Intent(SpActivity.this, DetailsActivity.class);
                intent.putExtra("STORE_DETIAL", store_id);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Binds the footer views; the checkout button and the select-all checkbox share the
     * activity-wide listener, which switches on the view id.
     */
    private void initUi() {

        price_all = (TextView) findViewById(R.id.shop_price_all);
        content_all = (TextView) findViewById(R.id.shop_cart_closeall);
        shop_cart_chall = (CheckBox) findViewById(R.id.shop_cart_cball);
        findViewById(R.id.cart_clearing).setOnClickListener(listener);
        shop_cart_chall.setOnClickListener(listener);
    }

    /**
     * Cached views of a supplier header row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    class GroupHolder {
        public TextView txt;
        public CheckBox group_ck;
    }

    /**
     * Reads group_list and item_list directly, so any change to those lists must be followed by
     * notifyDataSetChanged; group and child ids are just their positions.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return group_list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return item_list.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group_list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return item_list.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Binds a supplier header. The checkbox mirrors isGroupSelected, and clicking it selects
         * or clears that group's goods, updates the select-all state and totals, and redraws the
         * list.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cart_headerview, null);
                holder = new GroupHolder();
                holder.txt = (TextView) convertView.findViewById(R.id.cart_head_tv);
                holder.group_ck = (CheckBox) convertView.findViewById(R.id.group_ck);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            ShoppingCartBiz.checkItem(group_list.get(groupPosition).isGroupSelected(), holder.group_ck);
            // The tag must be reset on every bind because recycled rows move between groups; the
            // click handler below reads it back.
            holder.group_ck.setTag(groupPosition);
            holder.group_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the group position set on bind; for example, the third supplier
                    // carries tag 2.
                    int tag = Integer.parseInt(String.valueOf(v.getTag()));
                    // selectGroup returns whether every item is now selected, and that value
                    // becomes the new select-all state.
                    isSelectAll = ShoppingCartBiz.selectGroup(item_list.get(groupPosition), group_list, tag);
                    selectAll();
                    setSettleInfo();
                    adapter.notifyDataSetChanged();
                }
            });
            holder.txt.setText(group_list.get(groupPosition).getSp_name());
            return convertView;

        }


        /**
         * Binds one cart item row. The delete button and the checkbox carry a "group,child"
         * position string, while add and subtract carry the StroeData itself, so the shared
         * listener can act on them directly.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_item, null);
                itemHolder = new ItemHolder();
                itemHolder.shop_card_title = (TextView) convertView.findViewById(R.id.shop_card_title);
                itemHolder.item_num = (TextView) convertView.findViewById(R.id.cart_item_num);
                itemHolder.item_price = (TextView) convertView.findViewById(R.id.cart_item_price);
                itemHolder.shop_cart_item_img = (SimpleDraweeView) convertView.findViewById(R.id.shop_cart_item_img);
                itemHolder.shop_cart_item_ck = (CheckBox) convertView.findViewById(R.id.shop_cart_item_ck);
                itemHolder.item_subtract = (RelativeLayout) convertView.findViewById(R.id.cart_item_subtract);
                itemHolder.item_add = (RelativeLayout) convertView.findViewById(R.id.cart_item_add);
                itemHolder.cart_item_dele = (RelativeLayout) convertView.findViewById(R.id.cart_item_dele);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            StroeData stroeData = item_list.get(groupPosition).get(childPosition);
            // For group 1, child 0 the tag is "1,0"; the listener splits it back into the two
            // positions.
            itemHolder.cart_item_dele.setTag(groupPosition + "," + childPosition);
            itemHolder.cart_item_dele.setOnClickListener(listener);
            itemHolder.item_subtract.setTag(stroeData);
            itemHolder.item_add.setTag(stroeData);
            itemHolder.item_subtract.setOnClickListener(listener);
            itemHolder.item_add.setOnClickListener(listener);
            boolean childSelected = item_list.get(groupPosition).get(childPosition).isChildSelected();
            itemHolder.shop_cart_item_ck.setTag(groupPosition + "," + childPosition);
            ShoppingCartBiz.checkItem(childSelected, itemHolder.shop_cart_item_ck);
            itemHolder.shop_cart_item_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = String.valueOf(v.getTag());
                    // Only tags of the form "group,child" are handled; for example, "0,3" toggles
                    // the fourth item of the first supplier.
                    if (tag.contains(",")) {
                        String[] sp_data = tag.split(",");
                        int group_pos = Integer.parseInt(sp_data[0]);
                        int child_pos = Integer.parseInt(sp_data[1]);
                        // selectOne toggles that item and returns whether all items are now
                        // selected.
                        isSelectAll = ShoppingCartBiz.selectOne(item_list, group_list, group_pos, child_pos);
                        selectAll();
                        setSettleInfo();
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // 设置数据
            itemHolder.shop_card_title.setText(stroeData.getGoods_name() + stroeData.getAttr());
            // The price string is shown as received, prefixed with the yuan sign and not
            // reformatted.
            itemHolder.item_price.setText("¥" + stroeData.getShop_price());
            // Appending "" turns the int quantity into text; passing the bare int would be read as
            // a string resource id.
            itemHolder.item_num.setText(stroeData.getNum() + "");
            FrescoUtils.displayImage(stroeData.getGoods_img(), itemHolder.shop_cart_item_img);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Cached views of one cart item row, kept as the row's tag.
     */
    class ItemHolder {
        TextView shop_card_title;
        SimpleDraweeView shop_cart_item_img;
        CheckBox shop_cart_item_ck;
        TextView item_num;
        TextView item_price;
        RelativeLayout item_subtract;
        RelativeLayout item_add;
        RelativeLayout cart_item_dele;
    }

    /**
     * Clears the cart lists and reloads them with a selcart request for this user. On success each
     * supplier in the response becomes a GroupData, and its goods become StroeData children that
     * are built in list_child and cloned into item_list. Every response path ends by refreshing
     * the list, recomputing the totals, expanding all groups and dismissing the dialog.
     */
    private void initServiceData() {
        // The lists are cleared before sending, so they stay empty while the request is in flight.
        group_list.clear();
        list_child.clear();
        item_list.clear();

        OkHttpUtils.post()
                .url("http://api.shop.example/json/flow.php")
                .addParams("act", "selcart")
                .addParams("userid",userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the lists remain as cleared above; only a toast is
                        // shown and the dialog is dismissed.
                        ShowToastUtils.showToast(SpActivity.this, "网络连接失败");
                        lpd.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "response购物车列表" + response);
                        // If the response contains this marker, nothing is parsed and the lists
                        // stay empty.
                        if (response.contains("\\u8bf7\\u5148\\u6dfb\\u52a0\\u5546\\u54c1\\uff01")) {
                            /**
                             * 如果没有任何购物车返回的是
                             * 请先添加商品 ！
                             * 在这里不做操作 直接处理下一步
                             */
                        } else {
                            SpJson spJson = GsonUtils.parseJSON(response, SpJson.class);
                            // Only error 0 counts as success; any other value shows a server-error
                            // toast and leaves the lists empty.
                            int error = spJson.getError();
                            if (error == 0) {
                                List<SpJson.ResultBean.GoodsListBeanX> resultBeans = spJson.getResult().getGoods_list();//商家列表
                                for (int i = 0; i < resultBeans.size(); i++) {
                                    SpJson.ResultBean.GoodsListBeanX resultBean = resultBeans.get(i);
                                    GroupData groupData = new GroupData(resultBean.getSupplier_name());
                                    group_list.add(groupData);
                                    // Reset for each supplier so that each group starts with only
                                    // its own goods.
                                    list_child.clear();
                                    List<SpJson.ResultBean.GoodsListBeanX.GoodsListBean> beans = resultBean.getGoods_list();//和商场对应的购物车
                                    for (int j = 0; j < beans.size(); j++) {
                                        SpJson.ResultBean.GoodsListBeanX.GoodsListBean goodsListBean = beans.get(j);
                                        // Server fields map onto StroeData in constructor order:
                                        // goods id, attr, price, name, thumb, quantity, attr id,
                                        // an empty supplier name and rec_id, which is what
                                        // deletion sends back. A goods_number that is not an
                                        // integer string throws NumberFormatException here.
                                        StroeData stroeData = new StroeData(goodsListBean.getGoods_id(), goodsListBean.getGoods_attr(), goodsListBean.getGoods_price(),
                                                goodsListBean.getGoods_name(), goodsListBean.getGoods_thumb(), Integer.valueOf(goodsListBean.getGoods_number()), goodsListBean.getGoods_attr_id(), "",
                                                goodsListBean.getRec_id());
                                        list_child.add(stroeData);
                                    }
                                    // A shallow copy is needed because list_child is cleared for
                                    // the next supplier; without it every group would share one
                                    // list.
                                    item_list.add((ArrayList<StroeData>) list_child.clone());
                                }
                            } else {
                                ShowToastUtils.showToast(SpActivity.this, "服务器错误");
                            }
                        }
                        adapter.notifyDataSetChanged();
                        setSettleInfo();//重新取回的商品都未选中
                        // Expands every group so that all goods are visible without tapping a
                        // header.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        lpd.dismiss();
                    }
                });

    }


    /**
     * Reads the cart from the local Store table instead. It first collects the distinct sp_name
     * values, then queries each supplier's rows, converts them to StroeData and appends one cloned
     * list per supplier to item_list. It fills group_list_item rather than group_list.
     */
    private void initData() {
        //加载数据 从数据库取数据
        list_child = new ArrayList<>();
        Cursor query = rd.query("Store", new String[]{"sp_name"}, null, null, null, null, null);
        // moveToFirst returns false on an empty table, so the loop body never runs and no names
        // are added.
        for (boolean hasItem = query.moveToFirst(); hasItem; hasItem = query.moveToNext()) {
            //得到商家名称
            String sp_name = query.getString(query.getColumnIndex("sp_name"));
            //判断是否存在
            if (group_list_item.contains(sp_name) == false) {
                //不存在就添加
                group_list_item.add(sp_name);
            }

        }
        query.close();
        for (int x = 0; x < group_list_item.size(); x++) {
            //在把其中一条商家的名字得到再去查找其他 行号等于这个商家名字的所有商品
            list_child.clear();
            // The supplier name is bound as a selection argument, so names containing quotes need
            // no escaping.
            Cursor query1 = rd.query("Store", null, "sp_name=?", new String[]{group_list_item.get(x)}, null, null, null);
            for (boolean hasItem1 = query1.moveToFirst(); hasItem1; hasItem1 = query1.moveToNext()) {
                //得到此商家的商品 并放置于list_child
                String store_id = query1.getString(query1.getColumnIndex("store_id"));
                String shop_attr = query1.getString(query1.getColumnIndex("attr"));
                String shop_price = query1.getString(query1.getColumnIndex("shop_price"));
                String goods_name = query1.getString(query1.getColumnIndex("goods_name"));
                String goods_img = query1.getString(query1.getColumnIndex("goods_img"));
                String goods_attr_id = query1.getString(query1.getColumnIndex("goods_attr_id"));
                String sp_name = query1.getString(query1.getColumnIndex("sp_name"));
                Integer num = query1.getInt(query1.getColumnIndex("num"));
                // Local rows have no rec_id, so an empty one is stored; the row's sp_name fills
                // the supplier field.
                StroeData stroeData = new StroeData(store_id, shop_attr, shop_price, goods_name, goods_img, num, goods_attr_id, sp_name, "");
                list_child.add(stroeData);
            }
            item_list.add((ArrayList<StroeData>) list_child.clone());
            query1.close();
        }
    }

    /**
     * Clearing put_list here drops the items gathered at the last checkout, so checking out again
     * after returning does not send duplicates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        put_list.clear();
    }

    /**
     * Shared click handler for the footer and for item-row buttons; the item cases rely on the
     * tags set in getChildView.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cart_clearing:
                    //去结算
                    for (int i = 0; i < group_list.size(); i++) {
                        for (int y = 0; y < item_list.get(i).size(); y++) {
                            if (item_list.get(i).get(y).isChildSelected()) {
                                StroeData stroeData = item_list.get(i).get(y);
                                put_list.add(stroeData);
                            }
                        }
                    }
                    if (put_list.size() > 0) {
                        Intent intent = new Intent(SpActivity.this, AffirmOrderActivity.class);
                        // Sends the total that setSettleInfo last computed for the current
                        // selection.
                        intent.putExtra("ALL_PRICE",infos[1]);
                        intent.putParcelableArrayListExtra("putv",put_list);
                        startActivity(intent);
                    } else {
                        ShowToastUtils.showToast(SpActivity.this, "请选择商品 ！");
                    }
                    break;
                case R.id.shop_cart_cball:
                    // ShoppingCartBiz.selectAll sets every group and item from the current state,
                    // updates the checkbox and returns the new state.
                    isSelectAll = ShoppingCartBiz.selectAll(group_list, item_list, isSelectAll, shop_cart_chall);
                    setSettleInfo();
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.cart_item_add:
                    // The count view is looked up through the button's parent, so the add button
                    // must share a parent with cart_item_num. The item, that view, values and rd
                    // go to ShoppingCartBiz, and the totals are recomputed afterwards.
                    ShoppingCartBiz.addOrReduceGoodsNum(true, (StroeData) v.getTag(), (TextView) ((View) v.getParent()).findViewById(R.id.cart_item_num), values, rd);
                    setSettleInfo();
                    break;
                case R.id.cart_item_subtract:
                    ShoppingCartBiz.addOrReduceGoodsNum(false, (StroeData) v.getTag(), (TextView) ((View) v.getParent()).findViewById(R.id.cart_item_num), values, rd);
                    setSettleInfo();
                    break;
                case R.id.cart_item_dele:
                    // The tag is "group,child", for example "0,2", as set in getChildView; the
                    // positions pick the item to confirm.
                    String del_tag = String.valueOf(v.getTag());
                    if (del_tag.contains(",")) {
                        String[] positions = del_tag.split(",");
                        int del_group_pos = Integer.parseInt(positions[0]);
                        int del_child_pos = Integer.parseInt(positions[1]);
                        showDelDialog(del_group_pos, del_child_pos);
                    }
                    break;
            }
        }
    };

    /**
     * 删除商品
     */
    private void showDelDialog(final int del_group_pos, final int del_child_pos) {
        // Only the positive button acts: it reads the item's rec_id and asks the server to drop
        // it, while cancelling leaves the cart untouched.
        new AlertDialog.Builder(this)
                .setMessage("您确定要删除该商品吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String rec_id = item_list.get(del_group_pos).get(del_child_pos).getRec_id();
                        //删除该商品
                        initDelete(rec_id);
                        // The totals are recomputed at once from the lists as they still are; the
                        // reload that initDelete triggers recomputes them again.
                        setSettleInfo();

                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Removes an item locally by position and removes the supplier header when its last item goes;
     * later children in that group shift down by one.
     */
    private void delGoods(int del_group_pos, int del_child_pos) {
        item_list.get(del_group_pos).remove(del_child_pos);
        if (item_list.get(del_group_pos).size() == 0) {
            group_list.remove(del_group_pos);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除商品
     *
     * @param rec_id 商品rec_id
     */
    private void initDelete(String rec_id) {
        // Posts a drop_goods step with the user id and rec_id. On any response the whole cart is
        // reloaded from the server, not edited locally; onError does nothing, so after a network
        // failure the item stays on screen.
        OkHttpUtils.post()
                .url("http://api.shop.example/json/flow.php")
                .addParams("step", "drop_goods")
                .addParams("userid", userid)
                .addParams("id", rec_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "response" + response);
                        // The reload replaces every group and item object with fresh ones built
                        // from the new response.
                        initServiceData();
                        // initServiceData has emptied the lists the adapter shows
                        adapter.notifyDataSetChanged();
                    }
                });

    }


    /**
     * Syncs the select-all checkbox with isSelectAll; call it after any selection change.
     */
    private void selectAll() {
        ShoppingCartBiz.checkItem(isSelectAll, shop_cart_chall);
    }

    /**
     * If getShoppingCount returns null the footer keeps its previous text. Otherwise it shows
     * infos[1] as the total and infos[0] in the checkout label; for example, {"2","30"} gives ¥30
     * and 结算（2).
     */
    private void setSettleInfo() {
        infos = ShoppingCartBiz.getShoppingCount(group_list, item_list);
        if (infos != null) {
            price_all.setText("¥" + infos[1]);
            content_all.setText("结算（" + infos[0] + ")");
        }
    }
}
