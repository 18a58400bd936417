/*
 * Shows live readings from a water purifier on the local Wi-Fi and lets the user reset per-filter
 * usage baselines through an HTTP service. onCreate builds the views, starts a 30-minute timer
 * that sends the "0000" query every 10 seconds, and binds UDP port 8802 for a background receive
 * loop. Each datagram goes into sRecvData and triggers vhandler, which parses it into TDS and
 * litre values, upserts a Facility row in SQLite and draws five filter bars on a 0..16 scale.
 * Those bars subtract baselines that getWaterFlow fetches in onResume and again after each
 * successful reset posted from a circle's confirm dialog.
 */
package com.telbetec.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetec.base.MyApplication;
import com.telbetec.utils.CircleProgressView;
import com.telbetec.utils.DButils.FacilityBase;
import com.telbetec.utils.RequestUtils;
import com.telbetec.utils.RestorDialog;
import com.telbetec.utils.ShareUtils;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.www.R;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * run() is the UDP receive loop started by startThread, and onClick serves the five filter circles
 * registered in initUi.
 */
public class EndActivity2 extends AppCompatActivity implements Runnable, View.OnClickListener {

    private TextView tds1, tds2,tv_chun,tv_jing,text_hint,litre1,litre2;
    private CircleProgressView circleView_pp;
    private CircleProgressView circleView_c1;
    private CircleProgressView circleView_ro;
    private CircleProgressView circleView_uf;
    private CircleProgressView circleView_c2;
    private RelativeLayout end_chun_layout,end_all_layout,end_hint1,end_hint2,end_hint3,end_hint4,end_hint5;
    /**
     * Filled by vhandler from two parsed fields each as high*256+low: tin and tout go to tds1 and
     * tds2, jL and cL are the two litre counters, and jMl and cMl are combined as (jMl + cMl) /
     * 3000 for the fractional part.
     */
    int tin, tout, pp, c1, ro, c2, uf;
    int jL, cL;
    int jMl, cMl;
    /**
     * Sum of jL and cL, stored in the Facility row as allf.
     */
    int allf;
    private String facilityID;
    /**
     * Send socket, bound to local port 8801 inside SendData and closed after every send, so each
     * query binds it afresh.
     */
    private DatagramSocket socket = null;
    private String currentRCodes = "UTF-8";
    /**
     * Receive socket bound to port 8802; closing it in onDestroy unblocks a pending receive with
     * an exception.
     */
    private DatagramSocket rUdp = null;
    private DatagramPacket rPacket = null;
    /**
     * A datagram longer than 1024 bytes is cut to this length by DatagramSocket.receive.
     */
    private byte[] rBuffer = new byte[1024];
    private DatagramPacket sPacket;
    private String remoteIP; // 字符串形式的IP地址
    byte[] sBuffer = null; // 发送数据缓冲区
    /**
     * Written by the receive thread and read by vhandler on the main thread; recvData sets "000"
     * after a timeout, an I/O error or an undecodable packet.
     */
    private String sRecvData; // UDP接收数据缓冲区
    /**
     * The receive loop runs only while this field refers to the running thread, so setting it to
     * null ends the loop once the current receive returns.
     */
    private Thread rthread = null;
    /**
     * Remaining-life values for the five filters, clamped below at 0 and drawn against a maximum
     * of 16.
     */
    int progresspp,progressro,progressuf,progressc1,progressc2;
    private Handler vhandler;
    /**
     * One instance is reused for every message, so keys put for an earlier message stay in it.
     */
    private ContentValues values;
    private CountDownTimer countDownTimer;
    private JSONObject jsonObject, data;
    /**
     * Baseline counter readings per filter as returned by getWaterFlow; they stay "0" until a
     * response arrives and are parsed with Integer.parseInt, which throws NumberFormatException on
     * non-numeric text.
     */
    private String ppJwaterFlow = "0", ppCwaterFlow = "0", c1JwaterFlow = "0", c1CwaterFlow = "0",
                    roJwaterFlow = "0", roCwaterFlow = "0", c2JwaterFlow = "0",
                    c2CwaterFlow = "0", ufJwaterFlow = "0", ufCwaterFlow = "0";
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end2);
        myApplication = (MyApplication) getApplication();
        initUi();
        FacilityBase facilityBase = new FacilityBase(EndActivity2.this);
        // The database is opened once here and captured by vhandler, which reads and writes it for
        // every message.
        final SQLiteDatabase db = facilityBase.getReadableDatabase();
        values = new ContentValues();
        //定时器每10秒查询一次
        countDownTimer = new CountDownTimer(1800000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // SendData does socket I/O, which Android rejects on the main thread, so each tick
                // uses a new worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SendData("0000");
                            Log.e("onStart: ", "onStart");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onFinish() {
                Log.e("设备上报","查询结束");
            }
        };
        countDownTimer.start();
        // Created on the main thread, so handleMessage runs there and may update views; the
        // receive thread only posts empty message 0 to it.
        vhandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (sRecvData == null) {
                    return;
                } else if (sRecvData == "000") {
                    return;
                }
                text_hint.setText("设备已连接");
                StringBuffer text = new StringBuffer();
                text.append(sRecvData);
                // The payload is dot-separated decimal fields; split takes a regex, so the dot is
                // escaped.
                String str[] = text.toString().split("\\.");
                Log.e("测试", "str.length():" + str.length);
                // Index 12 carries the device id, so fewer than 13 fields cannot be used and the
                // message is dropped.
                if (str.length < 13) {
                    return;
                }
                for (int i = 0; i <= str.length-1; i++) {
                    Log.e("测试", "str[" + i + "] = " + str[i]);
                }
                facilityID = str[12];//设备id
                Log.e("facilityID", facilityID);
                int t[] = new int[16];
                // Parses every field but the last, up to 16; with exactly 13 fields indices 0..11
                // are parsed and the id at 12 is skipped, while with more fields index 12 is
                // parsed too and a non-numeric id ends the message there.
                for (int i=0;i<str.length-1 && i<t.length;i++){
                    if (!str[i].equals("")){
                        try {
                            // Any non-numeric field returns before the views or database are
                            // touched, so the previous readings stay on screen.
                            t[i] = Integer.parseInt(str[i], 10);
                        } catch (NumberFormatException e) {
                            Log.e("测试", "invalid field str[" + i + "]");
                            return;
                        }
                        Log.e("测试", "t[" + i + "]= " + t[i]);
                    }else{
                        // An empty field leaves its own slot at 0 and sets t[0] to -1, which makes
                        // tin equal t[1] - 256.
                        t[0]=-1;
                    }
                }

                      // Example: fields "1.44.2.88.0.120.0.50.3.132.0.40.ID" give tin = 1*256+44 =
                      // 300, jMl = 2*256+88 = 600, jL = 120, tout = 50, cMl = 3*256+132 = 900, cL
                      // = 40.
                      tin = t[0]*256+t[1];
                      tout = t[6]*256+t[7];
                      jL = t[4]*256+t[5];
                      cL = t[10]*256+t[11];
                      jMl = t[2]*256+t[3];
                      cMl = t[8]*256+t[9];
                      //累计产水
                      allf = jL + cL;
                      // Rounds to two decimals; with jMl 600 and cMl 900, f = 1500/3000 = 0.5.
                      float f = (float) (jMl + cMl) / 3000;
                      f = Math.round(f * 100f) / 100f;
                tds1.setText(tin + "");
                tds2.setText(tout + "");
                tv_jing.setText("净水: "+jL + "L");
                tv_chun.setText("纯水: "+cL + "L");
                litre1.setText((jL+cL) + "");
                // substring(2) drops the first two characters of the float text, so 0.5 shows as
                // ".5L" and 0.0 as ".0L"; a value of 1.25 also shows as ".25L" because its leading
                // "1." is removed.
                litre2.setText("." + String.valueOf(f).substring(2) + "L");

                // An existing row for this id is updated in place; otherwise the row of the id
                // saved in preferences is deleted before the new one is inserted, so one row
                // tracks the latest device seen here.
                Cursor cursor = db.query("Facility", null, "facilityid=?", new String[]{facilityID}, null, null, null);
                if (cursor.moveToNext()) {
                    values.put("facilityid", facilityID);
                    values.put("raw", tin);
                    values.put("quality", tout);
                    values.put("allf", allf);
                    values.put("mac", "0");
                    db.update("Facility", values, "facilityid=?", new String[]{facilityID});
                } else {
                    SharedPreferences sharedPreferences = EndActivity2.this.getSharedPreferences("facilityID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    values.put("mac", "0");
                    values.put("facilityid", facilityID);
                    values.put("raw", tin);
                    values.put("quality", tout);
                    values.put("allf", allf);
                    values.put("name", "萨奇反渗透净水器B");
                    // The empty default means no earlier id was saved, and then nothing is
                    // deleted.
                    String fID = sharedPreferences.getString("facilityID", "");
                    if (!fID.equals("")) {
                        db.delete("Facility", "facilityID=?", new String[]{fID});
                    }
                    db.insert("Facility", null, values);
                    // commit writes synchronously, so the new id is saved before the next message
                    // can look it up.
                    edit.putString("facilityID", facilityID).commit();
                }
                cursor.close();
                Log.e("流量", "JL=" + jL + ",cL=" + cL);
                Log.e("流量", "ppJwaterFlow=" + ppJwaterFlow + ",ppCwaterFlow" + ppCwaterFlow);
                Log.e("流量", "c1JwaterFlow=" + c1JwaterFlow + ",c1CwaterFlow" + c1CwaterFlow);
                Log.e("流量", "ufJwaterFlow=" + ufJwaterFlow);
                Log.e("流量", "roCwaterFlow=" + roCwaterFlow);
                Log.e("流量", "c2CwaterFlow=" + c2CwaterFlow);
                // Usage since the baseline, weighting litres of cL by 3, divided by a step of
                // (4400 - 2*tin)/16. Example: tin 200 gives a step of 250; jL 1000 and cL 100
                // against zero baselines give 1000 + 300 = 1300, 1300/250 = 5 by integer division,
                // so the bar is 16 - 5 = 11. Math.max keeps the step at least 1 once tin reaches
                // 2193.
                progresspp = 16-((jL - Integer.parseInt(ppJwaterFlow)+(cL - Integer.parseInt(ppCwaterFlow))*3)/Math.max(1, (4400-tin*2)/16));
                progressc1 = 16-((jL - Integer.parseInt(c1JwaterFlow)+(cL - Integer.parseInt(c1CwaterFlow))*3)/Math.max(1, (4400-tin*2)/16));
                // The uf bar uses only jL and the ro and c2 bars only cL, each with its own
                // constant and tin factor, such as (9400 - 11*tin)/16 for ro.
                progressuf = 16-((jL - Integer.parseInt(ufJwaterFlow))/Math.max(1, (5800-tin*2)/16));
                progressro = 16-((cL - Integer.parseInt(roCwaterFlow))/Math.max(1, (9400-tin*11)/16));
                progressc2 = 16 - ((cL - Integer.parseInt(c2CwaterFlow))/Math.max(1, (4800-tin*6)/16));
                // Only the lower bound is clamped; a counter below its baseline gives a negative
                // usage and a bar above 16.
                if (progresspp<=0){
                    progresspp=0;
                }
                if (progressc1<=0){
                    progressc1=0;
                }
                if (progressuf<=0){
                    progressuf=0;
                }
                if(progressro<=0){
                    progressro=0;
                }
                if(progressc2<=0){
                    progressc2=0;
                }
                Log.e("progresspp",progresspp+","+progressc1+","+progressuf+","+progressro+","+progressc2);
                // Any bar at 10 or below turns the hint into a purchase link; the listener is not
                // removed here, so it stays on later messages.
                if (progresspp<=10||progressro<=10||progressuf<=10||progressc1<=10||progressc2<=10){
                    text_hint.setText("一键购芯");
                    text_hint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(EndActivity2.this, MainTabNewActivity.class);
                            intent.putExtra("end",11);
                            startActivity(intent);
                        }
                    });
                }
                // Each bar animates over 2000 ms from its current value to the new one.
                circleView_pp.setMaxValue(16);
                circleView_c1.setMaxValue(16);
                circleView_ro.setMaxValue(16);
                circleView_c2.setMaxValue(16);
                circleView_uf.setMaxValue(16);
                circleView_pp.setValueAnimated(progresspp,2000);
                circleView_ro.setValueAnimated(progressro,2000);
                circleView_uf.setValueAnimated(progressuf,2000);
                circleView_c1.setValueAnimated(progressc1,2000);
                circleView_c2.setValueAnimated(progressc2,2000);

            }
        };
        // 打开设备的udp端口
        ConnectSocket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Baselines are fetched again every time the screen returns to the foreground, so bars use
        // fresh values after a change made elsewhere.
        getWaterFlow();
    }

    /**
     * 判断是否乱码
     */
    public static boolean isGarbled(String str) {
        // 65533 is the Unicode replacement character, which a decoder inserts for bytes it cannot
        // map, so finding one marks the packet as undecodable.
        for (int i = 0; i < str.length(); i++) {
            int ch = str.charAt(i);

            if ((char) ch == 65533) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further queries, then clearing rthread and closing rUdp makes the blocked receive
        // fail, which lets the receive loop see the change and exit.
        countDownTimer.cancel();
        rthread = null;
        if (rUdp != null) {
            rUdp.close();
        }
        myApplication.closeAllAcivity();
    }

    /**
     * Binds views, registers the circles with this activity's onClick and starts every bar at 0 of
     * 16 before any data arrives.
     */
    private void initUi() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tds1 = (TextView) this.findViewById(R.id.tds1);
        tds2 = (TextView) this.findViewById(R.id.tds2);
        litre1 = (TextView) this.findViewById(R.id.litre1);
        litre2 = (TextView) this.findViewById(R.id.litre2);
        tv_chun = this.findViewById(R.id.tv_chun);
        tv_jing = this.findViewById(R.id.tv_jing);
        text_hint = findViewById(R.id.text_hint);
        end_hint1 = findViewById(R.id.end_hint1);
        end_hint2 = findViewById(R.id.end_hint2);
        end_hint3 = findViewById(R.id.end_hint3);
        end_hint4 = findViewById(R.id.end_hint4);
        end_hint5 = findViewById(R.id.end_hint5);
        circleView_pp = (CircleProgressView) findViewById(R.id.circleView_pp);
        circleView_ro = (CircleProgressView) findViewById(R.id.circleView_ro);
        circleView_uf = (CircleProgressView) findViewById(R.id.circleView_uf);
        circleView_c1 = (CircleProgressView) findViewById(R.id.circleView_c1);
        circleView_c2 = (CircleProgressView) findViewById(R.id.circleView_c2);
        circleView_pp.setOnClickListener(this);
        circleView_ro.setOnClickListener(this);
        circleView_uf.setOnClickListener(this);
        circleView_c1.setOnClickListener(this);
        circleView_c2.setOnClickListener(this);
        end_chun_layout = (RelativeLayout) findViewById(R.id.end_chun_layout);
        end_all_layout = (RelativeLayout) findViewById(R.id.end_all_layout);
        // Tapping either layout hides it and shows the other, so only one of the two is visible at
        // a time.
        end_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                end_chun_layout.setVisibility(View.VISIBLE);
                end_all_layout.setVisibility(View.GONE);
            }
        });
        end_chun_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                end_chun_layout.setVisibility(View.GONE);
                end_all_layout.setVisibility(View.VISIBLE);
            }
        });
        circleView_pp.setMaxValue(16);
        circleView_pp.setValue(0);
        circleView_ro.setMaxValue(16);
        circleView_ro.setValue(0);
        circleView_uf.setMaxValue(16);
        circleView_uf.setValue(0);
        circleView_c1.setMaxValue(16);
        circleView_c1.setValue(0);
        circleView_c2.setMaxValue(16);
        circleView_c2.setValue(0);
        Hint();
    }

    /**
     * If Wi-Fi is off it asks the system to enable it and tells the user to pick a network;
     * otherwise it shows the connecting message.
     */
    public void Hint() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            ShowToastUtils.showToast(EndActivity2.this, "您的WIFI没有打开，我们已经帮您打开WIFI，请您选择无线网络连接");
        } else {
            text_hint.setText("正在连接设备...");
        }
    }

    /**
     * 配置UDP接收端口
     */
    public boolean ConnectSocket() {
        // The socket is created unbound so SO_REUSEADDR can be set before bind, which lets port
        // 8802 be bound even if an earlier socket on it is still closing. A bind error returns
        // false and the receive thread is not started.
        boolean ret = true;
        try {
            if (null == rUdp) {
                rUdp = new DatagramSocket(null); // Udp
            }
            rUdp.setReuseAddress(true);
            rUdp.bind(new InetSocketAddress(8802)); // Udp接收端口号
            if (null == rPacket) {
                rPacket = new DatagramPacket(rBuffer, rBuffer.length); // Udp接收器
            }
            startThread();
        } catch (SocketException ex) {
            System.out.println("open udp port error:" + ex.getMessage());
            ret = false;
        }
        return ret;
    }

    private void startThread() {
        // 开启接收线程
        if (rthread == null) {
            rthread = new Thread(this);
            rthread.start();
        }
    }

    @Override
    public void run() {
        while (Thread.currentThread() == rthread) {
            try {
                recvData();
                // A message is sent after every receive, including timeouts and errors, and
                // vhandler drops those by their "000" marker.
                vhandler.sendEmptyMessage(0);
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void recvData() {
        try {
            // Each receive waits at most 30 s; a timeout is an IOException and is handled like any
            // other error below.
            rUdp.setSoTimeout(30000);
            rUdp.receive(rPacket);
            // The first decode uses the platform default charset only for the garbled check; a
            // clean packet is decoded again as UTF-8 and trimmed before it is stored.
            String packet = new String(rPacket.getData(), 0, rPacket.getLength());
            Log.e("判断字符串是否是乱码", isGarbled(packet) + "");
            if (isGarbled(packet)) {
                sRecvData = "000";
            } else {
                sRecvData = (new String(rPacket.getData(), 0, rPacket.getLength(), currentRCodes).trim());
            }
            Log.e("recvData: ", "recvData=" + sRecvData);
        } catch (IOException e) {
            Log.e("recvData: ", "recvdata error:" + e.getMessage());
            sRecvData = "000";
        }
    }

    public String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + 255;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 取得WiFiManager
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // 取得WifiInfo
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // 获取IP地址
        remoteIP = intToIp(wifiInfo.getIpAddress());
        // One query goes out as soon as the activity starts, and a second one 20 s later; the
        // delayed runnable is posted on tds1 and then moves the send to a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendData("0000");
                    Log.e("onStart: ", "onStart");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        tds1.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SendData("0000");
                            Log.e("onStart: ", "onStart");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, 20000);
    }

    /**
     * Synchronized because the timer and onStart threads may call it at the same time and share
     * socket and sPacket. If binding port 8801 fails, socket stays null and nothing is sent;
     * otherwise the text is encoded as UTF-8 and sent to remoteIP on port 8801, and the socket is
     * closed whether send succeeds or fails.
     */
    private synchronized void SendData(String sSendData) throws UnsupportedEncodingException, UnknownHostException {
        if (socket == null) {
            try {
                socket = new DatagramSocket(8801);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        sBuffer = (sSendData.getBytes(currentRCodes)); // 编码转换
        Log.e("DatagramPacket", sBuffer + "," + sBuffer.length + "," + InetAddress.getByName(remoteIP) + "," + "8801");
        sPacket = new DatagramPacket(sBuffer, sBuffer.length, InetAddress.getByName(remoteIP), 8801);
        if (sPacket != null && socket != null) {
            try {
                socket.send(sPacket);
                socket.close();
                socket = null;
                sPacket = null;
                Log.e("socket", "socket+send");
            } catch (IOException e) {
                socket.close();
                socket = null;
                sPacket = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Each circle opens a non-cancelable dialog for its filter; its confirm callback posts the
     * current jL and cL as that filter's new baseline, under keys matching those getWaterFlow
     * reads back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circleView_c1:
                RestorDialog restorDialog1 = new RestorDialog(EndActivity2.this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("puid", ShareUtils.getString(EndActivity2.this, "username"));
                            jsonObject.put("filterName", "C1");
                            jsonObject.put("C1_JwaterFlow", jL);
                            jsonObject.put("C1_CwaterFlow", cL);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(jsonObject);
                    }
                });
                restorDialog1.setTitle("如果您确认已经更换C1滤芯，请等待");
                restorDialog1.setCancelable(false);
                restorDialog1.show();
                break;
            case R.id.circleView_c2:
                RestorDialog restorDialog2 = new RestorDialog(EndActivity2.this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("puid", ShareUtils.getString(EndActivity2.this, "username"));
                            jsonObject.put("filterName", "C2");
                            jsonObject.put("C2_JwaterFlow", jL);
                            jsonObject.put("C2_CwaterFlow", cL);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(jsonObject);
                    }
                });
                restorDialog2.setTitle("如果您确认已经更换C2滤芯，请等待");
                restorDialog2.setCancelable(false);
                restorDialog2.show();
                break;
            case R.id.circleView_pp:
                RestorDialog restorDialog3 = new RestorDialog(EndActivity2.this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("puid", ShareUtils.getString(EndActivity2.this, "username"));
                            jsonObject.put("filterName", "PP");
                            jsonObject.put("PP_JwaterFlow", jL);
                            jsonObject.put("PP_CwaterFlow", cL);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(jsonObject);
                    }
                });
                restorDialog3.setTitle("如果您确认已经更换PP滤芯，请等待");
                restorDialog3.setCancelable(false);
                restorDialog3.show();
                break;
            case R.id.circleView_ro:
                RestorDialog restorDialog4 = new RestorDialog(EndActivity2.this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("puid", ShareUtils.getString(EndActivity2.this, "username"));
                            jsonObject.put("filterName", "RO");
                            jsonObject.put("RO_JwaterFlow", jL);
                            jsonObject.put("RO_CwaterFlow", cL);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(jsonObject);
                    }
                });
                restorDialog4.setTitle("如果您确认已经更换RO滤芯，请等待");
                restorDialog4.setCancelable(false);
                restorDialog4.show();
                break;
            case R.id.circleView_uf:
                RestorDialog restorDialog5 = new RestorDialog(EndActivity2.this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("puid", ShareUtils.getString(EndActivity2.this, "username"));
                            jsonObject.put("filterName", "UF");
                            jsonObject.put("UF_JwaterFlow", jL);
                            jsonObject.put("UF_CwaterFlow", cL);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(jsonObject);
                    }
                });
                restorDialog5.setTitle("如果您确认已经更换UF滤芯，请等待");
                restorDialog5.setCancelable(false);
                restorDialog5.show();
                break;
        }
    }

    /**
     * Posts the JSON as the single form field jsonData; a failure is only logged, and a response
     * of any status code triggers getWaterFlow so the bars use the new baseline on the next
     * message.
     */
    private void resetFilter(JSONObject js) {
        RequestBody requestBody = new FormEncodingBuilder().add("jsonData", js.toString()).build();
        RequestUtils.post(this, "http://api.example/index/Water/reset", requestBody).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("response error", request.toString() + "," + e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.e("response code", response.code() + "");
                Log.e("response", response.body().string());
                getWaterFlow();
            }
        });
    }

    /**
     * Runs on the HTTP client's callback thread and writes the baseline strings that vhandler
     * reads on the main thread. Fields are assigned one after another, so a JSONException part way
     * through leaves the earlier ones updated and the rest unchanged.
     */
    private void getWaterFlow() {
        FormEncodingBuilder builder = new FormEncodingBuilder().add("puid", ShareUtils.getString(EndActivity2.this, "username"));
        RequestBody requestBody = builder.build();
        RequestUtils.post(this, "http://api.example/index/Water/info", requestBody).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("response error", request.toString() + "," + e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.e("response code", response.code() + "");
                String data = response.body().string();
                Log.e("getWaterFlow_response", data);
                try {
                    jsonObject = new JSONObject(data);
                    EndActivity2.this.data = jsonObject.getJSONObject("data");
                    JSONObject jsonObject2 = EndActivity2.this.data.getJSONObject("list");
                    ppJwaterFlow = jsonObject2.getString("PP_JwaterFlow");
                    ppCwaterFlow = jsonObject2.getString("PP_CwaterFlow");
                    c1JwaterFlow = jsonObject2.getString("C1_JwaterFlow");
                    c1CwaterFlow = jsonObject2.getString("C1_CwaterFlow");
                    roJwaterFlow = jsonObject2.getString("RO_JwaterFlow");
                    roCwaterFlow = jsonObject2.getString("RO_CwaterFlow");
                    c2JwaterFlow = jsonObject2.getString("C2_JwaterFlow");
                    c2CwaterFlow = jsonObject2.getString("C2_CwaterFlow");
                    ufJwaterFlow = jsonObject2.getString("UF_JwaterFlow");
                    ufCwaterFlow = jsonObject2.getString("UF_CwaterFlow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
