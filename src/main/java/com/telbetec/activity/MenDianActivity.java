/*
 * Lists the pickup points for the logged-in user and offers a button that opens UpgradeActivity.
 * onCreate shows a loading dialog, builds the views and adapter, then posts user_id to the
 * pickup-point endpoint. The callback fills menDianList, which the inner adapter reads row by row.
 * The dialog is dismissed on both success and failure.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.MenDian;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.LoadingProgressDialog;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class MenDianActivity extends BaseActivity {
    private String user_id;
    private CollAdapter collAdapter;
    private RelativeLayout shop_null_tv;
    /**
     * Backing list for CollAdapter; it only grows, by appending each successful response, and the
     * adapter must be notified after each change.
     */
    ArrayList<MenDian> menDianList = new ArrayList<>();
    private LoadingProgressDialog lpd;
    private ListView shop_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        SetPageTitle("门店信息");
        lpd = new LoadingProgressDialog(this);
        // The dialog stays up until initData's callback dismisses it, in either onError or
        // onResponse.
        lpd.show();
        user_id = SpUtlis.hasLogin(this);
        initUi();
        initListView();
        initData();
    }
    private void initUi() {
        shop_list = (ListView) findViewById(R.id.shop_list);
        shop_null_tv = (RelativeLayout) findViewById(R.id.shop_null_tv);
        findViewById(R.id.md_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MenDianActivity.this,UpgradeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        collAdapter = new CollAdapter();
        shop_list.setAdapter(collAdapter);
    }

    private void initData() {
        OkHttpUtils
                .post().addParams("user_id", user_id)
                .url("http://shop.example/json/pickup_point.php").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                lpd.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response", "response" + response);
                // The response is parsed as a bare JSON array straight into a list of MenDian.
                ArrayList<MenDian> points = GsonUtils
                        .parseJSONArray(response, new TypeToken<ArrayList<MenDian>>() {
                        }.getType());
                // A non-empty result is appended and the empty-state view hidden; an empty result
                // shows the empty-state view and leaves the list untouched.
                if (points.size() > 0) {
                    menDianList.addAll(points);
                    shop_null_tv.setVisibility(View.GONE);
                    collAdapter.notifyDataSetChanged();
                } else {
                    shop_null_tv.setVisibility(View.VISIBLE);
                }
                lpd.dismiss();
            }
        });

    }

    class CollAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menDianList.size();
        }

        @Override
        public Object getItem(int position) { return null; }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder reuse: a fresh row is inflated, its child views are looked up once and
            // stored in the tag, and a recycled convertView supplies its cached holder instead.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.mendian_list_item, null);

                holder.shop_item_title = (TextView) convertView
                        .findViewById(R.id.mendian_item_title);
                holder.item_subtitle = (TextView) convertView
                        .findViewById(R.id.mendian_item_subtitle);
                holder.mendian_item_address = (TextView) convertView
                        .findViewById(R.id.mendian_item_address);
                holder.mendian_img = (SimpleDraweeView) convertView.findViewById(R.id.mendian_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MenDian menDian = menDianList.get(position);
            holder.shop_item_title.setText(menDian.getShop_name()+"");
            holder.item_subtitle.setText(menDian.getPhone()+"");
            // The address line joins province and city with one space, so province A and city B
            // display as A B.
            holder.mendian_item_address.setText(menDian.getProvince()+" "+menDian.getCity());
            Log.e("门店", String.valueOf(menDian.getLogo()));
            if(menDian.getLogo() != null){
                FrescoUtils.displayImage("http://"+menDian.getLogo(), holder.mendian_img);
            }
            return convertView;
        }
    }

    /**
     * Caches the four child views of one mendian_list_item row so getView avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        TextView shop_item_title;
        TextView item_subtitle;
        SimpleDraweeView mendian_img;
        TextView mendian_item_address;
    }
}
