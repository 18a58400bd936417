/*
 * Shows the logged-in user's favourite goods and lets the user remove them. onResume fetches the
 * list from the shop server into the shared list, and CollAdapter renders it. A row tap opens
 * DetailsActivity with the goods id. Each row's delete button confirms in a dialog, posts the
 * rec_id to the server and refetches the list on success, so the screen always shows the server's
 * state rather than editing rows locally.
 */
package com.telbetec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.CollJson;
import com.telbetec.json.Message2;
import com.telbetec.utils.FrescoUtils;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的收藏: the favourites list; a row opens the goods, its delete button removes the favourite.
 */
public class CollectActivity extends BaseActivity {

    private ListView coll_list;
    private TextView coll_null_tv;
    /**
     * Shared by the adapter, the row click listener and both network callbacks; it is only
     * replaced when a fetch succeeds.
     */
    private List<CollJson.ResultBean> list = new ArrayList<>();
    private CollAdapter adapter;
    /**
     * Read once in onCreate and sent as user_id with every request on this screen.
     */
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        SetPageTitle("我的收藏");
        userid = SpUtlis.hasLogin(this);
        coll_null_tv = (TextView) findViewById(R.id.coll_null_tv);
        coll_list = (ListView) findViewById(R.id.coll_list);
        adapter = new CollAdapter();
        coll_list.setAdapter(adapter);
        coll_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectActivity.this, DetailsActivity.class);
                intent.putExtra("STORE_DETIAL", list.get(position).getGoods_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Refetching on every resume makes changes made in DetailsActivity show when the user comes
     * back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        OkHttpUtils.post().url("http://api.shop.example/app/user.php?act=collection").addParams("user_id", userid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response", "收藏列表" + response);
                CollJson collJson = GsonUtils.parseJSON(response, CollJson.class);
                if (collJson != null) {
                    // An empty err_msg means success; any other text is shown to the user as the
                    // error.
                    if ("".equals(collJson.getErr_msg())) {
                        // Clearing before adding keeps a refetch from duplicating rows.
                        list.clear();
                        list.addAll(collJson.getResult());
                        adapter.notifyDataSetChanged();
                        // An empty result shows the placeholder text instead of the list.
                        coll_null_tv.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        ShowToastUtils.showToast(CollectActivity.this, collJson.getErr_msg());
                    }
                } else {
                    ShowToastUtils.showToast(CollectActivity.this, "服务器错误");
                }
            }
        });
    }

    /**
     * rec_id is the favourite record's id from the list, not the goods id.
     */
    private void deleteColl(String rec_id) {
        OkHttpUtils.post().url("http://api.shop.example/app/user.php?act=delete_collection")
                .addParams("user_id", userid)
                .addParams("rec_id", rec_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("response", "取消收藏" + response);
                Message2 message2 = GsonUtils.parseJSON(response, Message2.class);
                if (message2 != null) {
                    if ("".equals(message2.getErr_msg())) {
                        ShowToastUtils.showToast(CollectActivity.this, "取消收藏");
                        // Reloads the whole list instead of removing the row locally, so the list
                        // matches the server.
                        initData();
                    } else {
                        ShowToastUtils.showToast(CollectActivity.this, message2.getErr_msg());
                    }
                } else {
                    ShowToastUtils.showToast(CollectActivity.this, "服务器错误");
                }
            }
        });
    }

    /**
     * Reads the activity's list directly, so it must be told through notifyDataSetChanged after
     * each refill.
     */
    class CollAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Only a new row inflates views and stores a ViewHolder in its tag; recycled rows
            // reuse the holder.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.collect_item, null);
                holder.coll_item_img = (SimpleDraweeView) view.findViewById(R.id.coll_item_img);
                holder.coll_item_title = (TextView) view.findViewById(R.id.coll_item_title);
                holder.coll_item_pra = (TextView) view.findViewById(R.id.coll_item_pra);
                holder.coll_item_dele = (TextView) view.findViewById(R.id.coll_item_dele);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Captured as final so the delete listener removes the favourite this row shows now,
            // not the one the recycled view showed before.
            final CollJson.ResultBean bean = list.get(position);
            holder.coll_item_title.setText(bean.getGoods_name());
            holder.coll_item_pra.setText("¥" + bean.getShop_price());
            FrescoUtils.displayImage(bean.getGoods_img(), holder.coll_item_img);
            // The listener is set again on every bind because a recycled view may have shown
            // another favourite.
            holder.coll_item_dele.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(CollectActivity.this).setMessage("您确定要取消收藏该商品吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteColl(bean.getRec_id());
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });
            return view;
        }
    }

    class ViewHolder {
        SimpleDraweeView coll_item_img;
        TextView coll_item_title;
        TextView coll_item_pra;
        TextView coll_item_dele;
    }
}
