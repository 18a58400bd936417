/*
 * Shows the shopping cart kept in the local Store table, lets the user tick rows, change
 * quantities or delete rows, and sends the ticked rows to the order page. Rows are read once into
 * list. Every change keeps three things together: the in-memory rows, the Store table and the
 * on-screen total and checkout count. The per-row tick box and the two select-all boxes (bottom
 * bar and list header) all feed head_addcb_list and listChoose, and the total is recomputed from
 * those. A second adapter in the list footer keeps its own position-based tick set.
 */
package com.telbetec.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.base.BaseActivity;
import com.telbetec.utils.DButils.ChooseStoreDB;
import com.telbetec.utils.DButils.StoreDB;
import com.telbetec.utils.DButils.StroeData;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener {

    private TextView shop_cart_closeall;
    private ListView cart_listview;
    /**
     * Rows loaded from the Store table; adapter positions index into this list, and initData
     * appends without clearing, so it must be empty before each load.
     */
    ArrayList<StroeData> list = new ArrayList<>();
    /**
     * Ticked rows, holding the same StroeData objects as list, so a quantity change on a list row
     * is seen here too.
     */
    ArrayList<StroeData> listChoose = new ArrayList<>();
    /**
     * goods_attr_id of each ticked row; its size is the number shown on the checkout button.
     */
    ArrayList<String> head_addcb_list = new ArrayList<>();//选中的CheckBox
    /**
     * Adapter positions ticked in the footer list, stored as boxed Integers.
     */
    ArrayList<Integer> foot_addcb_list = new ArrayList<>();//选中的CheckBox
    /**
     * Quantities changed with the plus and minus buttons, keyed by goods_attr_id; getView shows
     * these in place of the row's own num while present.
     */
    HashMap<String, Integer> head_Map = new HashMap<>();//记录修改过的goods_attr_id 和num


    private View headerview;
    private View footview;

    private ListView footv_listv;
    private CheckBox shop_cart_cball;
    private CheckBox cart_head_checall;
    private CheckBox cart_ftv_cb;
    private TextView shop_price_all;


    /**
     * Handle on the Store table used for the initial query and for every later update and delete.
     */
    private SQLiteDatabase rd;

    /**
     * One ContentValues shared by the quantity updates and the ChooseStore inserts; keys stay set
     * between calls until onStop clears it.
     */
    private ContentValues values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
        SetPageTitle("购物车");
        initUi();
        // initUi must run first, because initData queries through rd, which initUi opens.
        initListView();

    }


    private void initUi() {
        cart_listview = (ListView) findViewById(R.id.cart_listview);
        shop_cart_closeall = (TextView) findViewById(R.id.shop_cart_closeall);//结算
        shop_price_all = (TextView) findViewById(R.id.shop_price_all);//结算的总价
        shop_cart_cball = (CheckBox) findViewById(R.id.shop_cart_cball);
        View cart_clearing = findViewById(R.id.cart_clearing);
        cart_clearing.setOnClickListener(this);
        StoreDB storeDB = new StoreDB(this);
        rd = storeDB.getReadableDatabase();
        values = new ContentValues();
        //全选
        shop_cart_cball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shop_cart_cball.isChecked()) {
                    cart_head_checall.setChecked(true);
                    HeadCb();
                } else {
                    cart_head_checall.setChecked(false);
                    HeadCb();
                }
            }
        });

    }

    private void initListView() {
        // The footer view creates footAdapter, and the header view creates cart_head_checall,
        // before the main adapter is attached.
        footview();
        headerview();
        initData();
        myAdapter = new MyAdapter();
        // Header and footer are added before setAdapter; older Android releases reject
        // addHeaderView after an adapter is set. Passing false keeps both from being selectable.
        cart_listview.addHeaderView(headerview, null, false);
        cart_listview.addFooterView(footview, null, false);
        cart_listview.setAdapter(myAdapter);
    }


    private void headerview() {
        headerview = getLayoutInflater().inflate(R.layout.cart_headerview, null);
        cart_head_checall = (CheckBox) headerview.findViewById(R.id.group_ck);
        //全选
        cart_head_checall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeadCb();
            }
        });
    }

    /**
     * Selects or clears every row according to the header box. Ticking replaces any partial
     * selection with all rows, totals them with setPra, and ticks the bottom box. Unticking
     * empties both selection lists and resets the total text. The adapter is then redrawn so every
     * row's box matches, and the checkout count is refreshed.
     */
    private void HeadCb() {
        if (cart_head_checall.isChecked()) {
            head_addcb_list.clear();
            listChoose.clear();
            // setPra sums every row, which here equals the total of the full selection built just
            // below.
            setPra();
            for (int i = 0; i < list.size(); i++) {
                head_addcb_list.add(list.get(i).getGoods_attr_id());
                listChoose.add(list.get(i));
            }
            shop_cart_cball.setChecked(true);
        } else {
            head_addcb_list.clear();
            listChoose.clear();
            shop_price_all.setText("¥0：00");
            shop_cart_cball.setChecked(false);
        }
        myAdapter.notifyDataSetChanged();
        shop_cart_closeall.setText("结算（" + head_addcb_list.size() + "）");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("onStop", "onStop");
        head_addcb_list.clear();
        listChoose.clear();
        head_Map.clear();
        list.clear();
        values.clear();
        shop_cart_cball.setChecked(false);
        cart_head_checall.setChecked(false);
        shop_price_all.setText("¥0：00");
        shop_cart_closeall.setText("结算()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("onRestart", "onRestart");
        // onStop emptied list, so the rows are read from the Store table again.
        initData();
        myAdapter.notifyDataSetChanged();
        footAdapter.notifyDataSetChanged();
    }

    //从数据库取出购物车的商品
    private void initData() {
        // Reads all columns of every Store row. Each row becomes one StroeData, with the last
        // constructor argument always set to "".
        Cursor query = rd.query("Store", null, null, null, null, null, null);
        // moveToFirst returns false on an empty table, so the loop body never runs and list stays
        // empty.
        for (boolean hasItem = query.moveToFirst(); hasItem; hasItem = query.moveToNext()) {
            list.add(new StroeData(query.getString(query.getColumnIndex("store_id")), query.getString(query.getColumnIndex("attr")),
                    query.getString(query.getColumnIndex("shop_price")), query.getString(query.getColumnIndex("goods_name")),
                    query.getString(query.getColumnIndex("goods_img")), query.getInt(query.getColumnIndex("num")),
                    query.getString(query.getColumnIndex("goods_attr_id")), query.getString(query.getColumnIndex("sp_name")), ""));
        }
        query.close();
    }

    private void footview() {
        footview = getLayoutInflater().inflate(R.layout.cart_footerview, null);
        footv_listv = (ListView) footview.findViewById(R.id.cart_footv_listv);
        footAdapter = new FootAdapter();
        footv_listv.setAdapter(footAdapter);
        cart_ftv_cb = (CheckBox) footview.findViewById(R.id.cart_ftv_cb);
        cart_ftv_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FootCb();
            }
        });

    }

    /**
     * Ticking the footer's select-all puts every index from 0 to list.size()-1 into
     * foot_addcb_list. Unticking empties it and also unticks the header box, which through HeadCb
     * clears the main selection.
     */
    private void FootCb() {
        if (cart_ftv_cb.isChecked()) {
            foot_addcb_list.clear();
            for (int i = 0; i < list.size(); i++) {
                foot_addcb_list.add(i);
            }
        } else {
            foot_addcb_list.clear();
            // Unticking clears the whole selection, ticked ids and checkout count included.
            cart_head_checall.setChecked(false);
            HeadCb();
        }

        footAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the minus and plus buttons for one row. The position is captured at bind time, and
     * getView calls this again on every bind, so a recycled view always acts on its current row.
     */
    private void initCount(final ViewHolder holder, final int position) {
        holder.item_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = list.get(position).getNum();
                int subnum = num - 1;
                // Quantities never drop below 1. With num 1, subnum is 0, the toast is shown and
                // nothing is changed.
                if (subnum <= 0) {
                    ShowToastUtils.showToast(ShopCartActivity.this, "输入错误，不能小于0");
                    return;
                }
                list.get(position).setNum(subnum);
                // The new quantity goes to the in-memory row, head_Map and the Store row with the
                // same goods_attr_id. Only the total of the ticked rows is recomputed.
                head_Map.put(list.get(position).getGoods_attr_id(), subnum);
                values.put("num", subnum);
                rd.update("Store", values, "goods_attr_id=?", new String[]{list.get(position).getGoods_attr_id()});
                choosePra();
                myAdapter.notifyDataSetChanged();
            }
        });

        holder.item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper bound on the quantity. Each tap adds 1 and writes it through
                // the same three places as the minus button.
                int addnum = list.get(position).getNum()+1;
                list.get(position).setNum(addnum);
                Log.e("addnum","addnum=="+addnum);
                head_Map.put(list.get(position).getGoods_attr_id(), addnum);
                values.put("num", addnum);
                rd.update("Store",values,"goods_attr_id=?",new String[]{list.get(position).getGoods_attr_id()});
                choosePra();
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Last computed total. The checkout handler reads this value, so it must be current when the
     * user taps checkout.
     */
    int price;

    /**
     * Totals every loaded row as the integer price times the quantity. For example, rows priced
     * "12" with quantity 2 and "5" with quantity 3 give 24 + 15 = 39, shown as "¥39". Prices must
     * be whole-number strings, or Integer.parseInt throws NumberFormatException.
     */
    private void setPra() {
        price = 0;
        for (int i = 0; i < list.size(); i++) {
            price = price + Integer.parseInt(list.get(i).getShop_price()) * list.get(i).getNum();
        }
        shop_price_all.setText("¥" + price);
    }

    /**
     * Same sum as setPra, but over listChoose only. An empty selection gives "¥0".
     */
    private void choosePra() {
        price = 0;
        for (int i = 0; i < listChoose.size(); i++) {
            price = price + Integer.parseInt(listChoose.get(i).getShop_price()) * listChoose.get(i).getNum();
        }
        shop_price_all.setText("¥" + price);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cart_clearing:
                // Checkout needs at least one ticked row. Otherwise only a toast is shown.
                if (listChoose.size() > 0) {
                    // The selected rows are first written to the ChooseStore table, then the order
                    // page is opened.
                    initDB();
                    Intent intent = new Intent(this, AffirmOrderActivity.class);
                    // price holds whichever total setPra or choosePra wrote last; it goes to the
                    // order page as ALL_PRICE, the string AffirmOrderActivity reads, with the selected rows as putv.
                    intent.putExtra("ALL_PRICE", price + "");
                    intent.putParcelableArrayListExtra("putv", listChoose);
                    startActivity(intent);
                } else {
                    ShowToastUtils.showToast(this, "请选择商品");
                }
                break;
        }
    }


    private MyAdapter myAdapter;
    private FootAdapter footAdapter;

    //保存选中的商品到数据库，带到下单页面
    private void initDB() {
        ChooseStoreDB chooseStoreDB = new ChooseStoreDB(this);
        SQLiteDatabase db = chooseStoreDB.getReadableDatabase();
        for (int i = 0; i < listChoose.size(); i++) {
            StroeData goods = listChoose.get(i);

            values.put("store_id", goods.getStore_id());
            values.put("num", goods.getNum());
            values.put("attr", goods.getAttr());
            values.put("shop_price", goods.getShop_price());
            values.put("goods_name", goods.getGoods_name());
            values.put("goods_img", goods.getGoods_img());
            values.put("goods_attr_id", goods.getGoods_attr_id());
            db.insert("ChooseStore", null, values);
        }
    }

    /**
     * Main cart rows. getItem and getItemId are never meaningful here, because everything reads
     * list by position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Standard view-holder reuse: views are inflated once, their children are looked up
            // once, and the holder is stored in the tag for later binds.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.shop_cart_item, null);
                holder.shop_card_title = (TextView) view.findViewById(R.id.shop_card_title);
                holder.item_num = (TextView) view.findViewById(R.id.cart_item_num);
                holder.item_price = (TextView) view.findViewById(R.id.cart_item_price);
                holder.shop_cart_item_img = (SimpleDraweeView) view.findViewById(R.id.shop_cart_item_img);
                holder.shop_cart_item_ck = (CheckBox) view.findViewById(R.id.shop_cart_item_ck);
                holder.item_subtract = (RelativeLayout) view.findViewById(R.id.cart_item_subtract);
                holder.item_add = (RelativeLayout) view.findViewById(R.id.cart_item_add);
                holder.cart_item_dele = (RelativeLayout) view.findViewById(R.id.cart_item_dele);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            StroeData stroeData = list.get(position);

            // The title joins the goods name, attr and sp_name with no separator.
            holder.shop_card_title.setText(stroeData.getGoods_name() + stroeData.getAttr() + stroeData.getSp_name());
            holder.item_price.setText("¥" + stroeData.getShop_price());
            FrescoUtils.displayImage(stroeData.getGoods_img(), holder.shop_cart_item_img);
            holder.item_num.setText("" + stroeData.getNum());
            if (head_Map.containsKey(list.get(position).getGoods_attr_id())) {
                Log.e("id", "id" + list.get(position).getGoods_attr_id());

                Integer mapnum = head_Map.get(list.get(position).getGoods_attr_id());
                holder.item_num.setText("" + mapnum);
            }
            initCount(holder, position);
            // A recycled view keeps its old checked state, so the box is cleared first and ticked
            // only if this row's goods_attr_id is in the selection.
            holder.shop_cart_item_ck.setChecked(false);
            if (head_addcb_list.contains(list.get(position).getGoods_attr_id())) {
                holder.shop_cart_item_ck.setChecked(true);
            }

            //删除
            holder.cart_item_dele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion waits for confirmation. The negative button passes a null listener,
                    // which just closes the dialog.
                    new AlertDialog.Builder(ShopCartActivity.this).setMessage("您确定要该商品吗？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The Store row, the row itself, its selection and the total are all updated
                            // before the list is redrawn.
                            rd.delete("Store", "goods_attr_id=?", new String[]{list.get(position).getGoods_attr_id()});
                            // List.remove(Object) drops the first element equal to this row, the
                            // same instance that was added on tick.
                            listChoose.remove(list.get(position));
                            head_addcb_list.remove(list.get(position).getGoods_attr_id());
                            list.remove(position);
                            shop_cart_closeall.setText("结算（" + head_addcb_list.size() + "）");
                            choosePra();
                            ShowToastUtils.showToast(ShopCartActivity.this, "删除成功");
                            myAdapter.notifyDataSetChanged();
                            footAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            });

            //选中的CheckBox
            holder.shop_cart_item_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ticking adds the row to both selection lists. When the count reaches the row
                    // count (for example the third of 3 rows), both select-all boxes are ticked
                    // and all rows are totalled; otherwise only the ticked rows are totalled.
                    if (holder.shop_cart_item_ck.isChecked()) {
                        Log.e("listview", "position=" + position);
                        head_addcb_list.add(list.get(position).getGoods_attr_id());
                        listChoose.add(list.get(position));
                        if (list.size() == head_addcb_list.size()) {
                            cart_head_checall.setChecked(true);
                            shop_cart_cball.setChecked(true);
                            setPra();
                        } else {
                            price = 0;
                            choosePra();
                        }
                    } else {
                        // Unticking any row removes it from the selection and unticks both
                        // select-all boxes, because the selection is no longer complete.
                        head_addcb_list.remove(list.get(position).getGoods_attr_id());
                        listChoose.remove(list.get(position));
                        Log.e("listChoose", "listChoose" + listChoose.size());
                        choosePra();
                        cart_head_checall.setChecked(false);
                        shop_cart_cball.setChecked(false);
                    }
                    shop_cart_closeall.setText("结算（" + head_addcb_list.size() + "）");
                }
            });

            return view;
        }

    }

    /**
     * Footer list built on list's rows, using the same item layout, but binding only the title and
     * tick box. Its ticks go to foot_addcb_list by position and never affect the total or the
     * checkout.
     */
    class FootAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.shop_cart_item, null);
                holder.card_title = (TextView) view.findViewById(R.id.shop_card_title);
                holder.cart_foot_cb = (CheckBox) view.findViewById(R.id.shop_cart_item_ck);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Shows the row object's string form followed by "1".
            holder.card_title.setText(list.get(position) + "1");
            holder.cart_foot_cb.setChecked(false);
            if (foot_addcb_list.contains(position)) {
                holder.cart_foot_cb.setChecked(true);
            }

            holder.cart_foot_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.cart_foot_cb.isChecked()) {
                        foot_addcb_list.add(position);
                        Log.e("footview", "position=" + position);
                        // The footer select-all is ticked once every position has been ticked one
                        // by one.
                        if (list.size() == foot_addcb_list.size()) {
                            cart_ftv_cb.setChecked(true);
                        }
                    } else {
                        // Integer.valueOf makes this remove the stored value rather than the
                        // element at index position.
                        foot_addcb_list.remove(Integer.valueOf(position));
                        cart_ftv_cb.setChecked(false);
                        shop_cart_cball.setChecked(false);
                    }

                }
            });
            return view;
        }
    }

    /**
     * Shared holder for both adapters. MyAdapter fills the first eight fields; FootAdapter fills
     * only card_title and cart_foot_cb.
     */
    class ViewHolder {
        TextView item_price;
        TextView item_num;
        SimpleDraweeView shop_cart_item_img;
        CheckBox shop_cart_item_ck;
        RelativeLayout item_add;
        RelativeLayout item_subtract;
        RelativeLayout cart_item_dele;
        TextView shop_card_title;
        TextView card_title;
        CheckBox cart_foot_cb;
    }
}
