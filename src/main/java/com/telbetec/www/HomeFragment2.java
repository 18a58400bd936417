/*
 * Fragment showing a RecyclerView fed by one myRecycleviewAdapter that shares three lists with it
 * by reference: device_List for platform devices, list for local device rows, and state_list for
 * one status per local row in the same order. onCreateView first copies newly probed local devices
 * into the Facility table, then builds the adapter with a view inflated from home_headview. Each
 * onResume reloads the local rows and their states synchronously, then logs in to the platform on
 * a worker thread. The login Result comes back through handler, which refills device_List and
 * saves its size. The adapter's item callbacks index into device_List.
 */
package com.telbetec.www;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.activity.ChooseActivity;
import com.telbetec.activity.EndActivity;
import com.telbetec.activity.FacilityActivity;
import com.telbetec.activity.FilterActivity;
import com.telbetec.activity.PurifierActivity;
import com.telbetec.activity.SaatchiCActivity;
import com.telbetec.activity.reNameDialog;
import com.telbetec.adapter.myRecycleviewAdapter;
import com.telbetec.json.DeviceInfo2;
import com.telbetec.json.DeviceListBeen;
import com.telbetec.utils.DButils.DButils;
import com.telbetec.utils.DButils.FacilityBase;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MD5;
import com.telbetec.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备 tab: the user's platform devices (from the platform login with the saved account) under a
 * header of the local devices (Facility table, with the BroadLink devices found on the LAN and
 * their states). A device opens its screen: modelId 857 the pre-filter (FilterActivity), 858 the
 * Saatchi C purifier, the others the RO purifier (EndActivity).
 */
public class HomeFragment2 extends Fragment implements myRecycleviewAdapter.OnItemClickListener {

    private myRecycleviewAdapter adapter;
    /**
     * These lists are changed in place and never reassigned, because the adapter holds these same
     * objects; a new list would leave it showing the old one.
     */
    private ArrayList<DeviceListBeen.HomesBean.RoomsBean.PusBean> device_List = new ArrayList<>();
    private ArrayList<DeviceInfo2> list = new ArrayList<>();
    private ArrayList<String> state_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs each time the view is created, calling the local network library and the database
        // on the calling thread.
        findLocalDevices();
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.home_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new myRecycleviewAdapter(getContext(), getActivity(), device_List, list, state_list, new FacilityBase(getContext()));
        View headView = inflater.inflate(R.layout.home_headview, recyclerView, false);
        headView.findViewById(R.id.home_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FacilityActivity.class));
            }
        });
        adapter.setFootView(headView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.home_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ChooseActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared and refilled in place so the adapter's references stay valid. state_list is
        // rebuilt in the same order, so index i of both lists refers to the same device.
        list.clear();
        list.addAll(DButils.queryData(getContext()));
        state_list.clear();
        for (DeviceInfo2 info : list) {
            // Asks api 16 for each device's state by its mac. A reply without a status key stores
            // null, which keeps the two lists aligned.
            JsonElement status = blRequest(16, "device_state", info.getMac()).get("status");
            state_list.add(status == null ? null : status.getAsString());
        }
        adapter.notifyDataSetChanged();
        final Map<String, Object> map = new HashMap<>();
        map.put("username", ShareUtils.getString(getContext(), "username"));
        // The saved password is sent as the upper-cased result of MD5.md5, not as entered.
        map.put("password", MD5.md5(ShareUtils.getString(getContext(), "password")).toUpperCase());
        final MiotlinkPlatform mmw_SDK = MiotlinkPlatform.getInstance(getContext());
        // The login call blocks, so it runs on a new thread and hands its Result to handler with
        // what = 1. Every onResume starts another login.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = mmw_SDK.miotlinkPlatform_getLogin(map);
                handler.sendMessage(msg);
            }
        }.start();
    }

    // Once, when the tab is made: each BroadLink device not yet in the Facility table (by mac) goes
    // in, its type as facilityid: 1 softener, 2 purifier, 3 central softener, 4 central purifier.
    private void findLocalDevices() {
        // Opens a writable handle per call and closes it at the end. Each probed device is looked
        // up by mac first, so repeated runs insert it only once.
        SQLiteDatabase db = new FacilityBase(getContext()).getWritableDatabase();
        // Sends api 11 probe_list with a null mac and iterates the array under list in the reply.
        for (JsonElement element : blRequest(11, "probe_list", null).getAsJsonArray("list")) {
            JsonObject device = element.getAsJsonObject();
            Cursor cursor = db.query("Facility", null, "mac=?", new String[]{device.get("mac").getAsString()}, null, null, null);
            // moveToNext is false only when the query matched no row, meaning this mac is not
            // stored yet.
            if (!cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("facilityid", device.get("type").getAsString());
                values.put("facid", device.get("id").getAsInt());
                // Each of these keys must be in the probe reply: Gson's get returns null for a
                // missing key, and getAsString on it then throws.
                for (String column : new String[]{"mac", "type", "name", "key", "lock", "password", "subdevice"}) {
                    values.put(column, device.get(column).getAsString());
                }
                db.insert("Facility", null, values);
            }
            cursor.close();
        }
        db.close();
    }

    /**
     * Builds a JSON command with the api id and command name under the key names PurifierActivity
     * defines, plus mac, which Gson stores as JSON null when null. It passes the string to
     * PurifierActivity.mBlNetwork.requestDispatch and parses the reply as an object.
     */
    private JsonObject blRequest(int api, String command, String mac) {
        JsonObject request = new JsonObject();
        request.addProperty(PurifierActivity.api_id, api);
        request.addProperty(PurifierActivity.command, command);
        request.addProperty("mac", mac);
        return new JsonParser().parse(PurifierActivity.mBlNetwork.requestDispatch(request.toString())).getAsJsonObject();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * login replies are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = (Result) msg.obj;
            // Drops the reply when the fragment is detached, because getContext is then null and
            // saveSize needs it.
            if (msg.what != 1 || getContext() == null) {
                return;
            }
            device_List.clear();
            // a failed login: no platform devices
            if (result.getCode() == 1) {
                // Flattens homes, then rooms, into one list of devices in the order the server
                // sent them.
                DeviceListBeen been = GsonUtils.parseJSON(result.getData().toString(), DeviceListBeen.class);
                for (DeviceListBeen.HomesBean home : been.getHomes()) {
                    for (DeviceListBeen.HomesBean.RoomsBean room : home.getRooms()) {
                        device_List.addAll(room.getPus());
                    }
                }
            }
            // Saved even when the list is empty, so a failed login records 0.
            saveSize();
            adapter.notifyDataSetChanged();
        }
    };

    // 我的 tab counts these with the local devices
    private void saveSize() {
        // commit writes synchronously. The size key in the size preferences holds the platform
        // device count.
        getContext().getSharedPreferences("size", Context.MODE_PRIVATE).edit().putInt("size", device_List.size()).commit();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes device_List directly, so the adapter must report platform rows with
        // positions starting at 0.
        DeviceListBeen.HomesBean.RoomsBean.PusBean pu = device_List.get(position);
        // The chosen device id is saved to the water preferences as well as passed in the intent.
        getContext().getSharedPreferences("water", Context.MODE_PRIVATE).edit().putString("puid", pu.getId()).commit();
        // EndActivity serves every model id other than the two checked below.
        Class<?> screen = EndActivity.class;
        if (pu.getModelId() == 857) {
            screen = FilterActivity.class;
        } else if (pu.getModelId() == 858) {
            screen = SaatchiCActivity.class;
        }
        Intent intent = new Intent(getContext(), screen);
        intent.putExtra("puid", pu.getId());
        intent.putExtra("state", pu.getState());
        startActivity(intent);
    }

    @Override
    public void onItemDeleteClick(View view, int position) {
        // Removes the entry from the in-memory list only and updates the saved count. The next
        // login reply after onResume refills the list from the server.
        device_List.remove(position);
        saveSize();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRenameClick(View view, final int position) {
        reNameDialog dialog = new reNameDialog(getContext(), R.style.MyDialog, new reNameDialog.ITRestorDialog() {
            @Override
            public void onRestor(String name) {
                // position was captured when the dialog opened, so the list must not shift before
                // the new name comes back.
                device_List.get(position).setName(name);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.setTitle(device_List.get(position).getName());
        dialog.setCancelable(false);
        dialog.show();
    }
}
