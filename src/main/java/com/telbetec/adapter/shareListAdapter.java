/*
 * Shows each shared user in a RecyclerView row and lets the owner revoke that user's share. A tap
 * on a row's delete icon makes deleteShareList call the platform SDK's delete-share method on a
 * new background thread. The result comes back through Myhandler, which shows a toast with the
 * outcome. On success the handler rebuilds phoneList without the matching row and refreshes the
 * list. phoneList is the state shared by binding, counting and removal: in each row, index 0 is
 * the user id and index 1 is the displayed name.
 */
package com.telbetec.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.www.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class shareListAdapter extends RecyclerView.Adapter<shareListAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Each inner array needs at least two entries: [0] is the user id that delete matches on and
     * [1] is the text shown; a shorter row throws when it is bound.
     */
    String[][] phoneList;//存放数据
    String cuid; //被共享设备的用户id
    MiotlinkPlatform mmw_SDK = null;
    Result result = null;
    Map<String, Object> map = null;

    public shareListAdapter(Context context, String[][] phoneArray, String cuid) {
        this.mContext = context;
        this.phoneList = phoneArray;
        this.cuid = cuid;
        inflater = LayoutInflater.from(mContext);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sharelist_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The no-argument Handler attaches to the looper of the thread that builds the adapter, so the
     * adapter must be created on a thread with a Looper, normally the UI thread; toasts and
     * notifyDataSetChanged then run there.
     */
    private Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                result = (Result) msg.obj;
                // A null result or any code other than 1 counts as failure and leaves the list
                // untouched.
                if (result == null || result.getCode() != 1) {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("删除成功:", result.toString());
                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                // The deleted user's row leaves the list.
                ArrayList<String[]> kept = new ArrayList<>();
                for (String[] row : phoneList) {
                    // The id comes from the message's data bundle, and every row with that id is
                    // dropped; rows {{"a","Ann"},{"b","Bo"}} with shareCuid "a" leave
                    // {{"b","Bo"}}.
                    if (!row[0].equals(msg.getData().getString("shareCuid"))) {
                        kept.add(row);
                    }
                }
                // The array is replaced rather than edited, so getItemCount returns the new length
                // when the view refreshes.
                phoneList = kept.toArray(new String[0][]);
                notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.share_username.setText(phoneList[position][1]);
        //删除被分享的共享对象
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this row's user id, column 0, to the delete request.
                deleteShareList(phoneList[position][0]);
            }
        });
    }

    private void deleteShareList(final String shareCuid) {
        // A new SDK instance is made for each delete.
        mmw_SDK = new MiotlinkPlatform(mContext);
        // The id goes in the message's data bundle so the handler knows which row to remove; what
        // and obj are filled in later by the worker thread, just before sending.
        final Message msg2 = new Message();
        msg2.getData().putString("shareCuid", shareCuid);
        final Map<String, Object> map = new HashMap<String, Object>();
        // Both ids are sent as strings; the owner is the cuid given to the constructor.
        map.put("ownerCuId", cuid);//字符串类型
        map.put("shareCuIds", shareCuid);//字符串类型，被共享的用户的cuid
        new Thread() {
            @Override
            public void run() {
                // The SDK call blocks, so it runs off the UI thread; its result, null included, is
                // passed to the handler unchanged.
                Result result = mmw_SDK.miotlinkPlatform_deleteShare(map);
                msg2.what = 1;
                msg2.obj = result;
                Myhandler.sendMessage(msg2);
            }
        }.start();

    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows.
        return phoneList.length;
    }

    public int getCount() {
        return phoneList.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView share_username;
        private final ImageView img_delete;

        public MyViewHolder(View v) {
            super(v);
            share_username = v.findViewById(R.id.share_username);
            img_delete = v.findViewById(R.id.img_delete);

        }
    }
}
