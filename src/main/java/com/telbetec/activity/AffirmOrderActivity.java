/*
 * Lets the user confirm a checkout of one or several cart items, then pays through the Alipay or
 * WeChat SDK. The screen lists the items and shows a default or picked address, a delivery choice,
 * an optional invoice surcharge and a points discount. onCreate reads the goods total and items
 * from the launching Intent and builds the list header, footer and delivery popup. It then sends
 * two requests that share one callback, told apart by request id. The running total all_price is
 * changed in place by the invoice checkbox and the points dialog, and the points money last
 * applied is kept in SpUtlis so it can be reversed later. When a payment succeeds, reported
 * through mHandler for Alipay or PayReceiver for WeChat, the bought items are deleted from the
 * local Store table and the order screen opens.
 */
package com.telbetec.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.base.BaseActivity;
import com.telbetec.com.alipay.sdk.pay.PayResult;
import com.telbetec.json.Address;
import com.telbetec.json.AddressDefau;
import com.telbetec.json.IntegralJson;
import com.telbetec.json.Pay;
import com.telbetec.json.WxPay;
import com.telbetec.utils.DButils.StoreDB;
import com.telbetec.utils.DButils.StroeData;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.LoadingProgressDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AffirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Items being ordered, filled once in onCreate from the Intent; the adapter, parseGoods and
     * both payment-success paths read it.
     */
    private ArrayList<StroeData> list = new ArrayList<>();
    private TextView shop_price_all;
    private TextView add_name;
    private TextView add_phone;
    private TextView add_adress;
    private String userId;
    private ListView affirm_lv;
    private View footview;
    private CheckBox wx_cb;
    private CheckBox ali_cb;
    private CheckBox order_invoice_cb;
    private TextView affirm_size_tv;
    /**
     * Payable total shown in shop_price_all. It starts at ALL_PRICE, moves with the invoice
     * checkbox and the points dialog, and is sent as order_amount.
     */
    private Double all_price;
    private CheckBox districome_cb;
    private CheckBox distribution_cb;
    private View popuView;
    private PopupWindow popu;
    private DecimalFormat df;
    private TextView distribution_tv;
    private TextView popu_ship;
    private View headview;
    private SQLiteDatabase rd2;
    private PayReceiver payReceiver;
    private IntegralJson integralJson;
    private TextView pay_integral;
    /**
     * Kept alongside the copy stored through SpUtlis.setIntegral, which a later points change
     * reads back to add the old discount to the total again.
     */
    private Double full_use_pra; //使用积分换算出来的金额
    private EditText editText;
    /**
     * One callback serves both initAdd requests; request id 1 is the default address and any other
     * id is the points and config reply.
     */
    private StringCallback stringCallback;
    private String pay_name;
    private String pay_id;
    private String pay_code;
    /**
     * Shown in onCreate and dismissed by whichever initial reply or error arrives first; pay()
     * shows it again while the order is posted.
     */
    private LoadingProgressDialog lpd;
    /**
     * The popup listener writes "0" or "-1", but the pay button overwrites this with "0" or "1"
     * just before pay(), so the value sent is decided there.
     */
    private String is_install;
    private int shipping_fee;
    private String integral;
    private String integral_money;
    private TextView add_item_hint;
    private AffirmAdabter affirmAdabter;
    /**
     * Unchanged goods total from the Intent; it is the base for the invoice surcharge and the
     * points threshold, and is sent as good_amount.
     */
    private String allprice;
    private Address.ResultBean address;
    /**
     * Stays null until the default address loads or an address is picked; the pay button stops
     * while it is empty.
     */
    private String address_id;
    private String order_amount;
    private double tax;
    private String good_amount;
    /**
     * Courier fee parsed from the config reply; it becomes shipping_fee only when distribution_cb
     * is checked at pay time.
     */
    private int express;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_order);
        SetPageTitle("确认信息");
        lpd = new LoadingProgressDialog(this);
        lpd.show();
        payReceiver = new PayReceiver();//注册广播（只收本应用WXPayEntryActivity发出的）
        IntentFilter intentFilter = new IntentFilter("com.wxpay");
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, intentFilter);
        // Clears any points money left from an earlier checkout, so the first points confirmation
        // takes the "nothing stored" branch and adds no stale money back.
        SpUtlis.setIntegral(this, null);
        StoreDB storeDB = new StoreDB(this);
        df = new DecimalFormat("0.00");
        //创建读,删,查 修改数据库
        rd2 = storeDB.getReadableDatabase();
        userId = SpUtlis.hasLogin(this);
        Intent intent = getIntent();
        if (intent != null) {
            allprice = intent.getStringExtra("ALL_PRICE");//商品总价
            // Double.valueOf throws on a null or non-numeric string, so the launching screen must
            // supply ALL_PRICE.
            all_price = Double.valueOf(allprice);

            // Code 1 means one item under "detail"; any other value, including the default 0 when
            // the extra is missing, reads the list under "putv".
            int code = intent.getIntExtra("code", 0);
            if (code == 1) {
                //单购物车数据
                StroeData detail = intent.getParcelableExtra("detail");
                list.add(detail);
            } else {
                //多购物车数据
                ArrayList<StroeData> putv = intent.getParcelableArrayListExtra("putv");
                list.addAll(putv);
            }
        }
        // initUi must run first: it creates the views the shared callback writes into, including
        // popu_ship through initPopu, before initAdd sends the requests.
        initUi();
        initCallback();
        initAdd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored points money so it cannot be subtracted again on the next checkout
        // screen.
        SpUtlis.setIntegral(this, null);
        Log.e("onDestroy", "onDestroy");
        //取消广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
    }

    private void initCallback() {
        stringCallback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the dialog is hidden; integralJson then stays null, so the
                // points row ignores taps and the dialog cannot open.
                lpd.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response", "默认地址" + id + response);
                if (id == 1) {
                    AddressDefau addressDefau = GsonUtils.parseJSON(response, AddressDefau.class);
                    if (addressDefau != null) {
                        String err_msg = addressDefau.getErr_msg();
                        // An empty err_msg means success; otherwise the hint asking for an address
                        // becomes visible and the server message is shown.
                        if ("".equals(err_msg)) {
                            AddressDefau.ResultBean result = addressDefau.getResult();
                            if (result != null) {
                                address_id = result.getAddress_id();//id
                                add_name.setText(result.getName());
                                add_phone.setText(result.getMobile());
                                // Builds province + "省 " + city + "市 " + district + address + " "
                                // + zipcode; for example, province A, city B, district C, address
                                // D and zip 1 give "A省 B市 CD 1".
                                add_adress.setText(result.getProvince() + "省 " + result.getCity() + "市 " + result.getDistrict() + result.getAddress() + " " + result.getZipcode());
                            }
                        } else {
                            add_item_hint.setVisibility(View.VISIBLE);
                            ShowToastUtils.showToast(AffirmOrderActivity.this, err_msg);
                        }
                    }
                } else {
                    //更新积分
                    integralJson = GsonUtils.parseJSON(response, IntegralJson.class);
                    // pay_integral holds the points still unused; it starts at the full balance,
                    // and the points dialog treats balance minus this text as the points already
                    // used.
                    pay_integral.setText(integralJson.getPay_points());
                    //默认快递
                    popu_ship.setText("快递配送（默认）");
                    // ship_money has to be an integer string here.
                    express = Integer.parseInt(integralJson.getShip_money());
                }
                lpd.dismiss();
            }
        };
    }

    /**
     * The two requests run at the same time and may reply in either order.
     */
    private void initAdd() {
        //获取默认地址
        OkHttpUtils.post()
                .url("http://api.shop.example/app/order.php?act=default_address")
                .addParams("user_id", userId)
                .id(1)
                .build()
                .execute(stringCallback);
        //获取积分
        OkHttpUtils.post()
                .url("http://api.shop.example/json/user_integral.php")
                .addParams("act", "config")
                .addParams("user_id", userId)
                .id(2)
                .build()
                .execute(stringCallback);
    }

    /**
     * Built once per screen, and the same popup is shown again by the delivery row and by the pay
     * button.
     */
    private void initPopu() {
        //配送方式
        popuView = getLayoutInflater().inflate(R.layout.distribution_layout, null);
        popu = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xa0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        popu.setBackgroundDrawable(dw);

        //设置SelectPicPopupWindow弹出窗体动画效果
        popu.setAnimationStyle(R.style.popwin_anim_style);

        popuView.findViewById(R.id.distri_dimss_rela).setOnClickListener(this);

        popuView.findViewById(R.id.popu_ok).setOnClickListener(this);

        popuView.findViewById(R.id.popu_cancel).setOnClickListener(this);

        popu_ship = (TextView) popuView.findViewById(R.id.popu_ship);

        distribution_cb = (CheckBox) popuView.findViewById(R.id.distribution_cb);
        //默认快递
        distribution_cb.setEnabled(false);

        districome_cb = (CheckBox) popuView.findViewById(R.id.districome_cb);
        districome_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //是否上门服务
                if (isChecked) {
                    is_install = "0";
                } else {
                    is_install = "-1";
                }
            }
        });
    }

    /**
     * Runs on each new EditText made by the points row. It limits the input first to the account
     * balance, then to the per-order maximum.
     */
    private void addIntegralWatcher() {
        //输入框监听
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // Empty input is allowed here; the confirm button treats it as zero.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (integralJson == null) {
                    ShowToastUtils.showToast(AffirmOrderActivity.this, "网络错误");
                    return;
                }
                double edit_num = Double.parseDouble(s.toString().trim());//超出int的长数字也能比较
                int pay_points = Integer.parseInt(integralJson.getPay_points());
                // Example: with balance 500 and maximum 300, typing 600 resets the text to "500".
                // That setText fires this watcher again, and 500 exceeds 300, so the box ends at
                // "300" after two messages.
                if (edit_num > pay_points) {
                    editText.setText(integralJson.getPay_points());
                    // Moves the cursor to the end after the text is replaced.
                    editText.setSelection(editText.getText().length());
                    ShowToastUtils.showToast(AffirmOrderActivity.this, "不能大于可用积分");
                } else if (edit_num > Integer.parseInt(integralJson.getIntegral_percent())) {
                    editText.setText(integralJson.getIntegral_percent());
                    editText.setSelection(editText.getText().length());
                    ShowToastUtils.showToast(AffirmOrderActivity.this, "最多使用" + integralJson.getIntegral_percent() + "积分");

                }
            }
        });
    }

    private void initUi() {
        //脚布局
        footview = getLayoutInflater().inflate(R.layout.affirm_footview, null);
        //头布局
        headview = getLayoutInflater().inflate(R.layout.affirm_headview, null);
        //选择配送方式
        footview.findViewById(R.id.affirm_distribution).setOnClickListener(this);
        distribution_tv = (TextView) footview.findViewById(R.id.distribution_tv);
        //积分数量
        pay_integral = (TextView) footview.findViewById(R.id.pay_integral);
        footview.findViewById(R.id.affirm_integral).setOnClickListener(this);
        affirm_size_tv = (TextView) headview.findViewById(R.id.affirm_size_tv);
        //添加收货地址
        headview.findViewById(R.id.affirm_add_layout).setOnClickListener(this);

        //支付
        findViewById(R.id.pay_btn).setOnClickListener(this);

        //商品总价
        shop_price_all = (TextView) findViewById(R.id.shop_price_all);
        // The first display is unformatted, so 99.5 shows "¥99.5"; later updates go through df and
        // show "¥99.50".
        shop_price_all.setText("¥" + all_price);

        add_name = (TextView) headview.findViewById(R.id.add_item_name);
        add_phone = (TextView) headview.findViewById(R.id.add_item_phone);
        add_adress = (TextView) headview.findViewById(R.id.add_item_address);
        add_item_hint = (TextView) headview.findViewById(R.id.add_item_hint);

        affirm_lv = (ListView) findViewById(R.id.affirm_lv);
        // Header and footer are added as non-selectable before setAdapter, so the ListView wraps
        // the adapter with them.
        affirm_lv.addFooterView(footview, null, false);
        affirm_lv.addHeaderView(headview, null, false);
        affirmAdabter = new AffirmAdabter();
        affirm_lv.setAdapter(affirmAdabter);
        // Counts list entries, not quantities; two entries of 3 each show "共2件商品".
        affirm_size_tv.setText("共" + list.size() + "件商品");
        initPopu();
        // initCb looks up checkboxes in footview, so it must run after footview is inflated above.
        initCb();
    }

    private void initCb() {
        order_invoice_cb = (CheckBox) footview.findViewById(R.id.order_invoice_cb);
        //是否开具发票
        order_invoice_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The surcharge is 17% of the original goods total, not of the current total,
                    // so ticking and unticking cancel exactly; for 100 it adds 17 and later
                    // removes 17.
                    all_price = all_price + Double.valueOf(allprice) * 0.17;
                    shop_price_all.setText("¥" + df.format(all_price));
                } else {
                    all_price = all_price - Double.valueOf(allprice) * 0.17;
                    shop_price_all.setText("¥" + df.format(all_price));
                }
            }
        });

        wx_cb = (CheckBox) footview.findViewById(R.id.order_wx_cb);
        ali_cb = (CheckBox) footview.findViewById(R.id.order_ali_cb);
        wx_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two payment boxes behave like a radio pair. Unchecking one does not clear
                // pay_name, pay_id or pay_code, but pay() requires one box to be checked.
                if (isChecked) {
                    ali_cb.setChecked(false);
                    pay_name = "微信支付";
                    pay_id = "8";
                    pay_code = "weixin";
                }
            }
        });

        ali_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wx_cb.setChecked(false);
                    pay_name = "支付宝";
                    pay_id = "4";
                    pay_code = "alipay";
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 from the address screen is handled; other codes and a null Intent
        // leave the current address as it is.
        if (resultCode == 10) {
            if (data == null) {
                return;
            } else {
                add_item_hint.setVisibility(View.GONE);
                address = (Address.ResultBean) data.getSerializableExtra("Serializable");
                address_id = address.getAddress_id();
                add_name.setText(address.getName());
                add_phone.setText(address.getMobile());
                // A picked address shows only its street line and zip code, unlike the default
                // address, which also shows province, city and district.
                add_adress.setText(address.getAddress() + " " + address.getZipcode());
            }
        }
    }

    //拼接json格式
    private String parseGoods() {
        JSONObject item = new JSONObject();
        String goodsJson = "{";
        for (int i = 0; i < list.size(); i++) {
            StroeData goods = list.get(i);
            try {
                item.put("number", goods.getNum());
                item.put("goods_id", Integer.parseInt(goods.getStore_id()));
                item.put("goods_attr_id", Integer.parseInt(goods.getGoods_attr_id()));
                item.put("rec_id", goods.getRec_id());
                String entry = "\"" + i + "\":" + item.toString() + ",";
                goodsJson = goodsJson + entry;
                Log.e("哈哈:", goods.getNum() + Integer.parseInt(goods.getStore_id()) + Integer.parseInt(goods.getGoods_attr_id()) + goods.getRec_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing comma left by the last entry before closing the brace.
        goodsJson = goodsJson.substring(0, goodsJson.length() - 1) + "}";
        return goodsJson;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.affirm_add_layout://选择收货地址
                Intent intent = new Intent(this, AddActivity.class);
                intent.putExtra("aff", 7);
                // Opens the address picker with "aff" set to 7; the chosen address comes back in
                // onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.affirm_distribution://选取配送方式
                popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.distri_dimss_rela://关闭选择配送方式
                popu.dismiss();
                break;
            case R.id.popu_ok:
                // Later checks override earlier ones: both boxes give the combined label, and
                // neither gives an empty one.
                if (distribution_cb.isChecked()) {
                    distribution_tv.setText("快递配送（默认）");
                }
                if (districome_cb.isChecked()) {
                    distribution_tv.setText("上门安装");
                }
                if (distribution_cb.isChecked() && districome_cb.isChecked()) {
                    distribution_tv.setText("快递配送（默认）上门安装");
                }
                if (!distribution_cb.isChecked() && !districome_cb.isChecked()) {
                    distribution_tv.setText("");
                }
                popu.dismiss();
                break;
            case R.id.popu_cancel:
                popu.dismiss();
                break;
            case R.id.affirm_integral:
                //积分使用
                if (integralJson == null) {
                    return;
                }
                // Points need a minimum goods total; with full_use 200 and goods 150 the dialog
                // does not open.
                int full_use = Integer.parseInt(integralJson.getFull_use());
                double goodsPrice = Double.parseDouble(allprice);
                if (goodsPrice < full_use) {
                    ShowToastUtils.showToast(this, "商品金额必须大于" + full_use + "才可使用积分");
                    return;
                }

                int num = Integer.parseInt(integralJson.getPay_points());
                int value = Integer.parseInt(pay_integral.getText().toString().trim());

                // Balance minus unused points is the number already applied, which is prefilled;
                // when none is applied the box starts empty.
                String s = (num - value) + "";
                if (s.equals("0")) {
                    s = "";
                }
                // Each tap replaces the editText field with a fresh box. The pay button treats a
                // non-null editText as a sign the dialog was opened at least once.
                editText = new EditText(this);
                editText.setBackgroundResource(R.drawable.login_input3);
                editText.setText(s);//显示剩余积分
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                //设置光标位置.
                editText.setSelection(s.length());
                addIntegralWatcher();

                new AlertDialog.Builder(this)
                        .setTitle("当前账户积分" + integralJson.getPay_points())
                        .setView(editText, 60, 20, 40, 20)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        //取出输入框的值
                                        String input = editText.getText().toString().trim();
                                        // Empty or zero input removes the discount. If money is
                                        // stored, it is added back, the full balance is shown
                                        // again, the store is cleared and the flow goes on with 0;
                                        // if nothing is stored, the click ends here.
                                        if (input.equals("") || input.equals("0")) {
                                            String hasIntegral = SpUtlis.hasIntegral(AffirmOrderActivity.this);
                                            if (hasIntegral == null) return;
                                            editText.setText("");
                                            pay_integral.setText(integralJson.getPay_points());
                                            //重先加钱
                                            all_price = all_price + Double.parseDouble(hasIntegral);
                                            SpUtlis.setIntegral(AffirmOrderActivity.this, null);
                                            input = "0";
                                        }
                                        int integral = Integer.parseInt(input);//输入框的值
                                        int old_integral = Integer.parseInt(integralJson.getPay_points()) - integral;//用户剩余积分

                                        //当前已使用的积分
                                        int str_integral = Integer.parseInt(integralJson.getPay_points()) - Integer.parseInt(pay_integral.getText().toString().trim());

                                        //使用的积分有变化时才重新换算金额
                                        if (integral != str_integral) {

                                            if (SpUtlis.hasIntegral(AffirmOrderActivity.this) == null) {
                                                //不存在
                                                full_use_pra = integral * Double.parseDouble(integralJson.getIntegral_scale());
                                                //记住这次积分
                                                SpUtlis.setIntegral(AffirmOrderActivity.this, String.valueOf(full_use_pra));
                                                all_price = all_price - full_use_pra;//换算出来的钱
                                            } else if (integral != 0) {
                                                String savedIntegralMoney = SpUtlis.hasIntegral(AffirmOrderActivity.this);
                                                //存在
                                                full_use_pra = integral * Double.parseDouble(integralJson.getIntegral_scale());
                                                SpUtlis.setIntegral(AffirmOrderActivity.this, String.valueOf(full_use_pra));
                                                all_price = all_price - full_use_pra + Double.parseDouble(savedIntegralMoney);
                                            }
                                        }
                                        // Refreshes both displays even when the points did not
                                        // change.
                                        shop_price_all.setText("¥" + df.format(all_price));
                                        pay_integral.setText(old_integral + "");
                                    }
                                })
                        .setNegativeButton("取消", null)
                        .setCancelable(false)
                        .show();
                break;
            case R.id.pay_btn:
                //支付
                if (TextUtils.isEmpty(address_id)) {
                    ShowToastUtils.showToast(this, "请选择地址");
                    return;
                }

                if (!distribution_cb.isChecked() && !districome_cb.isChecked()) {
                    popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
                    ShowToastUtils.showToast(this, "请选择配送方式");
                    return;
                }
                if (editText != null) {
                    //已使用的积分：可用积分减去剩余积分，取消或未确定的输入不算
                    integral = (Integer.parseInt(integralJson.getPay_points()) - Integer.parseInt(pay_integral.getText().toString().trim())) + "";
                } else {
                    integral = "0";
                }
                integral_money = SpUtlis.hasIntegral(this);//积分钱数
                if (integral_money == null) {
                    // With no points confirmed, the points money sent is "0".
                    integral_money = "0";
                }

                // Overrides the popup listener's value: "0" with home installation, "1" without.
                if (districome_cb.isChecked()) { //是否上门服务
                    is_install = "0";
                } else {
                    is_install = "1";
                }
                if (distribution_cb.isChecked()) {
                    shipping_fee = express;
                } else {
                    shipping_fee = 0;
                }
                //是否开具发票
                if (order_invoice_cb.isChecked()) {
                    // Same 17% of the original goods total that the invoice checkbox added to
                    // all_price.
                    tax = Double.parseDouble(allprice) * 0.17;
                } else {
                    tax = 0;
                }
                // Adds the points money back, so good_amount is the total before the points
                // discount; a total of 98 with 2 of points money gives "100.00", with order_amount
                // "98.00".
                good_amount = df.format(all_price + Double.parseDouble(integral_money));
                order_amount = df.format(all_price);
                pay();
                break;
        }
    }

    private void pay() {
        if (!ali_cb.isChecked() && !wx_cb.isChecked()) {
            ShowToastUtils.showToast(this, "请选择支付方式");
            return;
        } else {
            //支付
            lpd.show();
            // The goods JSON built here is only logged; it is built again below for the request.
            String goodJson = parseGoods();
            Log.e("error", "支付商品" + goodJson);
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            params.put("pay_name", pay_name);
            params.put("pay_id", pay_id);
            params.put("pay_code", pay_code);
            params.put("money", good_amount);//钱
            params.put("shipping_fee", String.valueOf(shipping_fee));//是否上门,是否免邮,配送方式2选一判断
            params.put("tax", String.valueOf(tax));//发票钱
            params.put("good_amount", allprice);//商品总价
            params.put("address_id", address_id);//地址id
            params.put("is_install", is_install);//是否上门安装
            params.put("integral", integral);//积分
            params.put("integral_money", integral_money);//积分钱
            params.put("order_amount", order_amount);//订单金额
            params.put("goods", parseGoods());
            //支付
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .url("http://api.shop.example/app/order.php?act=order");
            postFormBuilder.params(params);
            postFormBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("error", "error" + e);
                    lpd.dismiss();
                    ShowToastUtils.showToast(AffirmOrderActivity.this, "网络错误");
                }

                @Override
                public void onResponse(String response, int id) {
                    lpd.dismiss();
                    Log.e("error", "支付返回" + response);
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    // The SDK is chosen by the checkbox as it stands when the reply arrives; the
                    // reply is parsed as Pay for Alipay and as WxPay otherwise.
                    if (ali_cb.isChecked()) {
                        String result = GsonUtils.parseJSON(response, Pay.class).getResult();
                        alipay(result);
                    } else {

                        WxPay wx = GsonUtils.parseJSON(response, WxPay.class);
                        WxPay.ResultBean result = wx.getResult();
                        weChatPay(result);
                    }
                }
            });
        }
    }

    private void weChatPay(WxPay.ResultBean result) {
        // The WeChat API object is created and registered again on each payment.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //注册应用
        api.registerApp("YOUR_WECHAT_APP_ID");
        //开始支付
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = result.getPartnerid();                //商家的id
        request.prepayId = result.getPrepayid();                 //预支付订单
        request.nonceStr = result.getNoncestr();                  //随机字符串
        request.timeStamp = result.getTimestamp();                //时间戳
        request.packageValue = "Sign=WXPay";                       //固定的
        request.sign = result.getSign();                           //签名
        // Hands the request to WeChat; nothing comes back to this method, and completion is
        // handled by PayReceiver.
        api.sendReq(request);
        Log.e("哈哈：", "YOUR_WECHAT_APP_ID" + result.getPartnerid() + result.getPrepayid() + result.getNoncestr() + result.getTimestamp() + result.getSign());
    }

    /**
     * what value that marks Alipay results posted from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    // 同步获取result
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //删除勾选的商品
                        for (int i = 0; i < list.size(); i++) {
                            StroeData stroeData = list.get(i);
                            // Deletes every Store row whose goods_attr_id matches each bought
                            // item, including any other rows with the same attribute id.
                            rd2.delete("Store", "goods_attr_id=?", new String[]{stroeData.getGoods_attr_id()});
                        }
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(AffirmOrderActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(AffirmOrderActivity.this, OrderActivity.class);
                        // Opens OrderActivity with "affirmpay" set to 88 and closes this screen so
                        // the user cannot pay the same order again.
                        intent.putExtra("affirmpay", 88);
                        startActivity(intent);
                        finish();

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AffirmOrderActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(AffirmOrderActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     * @param payInfo
     */
    protected void alipay(final String payInfo) {

        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and sends
        // its raw result string to mHandler.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AffirmOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread() {
            @Override
            public void run() {
                payRunnable.run();
            }
        };
        // A new thread starts on each call; nothing stops a second payment from running alongside
        // the first.
        payThread.start();

    }

    /**
     * 商品适配器
     */
    class AffirmAdabter extends BaseAdapter {
        @Override
        public int getCount() {
            // Only the items are counted; the ListView adds the header and footer around the
            // adapter.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; nothing in this activity reads them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches the row's views on first use; recycled rows reuse the cached
            // holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.affirm_item, null);
                viewHolder.affirm_item_num = (TextView) convertView.findViewById(R.id.affirm_item_num);
                viewHolder.affirm_item_title = (TextView) convertView.findViewById(R.id.affirm_item_title);
                viewHolder.affirm_item_pra = (TextView) convertView.findViewById(R.id.affirm_item_pra);
                viewHolder.affirm_item_img = (SimpleDraweeView) convertView.findViewById(R.id.affirm_item_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            StroeData goods = list.get(position);
            // Name and attribute are joined with no separator.
            viewHolder.affirm_item_title.setText(goods.getGoods_name() + goods.getAttr());
            viewHolder.affirm_item_num.setText("X" + goods.getNum());
            viewHolder.affirm_item_pra.setText("¥" + goods.getShop_price());
            //网络加载图片
            FrescoUtils.displayImage(goods.getGoods_img(), viewHolder.affirm_item_img);
            return convertView;
        }

    }

    /**
     * Holds one row's views so getView skips findViewById on recycled rows.
     */
    class ViewHolder {
        TextView affirm_item_num;
        TextView affirm_item_title;
        TextView affirm_item_pra;
        SimpleDraweeView affirm_item_img;
    }

    class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else {
                // The default 9 applies when the extra is missing. Only 0 counts as success; any
                // other value is ignored and this screen stays open.
                int wxpay = intent.getIntExtra("wxpay", 9);
                if (wxpay == 0) {
                    //证明支付成功
                    //删除已购买的商品
                    for (int i = 0; i < list.size(); i++) {
                        StroeData stroeData = list.get(i);
                        // Same deletion as the Alipay success path, so a successful WeChat payment
                        // also removes the bought items from the Store table.
                        rd2.delete("Store", "goods_attr_id=?", new String[]{stroeData.getGoods_attr_id()});
                    }
                    //跳转到订单界面
                    Intent ident = new Intent(AffirmOrderActivity.this, OrderActivity.class);
                    ident.putExtra("affirmpay", 88);
                    startActivity(ident);
                    Log.e("onReceive", "onReceive");
                    finish();
                }
            }
        }
    }
}
