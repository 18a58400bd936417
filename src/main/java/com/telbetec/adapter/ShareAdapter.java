/*
 * Shows one row per shared account, with its name from element 1 and a delete icon. Tapping the
 * icon opens deleteDialog; confirming sends element 0 to deleteShareList, which calls the
 * platform's deleteShare on a worker thread and posts the Result to Myhandler. On success the
 * handler writes "delete"="success" into the "data" preferences and calls onWindowFocusChanged on
 * the context. The context therefore has to be an Activity, and the list reloads in
 * shareDeviceActivity rather than here.
 */
package com.telbetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.activity.deleteDialog;
import com.telbetec.www.R;

import java.util.HashMap;
import java.util.Map;

public class ShareAdapter extends BaseAdapter {

    MiotlinkPlatform mmw_SDK = null;
    Result result = null;
    Map<String, Object> map = null;

    private String[][] phoneList;
    private Context mContext;
    private ImageView img_delete;
    String cuid;
    /**
     * This editor writes to the same "data" file that shareDeviceActivity reads for its delete
     * flag.
     */
    private final SharedPreferences.Editor edit;

    public ShareAdapter(Context mContext, String[][] phoneList, String cuid) {
        this.mContext = mContext;
        this.phoneList = phoneList;
        this.cuid = cuid;
        SharedPreferences data = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        edit = data.edit();
    }

    @Override
    public int getCount() {
        // A null or empty array gives zero rows.
        if (phoneList != null && phoneList.length > 0) {
            return phoneList.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return phoneList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        // Row views are reused by the ListView; the ViewHolder stored in the tag saves repeated
        // findViewById calls.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sharelist_item, viewGroup, false);
            holder.username = (TextView) view.findViewById(R.id.share_username);
            holder.img_delete = (ImageView) view.findViewById(R.id.img_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.username.setText("" + phoneList[position][1]);
        // The listener is replaced on every bind, so it captures the current position and holder
        // of a reused view.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "点击了删除", Toast.LENGTH_SHORT);
                // The icon switches to enter_delete while the dialog is open. Only onRestor sets
                // it back to delete here; the dialog also receives the ImageView.
                holder.img_delete.setImageResource(R.drawable.enter_delete);
                deleteDialog deleteDialog = new deleteDialog(mContext, R.style.MyDialog,
                        holder.img_delete, new deleteDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        // Element 0 of the row is the cuid of the share to remove.
                        deleteShareList("" + phoneList[position][0]);
                        holder.img_delete.setImageResource(R.drawable.delete);
                    }
                });
                deleteDialog.setTitle("" + phoneList[position][1]);
                deleteDialog.setCancelable(false);
                deleteDialog.show();
            }
        });
        return view;
    }

    class ViewHolder {
        TextView username;
        ImageView img_delete;
    }

    /**
     * 删除已选中的分享列表
     */
    private void deleteShareList(String shareCuId) {

        mmw_SDK = new MiotlinkPlatform(mContext);
        // The Message is built on the UI thread and filled by the worker; what=1 selects the only
        // branch of Myhandler.
        final Message msg2 = new Message();
        map = new HashMap<String, Object>();
        map.put("ownerCuId", cuid);
        // One cuid is sent as shareCuIds for each confirmed delete.
        map.put("shareCuIds", shareCuId);
        new Thread() {
            @Override
            public void run() {
                result = mmw_SDK.miotlinkPlatform_deleteShare(map);
                msg2.what = 1;
                msg2.obj = result;
                Myhandler.sendMessage(msg2);
            }
        }.start();

    }

    /**
     * Reports the result. Once the platform has deleted, the list is reloaded by the activity
     * through the "delete" flag.
     */
    private Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    result = (Result) msg.obj;
                    // A null Result or a code other than 1 counts as failure; no flag is written,
                    // so the list is not reloaded.
                    if (result == null || result.getCode() != 1) {
                        Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Log.e("删除成功:",result.toString());
                    Toast.makeText(mContext,"删除成功",Toast.LENGTH_SHORT).show();
                    // commit writes synchronously, so the onWindowFocusChanged call just below
                    // already reads "success".
                    edit.putString("delete", "success").commit();
                    // The activity reads the flag when its focus changes, which closing the
                    // dialog has most likely done before this answer came, so it reads it now.
                    ((Activity) mContext).onWindowFocusChanged(true);
                    break;
            }
        }
    };

}
