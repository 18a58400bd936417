/*
 * Lists the accounts that the signed-in owner's devices are shared with, and lets the owner add
 * one. onCreate reads the owner id from the "data" preferences. getshareList asks the Miotlink
 * platform on a worker thread and posts the result to Myhandler, which parses it into rows and
 * binds a new ShareAdapter. A username entered in addShareDialog goes to addShare; when the
 * platform answers, the handler reloads the list. The list also reloads on onResume, and on a
 * focus change while the "delete" preference written by ShareAdapter holds "success".
 */
package com.telbetec.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.telbetec.adapter.ShareAdapter;
import com.telbetec.base.BaseActivity;
import com.telbetec.json.JsonUtils;
import com.telbetec.json.getShareListBeen;
import com.telbetec.www.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class shareDeviceActivity extends BaseActivity implements View.OnClickListener{

    MiotlinkPlatform mmw_SDK = null;
    Result result = null;
    /**
     * Each request replaces this map, and the worker thread reads the field when it runs rather
     * than a copy taken at start.
     */
    Map<String, Object> map = null;
    private RecyclerView recycleview_share;
    ArrayList<getShareListBeen.DataBean> list = new ArrayList<getShareListBeen.DataBean>();
    private ShareAdapter adapter;
    private TextView share_null;
    private SharedPreferences data;
    /**
     * The owner's cuid is sent as ownerCuId in every request; it is the empty string when "data"
     * has no cuid.
     */
    String cuid ;
    private SharedPreferences.Editor edit;
    private JSONArray jsonArray;
    private int i=0,y=0;
    /**
     * In each row, element 0 is the share's cuid, which ShareAdapter passes to delete, and element
     * 1 is the name it displays.
     */
    private String[][] phoneList;
    private String delete;
    private ListView listView;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * these branches can touch views that the worker threads must not.
     */
    private Handler Myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Sent by addShare; the result is only logged and not checked, so the list
                    // reloads whether or not the share was added.
                    result = (Result) msg.obj;
                    Log.e("分享成功:",result.toString());
                    getshareList();
                    break;
                case 2:
                    Result shareList = (Result) msg.obj;
                    Log.e("获取分享账户成功:",""+shareList.toString());
                    try {
                        // The Result text is wrapped in braces so JsonUtils receives a JSON
                        // object. On a JSONException the old adapter and the empty-label state
                        // stay as they were.
                        phoneList = JsonUtils.getSharPhoneList("{"+shareList.toString()+"}");
                        adapter = new ShareAdapter(shareDeviceActivity.this,phoneList,cuid);
                        listView.setAdapter(adapter);
                        for(i=0;i<phoneList.length;i++){
                            Log.e(phoneList[i][0]+"---->",""+phoneList[i][1]);
                        }
                        // The "no shares" label shows only when the parsed list is empty, for
                        // example after the last share is deleted.
                        if(phoneList.length == 0){
                            share_null.setVisibility(View.VISIBLE);
                        }else{
                            share_null.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharedevice);
        SetPageTitle("设备分享");
        // The same "data" file is written by ShareAdapter; this editor is kept to clear its delete
        // flag.
        data = getSharedPreferences("data",MODE_PRIVATE);
        edit = data.edit();
        cuid = data.getString("cuid","");
        initUI();
    }

    /**
     * ShareAdapter writes "delete"="success" once the platform has deleted a share, and then calls
     * this, as focus has most likely returned from its dialog before; the list is reloaded here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delete = data.getString("delete","");
        if ("success".equals(delete)) {
            getshareList();
            // The flag is cleared once the reload has started, so later focus changes do not
            // reload again.
            edit.putString("delete","").commit();
        }
    }

    private void initUI() {
        TextView add_share = (TextView) findViewById(R.id.add_share);
        add_share.setOnClickListener(this);
        share_null = (TextView) findViewById(R.id.share_null);
        listView = (ListView) findViewById(R.id.listView);
        // Both initUI and onResume call getshareList, so the first start sends two list requests.
        getshareList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getshareList();
    }

    private void getshareList() {
        mmw_SDK = new MiotlinkPlatform(this);
        // The Message is created here and filled by the worker; what=2 routes it to the list
        // branch of Myhandler.
        final Message msg = new Message();
        map = new HashMap<String, Object>();
        map.put("ownerCuId", cuid);
        new Thread() {
            @Override
            public void run() {
                // This blocking platform call runs off the main thread; its Result is handed to
                // Myhandler to reach the UI.
                result = mmw_SDK.miotlinkPlatform_getShareList(map);
                msg.what = 2;
                msg.obj = result;
                Myhandler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_share:
                addShareDialog dialog = new addShareDialog(this,
                        R.style.MyDialog, new addShareDialog.ITRestorDialog() {
                    @Override
                    public void onRestor(String username) {
                        addShare(username);
                    }
                });
                // Because the dialog is not cancelable, back and outside taps do not close it.
                // onRestor passes the entered username to addShare.
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    /**
     * Sends ownerCuId and shareName; what=1 makes Myhandler reload the list after the answer.
     */
    private void addShare(final String username){
        mmw_SDK = new MiotlinkPlatform(this);
        final Message msg = new Message();
        map = new HashMap<String, Object>();
        map.put("ownerCuId", cuid);
        map.put("shareName", username);
        Log.e("cuId",cuid);
        new Thread() {
            @Override
            public void run() {
                result = mmw_SDK.miotlinkPlatform_addShare(map);
                msg.what = 1;
                msg.obj = result;
                Myhandler.sendMessage(msg);
            }
        }.start();
    }

    private void initRecycleView(String[][] phoneList) {


    }
}
