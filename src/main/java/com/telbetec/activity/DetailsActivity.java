/*
 * Displays one product and lets the user pick an attribute, set a quantity, add the product to the
 * cart, buy it now, or toggle it as collected. onCreate reads the product id from the launching
 * intent and the user id from SpUtlis, then posts a detail request whose response fills the header
 * views, the WebView description, and the attribute tags inside a bottom popup. Choosing a tag in
 * the popup sets goods_attr_id, attr, shop_price and hasChoose, and the cart and buy paths read
 * these fields. The collect toggle decides between add and delete from rec_id, which both the
 * detail response and every collect response overwrite. The cart badge is refreshed on every
 * resume and after each successful add.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telbetec.json.Detial;
import com.telbetec.json.Message2;
import com.telbetec.json.countjson;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the buttons on the page and the buttons inside the popup, so every
 * clickable id from both layouts must be routed through its switch.
 */
public class DetailsActivity extends Activity implements View.OnClickListener{
    private TagFlowLayout mFlowLayout;
    private SQLiteDatabase rd;
    ArrayList<String> listAttr=new ArrayList<>();
    private  boolean  detailtag;
    /**
     * True only while the popup's flow layout has a tag selected; initPayNow refuses to proceed
     * while it is false.
     */
    private boolean hasChoose;
    private PopupWindow popu;
    /**
     * Detail result kept from the latest response; the tag listener reads its base shop price, so
     * a tag can only be priced after the response has arrived.
     */
    private Detial.ResultBean detialresult;
    private View popuView;
    /**
     * store_id comes from the intent extra and is sent as the goods id; rec_id is the collect
     * record id, empty when not collected; attr, goods_attr_id and shop_price are set by tag
     * selection.
     */
    private  String  store_id,goods_name,userid,goods_img,shop_price,attr,goods_attr_id,rec_id,sp_name;
    private ScrollView scrollview;
    private  WebView  webView;
    private TextView detial_title,detial_pra,detial_popu_pra,detial_rank_price,detial_popu_title,
            detial_salenum,detial_brief,detail_attr;
    private LinearLayout include;
    private ImageView detail_cart_img,detail_coll_img;
    private RelativeLayout detail_top;
    List<Detial.ResultBean.AttrBean> attrList;
    /**
     * Quantity chosen in the popup, starting at 1; the subtract handler resets it to 1 when it
     * would reach 0.
     */
    private  int num=1;
    private LoadingProgressDialog  lpd;
    private  ContentValues  values;
    private TextView cart_hinit;
    private  TextView  join_num;
    private SimpleDraweeView detail_head_img,detial_popu_img;
    private  RelativeLayout  detail_collect;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        lpd=new LoadingProgressDialog(this);
        // The loading dialog stays up until the detail request calls back, on either error or
        // response.
        lpd.show();
        detail_top=(RelativeLayout) findViewById(R.id.detail_top);
        if (getIntent()!=null){
            store_id=getIntent().getStringExtra("STORE_DETIAL");
        }
        userid= SpUtlis.hasLogin(this);
        Log.e("store_id","store_id="+store_id);

        rd=new StoreDB(this).getReadableDatabase();
        values=new ContentValues();

        // initPopu must run before the response arrives because the handler writes to popup views
        // and mFlowLayout; the header views come from initHeadview, which runs after the request
        // is queued, so the handler relies on the callback arriving after onCreate returns.
        initUi();
        initPopu();
        initData();
        initHeadview();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge also picks up cart changes made on other screens such
        // as the cart page.
        cartHint();

    }
    private void initHeadview(){
        findViewById(R.id.detail_model).setOnClickListener(this);
        findViewById(R.id.detail_move).setOnClickListener(this);
        detail_head_img=(SimpleDraweeView) findViewById(R.id.detail_head_img);
        detial_title=(TextView) findViewById(R.id.detial_title);
        detial_pra=(TextView) findViewById(R.id.detial_pra);
        detail_attr=(TextView) findViewById(R.id.detail_attr);
        detial_rank_price=(TextView) findViewById(R.id.detial_rank_price);
        detial_salenum=(TextView) findViewById(R.id.detial_salenum);
        detial_brief=(TextView) findViewById(R.id.detial_brief);
        detail_collect=(RelativeLayout) findViewById(R.id.detail_collect);
        detail_coll_img=(ImageView) findViewById(R.id.detail_collect_img);
        detail_collect.setOnClickListener(this);

    }

    private void initData() {

        // The product id and user id are placed in the query string, and the rest of the page is
        // only filled in once this response succeeds.
        OkHttpUtils.post()//
                .url("http://api.shop.example/app/goods.php?act=goods_details&id=" + store_id+"&user_id="+userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lpd.dismiss();
                        ShowToastUtils.showToast(DetailsActivity.this,"网络连接失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        lpd.dismiss();
                        if (TextUtils.isEmpty(response)){
                            return;
                        }
                        Log.e("response","response"+response);
                        Detial    detialJson= GsonUtils.parseJSON(response,Detial.class);
                        if (detialJson!=null){
                            // An empty err_msg marks success; any other value shows a server error
                            // toast and leaves the page unfilled.
                            if ("".equals(detialJson.getErr_msg())){
                                detialresult= detialJson.getResult();
                               rec_id=  detialresult.getRec_id();
                                // An empty rec_id means the product is not collected, so the plain
                                // icon is shown; any other value shows the pressed icon.
                                if ("".equals(rec_id)){
                                detail_coll_img.setImageResource(R.drawable.sscan);

                                }else{
                                    detail_coll_img.setImageResource(R.drawable.collpress);

                                }

                                attrList = detialresult.getAttr();
                                String webURL = detialresult.getGoods_desc();
                                Log.e("webURL",webURL);
                                webView.loadUrl(webURL);

                                // listAttr is filled in attrList order, so a tag's position in the
                                // flow layout is also its index into attrList when it is selected.
                                if (attrList.size()>0){
                                    for (int i=0;i<attrList.size();i++){
                                        String attr_values = attrList.get(i).getAttr_value();

                                        listAttr.add(attr_values);

                                    }
                                    final LayoutInflater mInflater = LayoutInflater.from(DetailsActivity.this);

                                    mFlowLayout.setAdapter(new TagAdapter<String>(listAttr) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) mInflater.inflate(R.layout.tv,
                                                    mFlowLayout, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });

                                }

                                if (detialresult!=null){
                                    goods_img=    detialresult.getGoods_img();
                                    String supplierName=detialresult.getSupplier_name();
                                    Log.e("sp_name","sp_name="+supplierName);
                                    // An empty supplier name is replaced by a fixed fallback name,
                                    // so sp_name is never empty when passed on to the order
                                    // screen.
                                    if ("".equals(supplierName)){
                                        sp_name="示例商店";
                                    }else{
                                        sp_name=supplierName;
                                    }
                                    Log.e("详情：",""+goods_img);
                                    FrescoUtils.displayImage(goods_img, detail_head_img);
                                    FrescoUtils.displayImage(goods_img, detial_popu_img);

                                    goods_name = detialresult.getGoods_name();
                                    detial_title.setText(goods_name);
                                    detial_popu_title.setText(detialresult.getGoods_name());

                                    String price_min = detialresult.getPrice_min();
                                    String price_max = detialresult.getPrice_max();
                                    // The header shows the min to max range, for example ¥50~80,
                                    // since the exact price depends on the chosen attribute.
                                    detial_pra.setText("¥"+price_min+"~"+price_max);
                                    detial_popu_pra.setText(shop_price);
                                    detial_rank_price.setText(detialresult.getMarket_price());
                                    detial_brief.setText(detialresult.getGoods_brief());

                                    detial_salenum.setText("销量："+detialresult.getGoods_number());

                                }
                            }else{
                                ShowToastUtils.showToast(DetailsActivity.this,"服务器错误");

                            }

                        }
                    }
                });

    }

    private void initUi() {
        webView=(WebView) findViewById(R.id.detail_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The cached copy of the description page is used when present, even if stale, and the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());

        scrollview=(ScrollView) findViewById(R.id.detail_ScrollView);
        include=(LinearLayout) findViewById(R.id.detail_include);
        findViewById(R.id.detail_add_cart).setOnClickListener(this);
        findViewById(R.id.detail_add_now).setOnClickListener(this);
        detail_cart_img=(ImageView) findViewById(R.id.detail_cart_img);
        findViewById(R.id.detial_finish).setOnClickListener(this);
        detail_cart_img.setOnClickListener(this);
        cart_hinit=(TextView) findViewById(R.id.cart_hinit);

    }


    private void initPopu() {
        popuView= getLayoutInflater().inflate(R.layout.detail_model_layout, null);
        // The last argument makes the popup focusable, so it takes key events and the back key
        // closes it.
        popu=new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popuView.findViewById(R.id.detail_popu_addcart).setOnClickListener(this);
        popuView.findViewById(R.id.detail_popu_now).setOnClickListener(this);
        detial_popu_img=(SimpleDraweeView)popuView.findViewById(R.id.detial_popu_img);
        detial_popu_title=(TextView) popuView.findViewById(R.id.detial_popu_title);
        detial_popu_pra=(TextView) popuView.findViewById(R.id.detial_popu_pra);
        join_num=(TextView) popuView.findViewById(R.id.cart_item_num);
        popuView.findViewById(R.id.cart_item_subtract).setOnClickListener(this);
        popuView.findViewById(R.id.cart_item_add).setOnClickListener(this);
       //设置popup背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A non-null background lets a touch outside the popup dismiss it, which then triggers the
        // dismiss listener below.
        popu.setBackgroundDrawable(dw);
        //添加pop监听
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha, undoing the 0.4 dimming applied before each
                // showAtLocation call.
                WindowManager.LayoutParams params=getWindow().getAttributes();
                params.alpha=1f;
                getWindow().setAttributes(params);
            }
        });
        popu.setAnimationStyle(R.style.popwin_anim_style);
        mFlowLayout= (TagFlowLayout) popuView.findViewById(R.id.id_flowlayout);
        initFlowlayout();


    }

    private void initFlowlayout() {
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                // strip the brackets from the set's "[n]" form
                String selectPosSets = selectPosSet.toString().
                        substring(1,selectPosSet.toString().length()-1);
                Log.e("selectPosSet","selectPosSet"+selectPosSets);

                // A set of {2} prints as "[2]" and becomes "2", which indexes attrList; an empty
                // set gives "" and clears hasChoose.
                if (selectPosSets.length()>0){
                    Detial.ResultBean.AttrBean attrBean = attrList.get(Integer.parseInt(selectPosSets));
                    String shop_prices = detialresult.getShop_price();
                    String attr_price = attrBean.getAttr_price();
                    if (!"".equals(attr_price)){
                        // The attribute price is added to the base price: a base of "100" and an
                        // attr_price of "20" give 120.0, stored as "120.0" and shown as ¥120.0; an
                        // empty attr_price keeps the base price unchanged.
                        Double price = Double.parseDouble(shop_prices) + Double.parseDouble(attr_price);
                        shop_price= price+"";
                    }else{
                        shop_price=shop_prices;
                    }

                    goods_attr_id = attrBean.getGoods_attr_id();
                    attr = attrBean.getAttr_value();
                    detial_popu_pra.setText("¥"+shop_price);

                    hasChoose = true;
                }else{
                    hasChoose = false;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.detail_move:
                // Scrolls down by the height of the include layout, bringing the content below it
                // into view.
                scrollview.smoothScrollTo(0,include.getHeight());
                break;
            case R.id.detial_finish:
                finish();
                break;
            case R.id.detail_model:
                //产生背景变暗效果
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=0.4f;
                getWindow().setAttributes(lp);
                popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.detail_add_cart:
                initBuy(false);
                break;
            case R.id.detail_add_now:
                // While detail_attr is still empty, initBuy only opens the popup whatever flag it
                // is given, so buy now then has to be finished from the popup's own button.
                if ("".equals(detail_attr.getText().toString())){
                    initBuy(false);
                }else{
                    initBuy(true);
                }
                break;
            case R.id.detail_cart_img:
                startActivity(new Intent(this, SpActivity.class));
                break;
            case R.id.detail_collect:
                initColl();
                break;
            case R.id.detail_popu_addcart:
                initPayNow(false);
                break;
            case R.id.detail_popu_now:
                initPayNow(true);

                break;
            case R.id.cart_item_add:
                // Only the lower bound is enforced; adding has no upper limit here.
                num=num+1;
                join_num.setText(""+num);
                break;
            case R.id.cart_item_subtract:
                num=num-1;
                if (num==0){
                    join_num.setText("1");
                    num=1;
                    ShowToastUtils.showToast(DetailsActivity.this,"数量不能为0");
                    return;
                }
                join_num.setText(""+num);
                break;

        }


    }

    private void initPayNow(boolean buyNow) {
        // Popup path: a tag must be chosen, after which buy now opens the order screen and add to
        // cart posts the request and closes the popup.
        if (hasChoose){

            if ("".equals(shop_price)) {
                ShowToastUtils.showToast(DetailsActivity.this,"商品价格错误");
            }else{
                if (buyNow){
                    initStartActivity();
                }else{
                    addToCart();
                    // Writing the chosen value into detail_attr marks that an attribute has been
                    // picked, so later page-level cart and buy taps skip the popup and reuse the
                    // stored selection.
                    detail_attr.setText(attr);

                    popu.dismiss();
                }
            }
        }else{
                ShowToastUtils.showToast(DetailsActivity.this,"请选择型号");
        }

    }

    private void initBuy(boolean buyNow) {
        // Page path: an empty detail_attr means nothing has been chosen yet, so the dimmed popup
        // is shown instead of acting.
        if ("".equals(detail_attr.getText().toString())){
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.alpha=0.4f;
            getWindow().setAttributes(lp);
            popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
        }else {
            if ("".equals(shop_price)) {
                ShowToastUtils.showToast(DetailsActivity.this,"商品价格错误");
            }else{
                if (buyNow){
                    initStartActivity();
                }else{
                    addToCart();
                }
            }
        }
    }

    private void initStartActivity() {
        // The unit price times the quantity gives the total: "120.0" with num 3 gives 360.0,
        // passed as "360.0" both in ALL_PRICE and inside StroeData.
        Double price = Double.parseDouble(shop_price)*num;
        Intent intent = new Intent(this,AffirmOrderActivity.class);
        StroeData storeData = new StroeData(store_id, attr, price + "", goods_name,goods_img,num,goods_attr_id,sp_name,"");

        intent.putExtra("code", 1);
        intent.putExtra("ALL_PRICE",price+"");
        intent.putExtra("detail", storeData);

        startActivity(intent);
        // Finishing here means that going back from the order screen does not return to this
        // detail page.
        finish();

    }

    private void initColl(){
        // An empty rec_id, or one holding that specific status text, sends an add request with the
        // goods id; any other value is treated as a record id and sent for deletion.
        if (TextUtils.isEmpty(rec_id)||rec_id.equals("删除成功")){
            // 收藏地址
            addColl(1,"http://api.shop.example/app/user.php?act=add_collect",userid,
                    "goods_id",store_id,"收藏成功");

        }else {
            //取消收藏地址
            addColl(2,"http://api.shop.example/app/user.php?act=delete_collection",userid,
                    "rec_id",rec_id,"取消收藏");


        }




    }

    /**
     * tags picks the icon after success: 1 switches to the pressed icon and 2 to the plain one. On
     * success the server's result string is stored in rec_id, so the next tap decides from it.
     * Network errors are ignored silently.
     */
    private void addColl(final int tags,String url, String user, String idKey,String idValue,final String hint) {
        OkHttpUtils.post()//
                .url(url)
                .addParams("user_id", user)
                .addParams(idKey, idValue)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("error", "收藏"+response);
                        Message2  message2= GsonUtils.parseJSON(response,Message2.class);
                        if (message2!=null){
                            String result = message2.getResult();
                            if ("".equals(message2.getErr_msg())){
                                rec_id=result;
                                ShowToastUtils.showToast(DetailsActivity.this,hint);
                                if (tags==1){
                                    detail_coll_img.setImageResource(R.drawable.collpress);

                                }else   if (tags==2){
                                    detail_coll_img.setImageResource(R.drawable.sscan);
                                }
                            }else{
                                ShowToastUtils.showToast(DetailsActivity.this,message2.getErr_msg());
                            }
                        }else{
                            ShowToastUtils.showToast(DetailsActivity.this,"服务器错误");
                        }


                    }
                });


    }

    private void joinSp() {

        // The goods JSON is built from the current selection and quantity before the loading
        // dialog opens, so it reflects the fields at the moment of the tap.
        final String  param= parseGoods();
        Log.e("parseGoods","parseGoods"+param);

          lpd.show();
        OkHttpUtils.post()//
                .url("http://api.shop.example/json/flow.php")
                .addParams("step", "add_to_cart")
                .addParams("userid", userid)
                .addParams("goods", param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        lpd.dismiss();
                        ShowToastUtils.showToast(DetailsActivity.this,"加入购物车失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        lpd.dismiss();
                        Log.e("response","response"+"加入购物车"+response);
                         JoinSpJson joinSpJson = GsonUtils.parseJSON(response, JoinSpJson.class);
                        // An error code of 0 is success; a null parse result and any non-zero code
                        // both show the same failure toast.
                        if (joinSpJson!=null&&joinSpJson.getError()==0){
                            ShowToastView(DetailsActivity.this);
                            cartHint();

                        }else{
                            ShowToastUtils.showToast(DetailsActivity.this,"加入购物车失败");

                        }

                    }
                });
    }

    /**
     * Gson target for the add-to-cart reply; only error is read, and 0 means success.
     */
    class JoinSpJson{
        int error;
        String message;

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
    /**
     * Builds the app indexing view action with a completed status; onStart and onStop each build a
     * fresh one for start and end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Details Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view is reported, and in onStop the view is ended
        // before disconnecting, mirroring this order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the loading dialog before destruction keeps it from outliving the activity's
        // window.
        lpd.dismiss();
        super.onDestroy();
    }

    private String  parseGoods(){
        // Produces for example {"goods_id":"12","spec":["34"],"number":2,"parent":0}, holding the
        // single chosen attribute id in the spec array.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            array.put(goods_attr_id);
            object.put("goods_id", store_id);
            object.put("spec", array);
            object.put("number", num);
            object.put("parent", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();

    }
    private void  addToCart(){

        // Every cart add, whether from the page or the popup, goes through the network request in
        // joinSp.
        joinSp();

    }
    /**
     * Requests the cart item count for the user; errors and unsuccessful replies leave the badge
     * as it was.
     */
    private void cartHint(){
        OkHttpUtils.post()//
                .url("http://api.shop.example/json/flow.php")
                .addParams("step", "count")
                .addParams("userid", userid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response","response"+response);
                        countjson  countJson = GsonUtils.parseJSON(response, countjson.class);
                        if (countJson!=null&&countJson.getError()==0){
                            String count = countJson.getCount();
                            // A count of "3" shows the badge with 3, while "0" hides it entirely
                            // rather than showing zero.
                            if (Integer.parseInt(count)>0){
                                cart_hinit.setVisibility(View.VISIBLE);
                                cart_hinit.setText(""+count);
                            }else{
                                cart_hinit.setVisibility(View.GONE);
                            }

                        }

                    }
                });
    }
    /**
     * Shows a centered short toast inflated from a custom layout, used only to confirm a
     * successful cart add.
     */
    public void ShowToastView(Context context) {
        Toast toast = new Toast(context);
        toast.setView(getLayoutInflater().inflate(R.layout.ok_cart_toast, null));
        toast.setDuration(Toast.LENGTH_SHORT);//设定时长
        toast.setGravity(Gravity.CENTER, 0, 0);//设定位置
        toast.show();
    }
}
