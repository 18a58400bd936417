/*
 * Lets the user return part of an order: pick goods, set each quantity between one and the ordered
 * amount, give a reason, accept the agreement and submit. onCreate keeps only the items whose
 * is_back flag is "0" in xiangChoose, with their starting quantities at the same index in
 * numdefau. The row checkboxes add or remove those same item objects in listChoose, and the plus
 * and minus buttons change the quantity on the item itself. On submit, choosePra totals the chosen
 * items into sum, and submitRefund posts them, serialized by parseGoods, together with the order
 * ids and the reason.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.ProDeJson;
import com.telbetec.json.order;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MyDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity {
    private ListView refund_lv;
    private View footview;
    private CheckBox refund_footview_cb;
    private EditText refund_reason;
    private RefundAdapter refundAdapter;

    //货品规格id对应的退货数量
    HashMap<String, Integer> head_Map = new HashMap<>();
    //被选中商品数据
    ArrayList<order.XiangBean> listChoose = new ArrayList<>();
    //默认商品数量
    ArrayList<Integer> numdefau = new ArrayList<>();
    //可退货的商品
    ArrayList<order.XiangBean> xiangChoose = new ArrayList<>();

    private String user_id;
    private String order_sn;
    private String order_id;
    private String back_reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        SetPageTitle("申请退货");
        user_id = SpUtlis.hasLogin(this);
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<order.XiangBean> array = intent.getParcelableArrayListExtra("return");
            order_sn = intent.getStringExtra("order_sn");
            order_id = intent.getStringExtra("order_id");
            for (int i = 0; i < array.size(); i++) {
                order.XiangBean data = array.get(i);
                // Items whose is_back is anything other than "0" get no row. goods_number must be
                // an integer string, or parseInt throws.
                if (data.getIs_back().equals("0")) {
                    xiangChoose.add(data);
                    numdefau.add(Integer.parseInt(data.getGoods_number()));
                }
            }
            Log.e("xiang", "xiang" + array.toString());
        }
        initUi();
    }

    private void initUi() {

        // The footer holds the agreement checkbox, the reason field and both buttons, so their
        // listeners are set up here.
        footview = getLayoutInflater().inflate(R.layout.refundfootview, null);
        refund_footview_cb = (CheckBox) footview.findViewById(R.id.refund_footview_cb);
        refund_reason = (EditText) footview.findViewById(R.id.refund_reason);

        footview.findViewById(R.id.refund_treaty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created before the request and filled in when the response
                // arrives. The agreement article is fetched by a fixed article id on every tap.
                final MyDialog dialog = new MyDialog(RefundActivity.this);
                OkHttpUtils
                        .post()
                        .url("http://api.example/json/article.php")
                        .addParams("article_id", "135")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("response", "response" + response);
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                ProDeJson proDeJson = GsonUtils.parseJSON(response, ProDeJson.class);
                                String content = proDeJson.getContent();
                                String title = proDeJson.getTitle();
                                if (content == null || title == null) {
                                    return;
                                }
                                // Drops the first three and last four characters of content before
                                // showing it. Content shorter than seven characters makes
                                // substring throw.
                                String con = content.substring(3, content.length() - 4);
                                dialog.setTitle(title);
                                dialog.setMessage(con);
                            }
                        });
                dialog.Close(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

        });

        footview.findViewById(R.id.refund_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: at least one item must be selected, then the total is
                // computed into sum, then a non-empty trimmed reason is required. submitRefund
                // reads sum, so choosePra has to run before it.
                if (listChoose.size() <= 0) {
                    ShowToastUtils.showToast(RefundActivity.this, "请选择商品");
                    return;
                }
                choosePra();
                Log.e("choosePra", "choosePra=" + sum);
                //退货原因
                back_reason = refund_reason.getText().toString().trim();
                if (TextUtils.isEmpty(back_reason)) {
                    ShowToastUtils.showToast(RefundActivity.this, "请输入退货原因");
                    return;
                }
                submitRefund();
            }
        });


        refund_lv = (ListView) findViewById(R.id.refund_lv);
        // Passing false makes the footer unselectable. It is added before setAdapter, which older
        // Android versions require for footer views.
        refund_lv.addFooterView(footview, null, false);
        refundAdapter = new RefundAdapter();
        refund_lv.setAdapter(refundAdapter);


    }

    /**
     * Builds an object keyed by list index, so two chosen items give {"0":{...},"1":{...}}. One
     * JSONObject is reused, and each put overwrites the previous item's value before toString
     * writes the entry into the string.
     */
    private String parseGoods() {
        JSONObject jsonObject = new JSONObject();
        String goods = "{";
        for (int i = 0; i < listChoose.size(); i++) {
            String entry = "";
            order.XiangBean data = listChoose.get(i);
            try {
                jsonObject.put("goods_id", data.getGoods_id());
                jsonObject.put("goods_name", data.getGoods_name());
                jsonObject.put("goods_sn", data.getGoods_sn());
                jsonObject.put("goods_attr_tui", data.getGoods_attr());
                jsonObject.put("tui_goods_number", data.getGoods_number());
                jsonObject.put("tui_goods_price", data.getGoods_price());
                entry = "\"" + i + "\":" + jsonObject.toString() + ",";
                goods = goods + entry;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing comma of the last entry. With nothing selected the string is just
        // "{", so the result would be "}", but submit only gets here after the selection check.
        goods = goods.substring(0, goods.length() - 1) + "}";

        return goods;
    }

    /**
     * Posts only when the agreement checkbox is ticked and shows a toast otherwise. The price sent
     * is the sum computed by choosePra just before this call.
     */
    private void submitRefund() {
        String goods = parseGoods();
        if (refund_footview_cb.isChecked()) {
            Log.e("error", "支付之前" + user_id + order_sn + back_reason + sum + "=" + goods);
            HashMap<String, String> map = new HashMap<>();
            map.put("user_id", user_id);
            map.put("order_id", order_id);
            map.put("order_sn", order_sn);
            map.put("back_reason", back_reason);
            map.put("tui_goods_price", String.valueOf(sum));
            // parseGoods runs a second time here and builds the same string, since the selection
            // has not changed.
            map.put("goods", parseGoods());
            OkHttpUtils
                    .post()
                    .url("http://api.example/app/user.php?act=back_order_act")
                    .params(map)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("error", "error" + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("error", "退货返回" + response);
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            RefundJson refundJson = GsonUtils.parseJSON(response, RefundJson.class);
                            int status = refundJson.getStatus();
                            // Status 0 shows a success toast and closes the screen. Any other
                            // status shows the server's message.
                            if (status == 0) {
                                ShowToastUtils.showToast(RefundActivity.this, "申请退货成功");
                                finish();
                            } else {
                                String message = refundJson.getMessage();
                                ShowToastUtils.showToast(RefundActivity.this, message);
                            }
                        }
                    });
        } else {
            ShowToastUtils.showToast(this, "请同意用户协议");
        }
    }


    /**
     * Fresh listeners are attached every time a row is bound, so a recycled row's buttons act on
     * its current position. Minus stops at 1 and plus stops at the ordered quantity: with 3
     * ordered and 3 showing, plus would give 4, which is greater than 3, so it is refused.
     */
    private void initCount(final viewHolder holder, final int position) {
        holder.item_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int result = Integer.parseInt(xiangChoose.get(position).getGoods_number());
                int number = result - 1;

                if (number < 1) {
                    ShowToastUtils.showToast(RefundActivity.this, "输入错误，不能小于1");
                    return;
                }
                // The new count is stored on the item and in head_Map, then the list redraws to
                // show it.
                xiangChoose.get(position).setGoods_number(number + "");
                head_Map.put(xiangChoose.get(position).getGoods_attr_id(), number);
                refundAdapter.notifyDataSetChanged();
            }
        });

        holder.item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int number = Integer.parseInt(xiangChoose.get(position).getGoods_number()) + 1;
                if (number > numdefau.get(position)) {
                    ShowToastUtils.showToast(RefundActivity.this, "输入错误,不能大于订单数量");
                    return;
                }
                xiangChoose.get(position).setGoods_number(number + "");
                head_Map.put(xiangChoose.get(position).getGoods_attr_id(), number);
                refundAdapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * The refund total, written by choosePra and read by submitRefund.
     */
    double sum;

    /**
     * Adds each chosen item's price times its current quantity: a price of "12.5" with quantity
     * "2" adds 25.0. Both strings must parse as numbers, or parseDouble throws.
     */
    private void choosePra() {
        sum = 0;
        for (int i = 0; i < listChoose.size(); i++) {
            double price = Double.parseDouble(listChoose.get(i).getGoods_price());
            double num = Double.parseDouble(listChoose.get(i).getGoods_number());
            sum += price * num;
        }
    }

    class RefundAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return xiangChoose.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final viewHolder holder;
            if (convertView == null) {
                holder = new viewHolder();

                convertView = getLayoutInflater().inflate(R.layout.shop_cart_item2, null);
                holder.shop_card_title = (TextView) convertView.findViewById(R.id.shop_card_title);
                holder.item_num = (TextView) convertView.findViewById(R.id.cart_item_num);
                holder.item_price = (TextView) convertView.findViewById(R.id.cart_item_price);
                holder.cart_item_number = (TextView) convertView.findViewById(R.id.cart_item_number);

                holder.shop_cart_item_img = (SimpleDraweeView) convertView.findViewById(R.id.shop_cart_item_img);
                holder.shop_cart_item_ck = (CheckBox) convertView.findViewById(R.id.shop_cart_item_ck);

                holder.item_subtract = (RelativeLayout) convertView.findViewById(R.id.cart_item_subtract);
                holder.item_add = (RelativeLayout) convertView.findViewById(R.id.cart_item_add);

                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            order.XiangBean data = xiangChoose.get(position);
            holder.item_num.setText("" + data.getGoods_number());
            // An entry in head_Map for this spec id replaces the text set from goods_number.
            if (head_Map.containsKey(data.getGoods_attr_id())) {
                Integer backNumber = head_Map.get(data.getGoods_attr_id());
                holder.item_num.setText(backNumber + "");
            }
            initCount(holder, position);


            holder.shop_card_title.setText(data.getGoods_name() + "（型号：" + data.getGoods_attr() + ")");
            holder.item_price.setText("¥" + data.getGoods_price());
            // Shows the ordered quantity from numdefau, not the current return count.
            holder.cart_item_number.setText("x" + numdefau.get(position));

            // Thumbnails are relative paths joined to the image host.
            String imgUrl = "http://img.example/" + data.getGoods_thumb();
            FrescoUtils.displayImage(imgUrl, holder.shop_cart_item_img);
            // The check state is rebuilt from listChoose on every bind because the view may have
            // been recycled from another row. The click listener then keeps listChoose in step
            // with the box.
            holder.shop_cart_item_ck.setChecked(listChoose.contains(data));
            holder.shop_cart_item_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (holder.shop_cart_item_ck.isChecked()) {

                        listChoose.add(xiangChoose.get(position));
                    } else {
                        listChoose.remove(xiangChoose.get(position));
                    }
                }
            });
            return convertView;
        }
    }

    class viewHolder {
        public SimpleDraweeView shop_cart_item_img;
        public TextView shop_card_title, item_num, item_price, cart_item_number;
        public CheckBox shop_cart_item_ck;
        public RelativeLayout item_subtract, item_add;
    }

    /**
     * Shape of the submit response: status 0 means success, and otherwise message carries the
     * server's text.
     */
    class RefundJson {

        private int status;
        private String message;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
