/*
 * Shows a device list from device_List, with an optional extra view set by setFootView placed at
 * position 0 that hosts a nested RecyclerView driven by a headAdapter over list and state_list.
 * Each bind of position 0 sends one fixed uart command to every device id through MiotlinkPlatform
 * on a background thread. onCreateViewHolder registers the adapter as MmwBroadCast.mmwDevice, so
 * device replies arrive through reciverDevice and are posted to Myhandler. Myhandler stores reply
 * byte 30 per puid in stateJson and rebinds only when that value is new or has changed, and normal
 * rows read stateJson to set their work-state text. Clicks in the nested list open activities, or
 * delete and rename rows in the Facility SQLite table through facilityBase.
 */
package com.telbetec.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miot.android.Result;
import com.miot.android.listener.MmwDevice;
import com.miot.android.platform.MiotlinkPlatform;
import com.miot.android.receiver.MmwBroadCast;
import com.miot.android.util.MiotlinkUtil;
import com.telbetec.activity.EndActivity2;
import com.telbetec.activity.PurifierActivity;
import com.telbetec.activity.reNameDialog;
import com.telbetec.json.DeviceInfo2;
import com.telbetec.json.DeviceListBeen;
import com.telbetec.utils.DButils.FacilityBase;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import swipe.SwipeItemLayout;

import tyrantgit.explosionfield.ExplosionField;

public class myRecycleviewAdapter extends RecyclerView.Adapter<myRecycleviewAdapter.MyViewholder> implements MmwDevice{
    public static final int TYPE_NORMAL = 1;
    /**
     * Returned for position 0 whenever a foot view is set, even though that view sits at the top
     * of the list.
     */
    public static final int TYPE_FOOT = 0;
    /**
     * When non-null, this view takes adapter position 0 and every device row moves down by one,
     * which getRealPosition and getItemCount both account for.
     */
    private View mFootView;
    private headAdapter adapter;
    private RecyclerView headRecycleView;
    private ArrayList<DeviceInfo2> list;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Rebuilt from device_List ids on each bind of position 0 and used only to address the
     * outgoing command.
     */
    private ArrayList<String> puidArrays = new ArrayList<>();
    private CountDownTimer countDownTimer;
    private JsonElement stateCode;
    /**
     * Maps a puid string to the last work-state integer parsed from that device's reply. It is
     * filled by Myhandler and read when normal rows bind.
     */
    private JsonObject stateJson = new JsonObject();
    private ArrayList<DeviceListBeen.HomesBean.RoomsBean.PusBean> device_List;
    private String receivePuid;
    private String deviceData;
    /**
     * Replaced by a new instance on every sendDevice call, and result is written from the worker
     * thread.
     */
    MiotlinkPlatform mmw_SDK = null;
    Result result = null;
    private DeviceInfo2 deviceInfo;
    ArrayList<String>state_list;
    Map<String, Object> map = null;
    private SQLiteDatabase database;
    private FacilityBase facilityBase;
    private ExplosionField mExplosionField;
    private String facilityid;
    private DeviceInfo2 deviceInfo2;
    private String facilityID1;
    private String facilityid1;
    private String name2;
    private String name3;
    private ContentValues values;
    private boolean isNotify = true;

    public void setFootView(View footView) {
        mFootView = footView;
        notifyDataSetChanged();
    }
    /**
     * 获取foot view
     */
    public View getFootView() {
        return mFootView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mFootView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }
    public myRecycleviewAdapter(Context mContext, Activity activity, ArrayList<DeviceListBeen.HomesBean.RoomsBean.PusBean> device_List, ArrayList<DeviceInfo2> list, ArrayList<String> state_list, FacilityBase facilityBase) {
       this.device_List = device_List;
        this.list = list;
        this.state_list = state_list;
        this.mContext = mContext;
        this.facilityBase = facilityBase;
        inflater = LayoutInflater.from(mContext);
        values = new ContentValues();
        mExplosionField = ExplosionField.attach2Window(activity);
        // facilityID1 is compared with a row's facilityid to pick the table column used as the
        // delete and update key, and to route clicks.
        SharedPreferences sp = mContext.getSharedPreferences("facilityID", Context.MODE_PRIVATE);
        facilityID1 = sp.getString("facilityID", "");
    }
    // 定义的发送数据的方法
    private void sendDevice(final String uart, final String puId) {
        // The message is created here on the caller's thread and filled in by the worker before it
        // is sent.
        final Message msg = new Message();
        mmw_SDK = new MiotlinkPlatform(BMapManager.getContext());
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("puId", puId);
        map.put("hexCode", "");
        map.put("uart", uart);
        new Thread() {
            @Override
            public void run() {
                result = mmw_SDK.miotlinkPlatform_sendDevice(map);
                msg.what = 7;
                msg.obj = result;
                Myhandler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the adapter. handleMessage, and so every notifyDataSetChanged call, runs on that
     * thread.
     */
    private Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 8:
                    // msg.obj has the form "puId,data" built by reciverDevice. The text before the
                    // first comma becomes the puid, and the rest is converted by byteToStr. For
                    // "12,abc", receivePuid is "12" and "abc" is converted.
                    receivePuid = msg.obj.toString().substring(0, msg.obj.toString().indexOf(","));
                    deviceData = MiotlinkUtil.byteToStr(msg.obj.toString().substring(msg.obj.toString().indexOf(",") + 1));
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(deviceData);
                    ArrayList<String> dataArray = new ArrayList<>();
                    // Splits the converted string into two-character chunks. The condition i <
                    // length - 1 drops an odd trailing character: a length of 7 gives chunks at 0,
                    // 2 and 4 only.
                    for (int i = 0; i < stringBuffer.length() - 1; i = i + 2) {
                        dataArray.add(stringBuffer.substring(i, i + 2));
                    }
                    // At least 31 chunks (62 characters) are needed for index 30 to exist, and
                    // shorter replies are ignored.
                    if (dataArray.size() > 30) {

                        // Each chunk is read as hexadecimal, so "0A" gives 10 and "05" gives 5.
                        int workState = Integer.parseInt(dataArray.get(30), 16);
                        Log.e("stateJson", stateJson.toString() + "");
                        // The first reply from a puid always stores its state and refreshes. Later
                        // replies refresh only when the value differs, so repeated identical
                        // replies do not trigger another bind of position 0 and another round of
                        // commands.
                        if (!stateJson.has(receivePuid)) {
                            Log.e("stateJson", stateJson.toString() + "notifyDataSetChanged");
                            stateJson.addProperty(receivePuid, workState);

                            notifyDataSetChanged();

                        } else {
                            int lastState = stateJson.get(receivePuid).getAsInt();
                            Log.e("workState",stateJson.get(receivePuid)+","+lastState+","+workState);
                            if (lastState != workState) {
                                stateJson.remove(receivePuid);
                                stateJson.addProperty(receivePuid, workState);
                                notifyDataSetChanged();
                            }
                        }
                        if(!isNotify){

                        }else{

                        }
                    }

                    break;
            }
        }
    };
    /**
     * Rows wire their click handlers only while binding, and only when this listener is already
     * non-null, so it has to be set before rows bind.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
    @Override
    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Registers this adapter as the receiver of device replies each time a holder is created.
        MmwBroadCast.mmwDevice = this;
        // The foot view instance itself becomes the holder's view, so the adapter supports a
        // single foot view.
        if (mFootView != null && viewType == TYPE_FOOT) {
            return new MyViewholder(mFootView);
        }
        View view = inflater.inflate(R.layout.home_list_item,parent, false);

        return new  MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewholder holder, final int position) {
        Log.e("position测试", position + "");

        // Runs whenever position 0 binds, foot or device row, and this includes every
        // notifyDataSetChanged. Each run clears puidArrays and resends the command to every device
        // id.
        if (position==0){
            puidArrays.clear();
                     for (int i = 0; i < device_List.size(); i++) {
                                    String id = device_List.get(i).getId();
                                    // Because the list was just cleared, add(i, id) appends in
                                    // order.
                                    puidArrays.add(i, id);
                                }
                    for (int i = 0; i < puidArrays.size(); i++) {
                          sendDevice("F1F1F00100F17E", puidArrays.get(i));
                    }

        }
        if(getItemViewType(position) == TYPE_FOOT){
            final View footView = getFootView();
            // The layout manager and divider are set up only once. Binding again reuses them, so
            // dividers do not pile up on each refresh.
            if (headRecycleView == null) {
                headRecycleView = (RecyclerView) footView.findViewById(R.id.headview_recyclerview);
                final LinearLayoutManager manager = new LinearLayoutManager(BMapManager.getContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                headRecycleView.setLayoutManager(manager);
                headRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            }
            // A new headAdapter, with a new listener, is created on every foot bind and wraps the
            // same list and state_list objects.
            adapter = new headAdapter(mContext, list, state_list);
            headRecycleView.setAdapter(adapter);
            adapter.setOnItemClickListener(new headAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    // With an empty list, deviceInfo2 and facilityid keep the values from an
                    // earlier click.
                    if (list.size() > 0) {
                        deviceInfo2 = list.get(position1);
                        name2 = deviceInfo2.getName();
                        facilityid = deviceInfo2.getFacilityid();
                        Log.e("facilityid", facilityid + "aaa");
                    }

                    Log.e("facilityID1", facilityID1 + "aaa");
                    // A row whose facilityid equals the saved facilityID1 always opens
                    // EndActivity2, before any online check.
                    if (facilityid.equals(facilityID1)) {
                        Intent intent = new Intent(BMapManager.getContext(), EndActivity2.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    Log.e("state_list", "state_list" + state_list.size() + "," + list.size());
                    // States are consulted only when state_list and list have the same length, so
                    // position1 indexes both. Otherwise the click does nothing.
                    if (state_list.size() == list.size()) {
                        Log.e("state_list", "state_list" + state_list.size());

                        String state = state_list.get(position1);
                        if (state != null) {
                            Log.e("state", "getview" + state);
                            // "OFFLINE" shows a toast and stops. Facility ids "1" to "4" open
                            // PurifierActivity with homeset extras 5, 7, 12 and 11. Any other id
                            // opens EndActivity2.
                            if (state.equals("OFFLINE")) {
                                ShowToastUtils.showToast(BMapManager.getContext(), "该设备不在线");
                                return;
                            } else if ("1".equals(facilityid)) {
                                Intent intent = new Intent(BMapManager.getContext(), PurifierActivity.class);
                                intent.putExtra("FAC_MAC", deviceInfo2);
                                intent.putExtra("homeset", 5);
                                mContext.startActivity(intent);
                            } else if ("2".equals(facilityid)) {
                                Intent intent = new Intent(BMapManager.getContext(), PurifierActivity.class);
                                intent.putExtra("FAC_MAC", deviceInfo2);
                                intent.putExtra("homeset", 7);
                                mContext.startActivity(intent);
                            } else if ("3".equals(facilityid)) {
                                Intent intent = new Intent(BMapManager.getContext(), PurifierActivity.class);
                                intent.putExtra("FAC_MAC", deviceInfo2);
                                intent.putExtra("homeset", 12);
                                mContext.startActivity(intent);
                            } else if ("4".equals(facilityid)) {
                                Intent intent = new Intent(BMapManager.getContext(), PurifierActivity.class);
                                intent.putExtra("FAC_MAC", deviceInfo2);
                                intent.putExtra("homeset", 11);
                                mContext.startActivity(intent);
                            } else {
                                Log.e("测试萨奇一号：", "测试萨奇一号");
                                Intent intent = new Intent(BMapManager.getContext(), EndActivity2.class);
                                mContext.startActivity(intent);
                            }
                        }

                    }
                }

                @Override
                public void onItemDeleteClick(View view, int position1) {
                    // Plays the explosion effect on the row and removes its click listener so the
                    // exploding view ignores further taps.
                    mExplosionField.explode(view);
                    view.setOnClickListener(null);
                    if (list.size() > 0) {
                        deviceInfo2 = list.get(position1);
                        facilityid = deviceInfo2.getFacilityid();
                    }
                    database = facilityBase.getReadableDatabase();
                    // Rows matching the saved facility id are keyed by the facilityID column, and
                    // all other rows by their mac.
                    if (facilityid.equals(facilityID1)) {
                        database.delete("Facility", "facilityID=?", new String[]{list.get(position1).getFacilityid()});
                    } else {
                        database.delete("Facility", "mac=?", new String[]{list.get(position1).getMac()});

                    }
                    // The entry leaves list only after its row is deleted, because the delete
                    // reads list.get(position1). Its state goes with it, so the states still
                    // follow the rows. Only the head adapter is notified.
                    list.remove(position1);
                    state_list.remove(position1);
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onItemRenameClick(View view, final int position1) {

                    final reNameDialog dialog;
                    // The callback runs once the dialog returns a new name. It updates both the
                    // in-memory entry and the database row.
                    dialog = new reNameDialog(mContext, R.style.MyDialog, new reNameDialog.ITRestorDialog() {
                        @Override
                        public void onRestor(String name_dialog) {

                            if (list.size() > 0) {
                                deviceInfo2 = list.get(position1);
                                facilityid = deviceInfo2.getFacilityid();
                            }
                            database = facilityBase.getReadableDatabase();
                            // values is a shared field, so keys put by an earlier rename stay in
                            // it, and "name" and "facilityid" are overwritten each time.
                            values.put("name", name_dialog);
                            list.get(position1).setName(name_dialog);
                            // Every branch stores the row's own facility id string, so the update
                            // writes facilityid back with its current value.
                            if (list.get(position1).getFacilityid().equals("1")) {
                                values.put("facilityid", "1");
                            } else if (list.get(position1).getFacilityid().equals("2")) {
                                values.put("facilityid", "2");
                            } else if (list.get(position1).getFacilityid().equals("3")) {
                                values.put("facilityid", "3");
                            } else if (list.get(position1).getFacilityid().equals("4")) {
                                values.put("facilityid", "4");
                            } else {
                                values.put("facilityid", list.get(position1).getFacilityid());
                            }
                            // Uses the same key-column rule as delete, so rename and delete
                            // address the same row.
                            if (facilityid.equals(facilityID1)) {
                                database.update("Facility", values, "facilityID=?", new String[]{list.get(position1).getFacilityid()});
                            } else {

                                database.update("Facility", values, "mac=?", new String[]{list.get(position1).getMac()});
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // Not cancelable, so the back key and touches outside the dialog do not
                    // dismiss it.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }else {
            // Index into device_List, taken from the holder's layout position minus one when a
            // foot view is present.
            final int pos = getRealPosition(holder);
            Log.e("stateJson", stateJson+".");
            // The body repeats the same lookup once per stored entry. With no entries stored, it
            // never runs and the work-state text is left as it was.
            for(int j = 0;j<stateJson.size();j++){
                if(stateJson.has(device_List.get(pos).getId())){
                    stateCode = stateJson.get(device_List.get(pos).getId());
                    // A numeric JsonPrimitive prints without quotes, so a stored 5 matches "5",
                    // the only code that shows text. Codes 0 to 6 other than 5 clear the text, and
                    // other values leave it unchanged.
                    switch (stateCode.toString()){
                        case "0":
                            holder.home_item_workState.setText("");
                            break;
                        case "1":
                            holder.home_item_workState.setText("");
                            break;
                        case "2":
                            holder.home_item_workState.setText("");
                            break;
                        case "3":
                            holder.home_item_workState.setText("");
                            Log.e("冲洗：", "冲洗中.......");
                            break;
                        case "4":
                            holder.home_item_workState.setText("");
                            break;
                        case "5":
                            holder.home_item_workState.setText("漏水保护被激活,请检查设备!");
                            break;
                        case "6":
                            holder.home_item_workState.setText("");
                            break;
                    }

                }else{
                    holder.home_item_workState.setText("");
                }
            }
            String title = device_List.get(pos).getName();
            Log.e("name:", title);
            int online = device_List.get(pos).getState();
            holder.home_item_img.setImageResource(R.drawable.end2);
            Log.e("getModelId", device_List.get(pos).getModelId() + "");
            // Model 857 drops the last five characters of its name and uses its own image. For
            // example, "PumpABCDE" shows as "Pump".
            if ("857".equals(device_List.get(pos).getModelId() + "")) {
                Log.e("getModelId", device_List.get(pos).getModelId() + "aaaa");
                holder.item_name.setText(title.substring(0, title.length() - 5));
                holder.home_item_img.setImageResource(R.drawable.lbqz1);
            } else {
                if (title.length() >= 6) {
                    // Names of at least six characters whose third-from-last character is ':' lose
                    // their last six characters. "Hall-AB:CD" has length 10 with ':' at index 7,
                    // so it shows as "Hall".
                    if (":".equals(title.charAt(title.length() - 3) + "")) {
                        holder.item_name.setText(title.substring(0, title.length() - 6));
                    } else {
                        holder.item_name.setText(title);
                    }
                } else {
                    holder.item_name.setText(title);
                }


            }
            Log.e("title：", title + "");
            Log.e("状态：", online + "a");
            // State 0 shows the offline text in grey and clears the work-state text. Any other
            // state shows the online text in orange.
            if (online == 0) {
                holder.home_item_state.setVisibility(View.VISIBLE);
                holder.home_item_state.setText("离线");
                holder.home_item_state.setTextColor(Color.parseColor("#7F7F7F"));
                holder.home_item_workState.setText("");

            } else {
                holder.home_item_state.setVisibility(View.VISIBLE);
                holder.home_item_state.setText("在线");
                holder.home_item_state.setTextColor(Color.parseColor("#ff6700"));

            }

            if (onItemClickListener != null) {
                holder.item_linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bind-time adapter position minus one, which is the device
                        // index when a foot view occupies position 0.
                        onItemClickListener.onItemClick(holder.itemView, position - 1);
                    }

                });
                if (holder.mRightMenu != null) {
                    holder.mRightMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemDeleteClick(holder.itemView, position - 1);
                            // Closes the swipe menu after the delete callback so the holder is not
                            // left open when it is reused.
                            holder.mSwipeItemLayout.close();
                        }
                    });
                }
                if (holder.mRenameMenu != null) {
                    holder.mRenameMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemRenameClick(holder.itemView, position - 1);
                            holder.mSwipeItemLayout.close();
                        }
                    });
                }
            }

        }

        }
    /**
     * Based on layout position, and subtracts one only when a foot view is set.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mFootView == null ? position : position - 1;
    }
    @Override
    public int getItemCount() {

        // Adds one slot for the foot view when it is present.
        if (mFootView == null) {
            return device_List.size();
        }
        return device_List.size() + 1;

    }

    @Override
    public void reciverDevice(Integer puId, String data) {
        Message msg = new Message();
        msg.what = 8;
        msg.obj = puId + "," + data;
        Myhandler.sendMessage(msg);
    }

    @Override
    public void logout() {

    }

    @Override
    public void online(String puid, String deviceName, String deviceType) {

    }
    /**
     * Used for both the foot view and device rows. Lookups for ids that a view lacks return null,
     * which is why the menu views are null-checked before use.
     */
    class MyViewholder extends RecyclerView.ViewHolder {
        TextView item_name;
        TextView home_all_tv;
        TextView home_raw_tv;
        TextView home_quality_tv;
        TextView home_item_state;
        TextView home_item_workState;
        ImageView home_item_img;
        SwipeItemLayout mSwipeItemLayout;
        View mRightMenu;
        View mRenameMenu;
        LinearLayout item_linearLayout;
        public MyViewholder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.home_item_name);
            home_all_tv = (TextView) itemView.findViewById(R.id.home_all_tv);
            home_raw_tv = (TextView) itemView.findViewById(R.id.home_raw_tv);
            home_quality_tv = (TextView) itemView.findViewById(R.id.home_quality_tv);
            home_item_state = (TextView) itemView.findViewById(R.id.home_item_state);
            home_item_workState = (TextView) itemView.findViewById(R.id.home_item_workState);
            home_item_img = (ImageView) itemView.findViewById(R.id.home_item_img);
            mSwipeItemLayout = (SwipeItemLayout)itemView.findViewById(R.id.swipe_layout);
            item_linearLayout = (LinearLayout) itemView.findViewById(R.id.item_linearLayout);
            mRightMenu = itemView.findViewById(R.id.right_menu);
            mRenameMenu = itemView.findViewById(R.id.rename_menu);
        }
    }
    /**
     * Positions passed to these callbacks are device indices, meaning adapter position minus one.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemDeleteClick(View view, int position);
        void onItemRenameClick(View view, int position);

    }
}
