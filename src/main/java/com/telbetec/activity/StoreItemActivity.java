/*
 * Lists the goods of one category, chosen by the STORE_ID and STORE_TYPE extras, with STORE_NAME
 * as the title. onCreate shows a progress dialog, binds the title and back button, starts the
 * goods_list request and then attaches the adapter. The response appends the goods to list and
 * notifies the adapter, and tapping a row opens the detail screen with that goods id.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.json.StoreItem;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.LoadingProgressDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Extends plain Activity rather than BaseActivity, so it binds its own title and back button in
 * initUi.
 */
public class StoreItemActivity extends Activity {

    private ListView series_listv;
    private SeriesAdapter seriesAdapter;
    private String store_id;
    private String store_type;
    private String store_name;
    /**
     * Shown in onCreate and dismissed by either request callback, and again in onDestroy in case
     * the activity closes first.
     */
    private LoadingProgressDialog lpd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_item);
        lpd = new LoadingProgressDialog(this);
        lpd.show();
        /**
         *  获取传过来的数据
         */

        store_id = getIntent().getStringExtra("STORE_ID");
        store_name = getIntent().getStringExtra("STORE_NAME");
        store_type = getIntent().getStringExtra("STORE_TYPE");
        Log.e("store_id", "store_id" + store_id);
        initUi();
        // The request is sent before initListView creates seriesAdapter, and the response handler
        // uses seriesAdapter.
        initData();
        initListView();

    }

    private void initListView() {
        series_listv = (ListView) findViewById(R.id.store_series_listv);
        seriesAdapter = new SeriesAdapter();
        series_listv.setAdapter(seriesAdapter);
        series_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StoreItemActivity.this,DetailsActivity.class);
                intent.putExtra("STORE_DETIAL",list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Goods shown by SeriesAdapter; the response only appends to it, so each response adds to what
     * is already shown.
     */
    ArrayList<StoreItem.ResultBean> list = new ArrayList<>();

    private void initData() {
        Log.e("response", "系列" + store_id + store_type);
        // The category id and type are placed in the URL query string rather than sent as form
        // fields.
        OkHttpUtils.post()
                .url("http://api.shop.example/app/classify.php?act=goods_list&cat_id=" + store_id + "&type=" + store_type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ShowToastUtils.showToast(StoreItemActivity.this, "网络连接失败");
                        lpd.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "系列" + response);
                        // A response containing this marker gets a toast, and nothing is parsed.
                        if (response.contains("\\u8be5\\u5206\\u7c7b\\u6ca1\\u6709\\u5546\\u54c1")){
                            ShowToastUtils.showToast(StoreItemActivity.this,"该产品没有分类");
                        }else {
                            StoreItem storeItem = GsonUtils.parseJSON(response, StoreItem.class);
                            // A null parse result is skipped without a message; only an empty
                            // err_msg counts as success, and any other message shows a toast.
                            if (storeItem != null) {
                                if ("".equals(storeItem.getErr_msg())) {
                                    List<StoreItem.ResultBean> resultBeans = storeItem.getResult();
                                    list.addAll(resultBeans);
                                    seriesAdapter.notifyDataSetChanged();
                                } else {
                                    ShowToastUtils.showToast(StoreItemActivity.this, "没有分类");
                                }
                            }
                        }
                        // Reached on every response path, including the no-goods and error cases,
                        // so the dialog never stays up after a reply.
                        lpd.dismiss();
                    }
                });
    }

    private void initUi() {
        ((TextView) findViewById(R.id.store_item_title)).setText(store_name);
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        lpd.dismiss();
        super.onDestroy();
    }

    /**
     * getItem returns null and getItemId returns 0, so both getView and the click listener read
     * list by position.
     */
    class SeriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row and caches its views only when nothing can be recycled; otherwise the
            // cached ViewHolder comes from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.series_item, null);
                viewHolder.item_img = (SimpleDraweeView) convertView.findViewById(R.id.store_item_img);
                viewHolder.series_title = (TextView) convertView.findViewById(R.id.series_title);
                viewHolder.store_item_sn = (TextView) convertView.findViewById(R.id.store_item_sn);
                viewHolder.store_item_pra = (TextView) convertView.findViewById(R.id.store_item_pra);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.series_title.setText(list.get(position).getName());
            viewHolder.store_item_sn.setText(list.get(position).getGoods_sn());
            viewHolder.store_item_pra.setText(list.get(position).getShop_price());
            Log.e("图片", "" + list.get(position).getImg());
            // Loads the goods image URL through Fresco with rounded corners.
            FrescoUtils.displayImageRounded(list.get(position).getImg(), viewHolder.item_img);
            return convertView;
        }
    }

    class ViewHolder {
        SimpleDraweeView item_img;
        TextView series_title;
        TextView store_item_sn;
        TextView store_item_pra;
    }
}
