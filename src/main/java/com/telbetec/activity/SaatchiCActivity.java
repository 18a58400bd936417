/*
 * Shows the live state of one purifier device and its five filter stages, for the device id passed
 * in the launching intent. A countdown timer sends a query command to the device through the
 * platform SDK, and reports from the device arrive in reciverDevice, which forwards them as
 * message 11 to the main-thread handler. The handler joins fragments into two 14-character hex
 * frames and decodes inlet and outlet TDS and cumulative water flows. It turns these into quality
 * labels and remaining-life rings, using per-filter baseline flows that getWaterFlow fetches from
 * the backend. Resetting a filter posts the current flows as its new baseline and then refetches
 * all baselines, and tapping a ring can open the store page for filters.
 */
package com.telbetec.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentFrameLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.BMapManager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.miot.android.Result;
import com.miot.android.listener.MmwDevice;
import com.miot.android.platform.MiotlinkPlatform;
import com.miot.android.receiver.MmwBroadCast;
import com.miot.android.util.MiotlinkUtil;
import com.telbetec.base.MyApplication;
import com.telbetec.esptouch.EspWifiAdminSimple;
import com.telbetec.json.Store;
import com.telbetec.utils.ActionSheet;
import com.telbetec.utils.CircleProgressView;
import com.telbetec.utils.DButils.FacilityBase;
import com.telbetec.utils.GsonUtils;
import com.telbetec.utils.MD5;
import com.telbetec.utils.NetWorkInfo;
import com.telbetec.utils.RequestUtils;
import com.telbetec.utils.RestorDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.toShopDialog;
import com.telbetec.www.R;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the platform's device listener (reciverDevice, online, logout) and as the listener for
 * the filter-reset action sheet.
 */
public class SaatchiCActivity extends AppCompatActivity implements MmwDevice,ActionSheet.ActionSheetListener {

    @BindView(R.id.view)
    RelativeLayout view;
    @BindView(R.id.circleView_c1)
    CircleProgressView circleView_c1;
    @BindView(R.id.circleView_pp)
    CircleProgressView circleView_pp;
    @BindView(R.id.circleView_ro)
    CircleProgressView circleView_ro;
    @BindView(R.id.circleView_c2)
    CircleProgressView circleView_c2;
    @BindView(R.id.circleView_uf)
    CircleProgressView circleView_uf;
    @BindView(R.id.end_all_layout)
    RelativeLayout end_all_layout;
    @BindView(R.id.end_chun_layout)
    RelativeLayout end_chun_layout;
    @BindView(R.id.end_hint1)
    RelativeLayout end_hint1;
    @BindView(R.id.end_hint2)
    RelativeLayout end_hint2;
    @BindView(R.id.end_hint3)
    RelativeLayout end_hint3;
    @BindView(R.id.end_hint4)
    RelativeLayout end_hint4;
    @BindView(R.id.end_hint5)
    RelativeLayout end_hint5;
    @BindView(R.id.litre1)
    TextView litre1;
    @BindView(R.id.litre2)
    TextView litre2;
    @BindView(R.id.textView2)
    TextView jinshui;
    @BindView(R.id.TextView01)
    TextView chushui;
    @BindView(R.id.shuizhi)
    TextView shuizhi;
    @BindView(R.id.rel_c1)
    RelativeLayout relC1;
    @BindView(R.id.rel_c2)
    RelativeLayout relC2;
    @BindView(R.id.rel_pp)
    RelativeLayout relPP;
    @BindView(R.id.rel_ro)
    RelativeLayout relRO;
    @BindView(R.id.text_hint)
    TextView text_hint;
    @BindView(R.id.tv_off)
    TextView tvOff;
    @BindView(R.id.tv_restor)
    TextView tvRestor;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.tds1)
    TextView tvJtds;
    @BindView(R.id.tds2)
    TextView tvCtds;
    @BindView(R.id.tv_jing)
    TextView tv_jing;
    @BindView(R.id.tv_chun)
    TextView tv_chun;
    @BindView(R.id.filter_perf)
    PercentFrameLayout filterPerf;

    /**
     * Platform SDK handle; sendDevice replaces it with a fresh instance for every command, while
     * loginPlatform uses the SDK singleton instead.
     */
    MiotlinkPlatform mmw_SDK = null;
    /**
     * Request parameters for the SDK; sendDevice and loginPlatform both overwrite this shared
     * field before their worker threads read it.
     */
    Map<String, Object> map = null;
    Result result = null;
    /**
     * Device id from the launching intent; used to address commands, to filter incoming reports
     * and in every backend request.
     */
    private String Puid;
    private int dataNo = 0;
    /**
     * Loop flag for MyThread; onDestroy clears it so the polling loop ends after its current
     * sleep.
     */
    private boolean isRnning = true;
    private JSONObject data;
    private JSONObject jsonObject;
    private SharedPreferences.Editor edit;
    private String mCurrentSSID;
    private MyApplication myApplication;
    String id1 = null;
    String name = null;
    String type = null;
    private CountDownTimer countDownTimer;
    /**
     * Latest decoded values: inlet TDS, purified (J) flow, outlet TDS and pure (C) flow, shown in
     * litres on screen.
     */
    private int tdsJ;
    private int JwaterFlow;
    private int tdsC;
    private int CwaterFlow;
    private SQLiteDatabase rd;
    private ContentValues values;
    private int openState;
    private String puid;
    /**
     * Online state from the intent, default 2; Hint treats 0 as offline.
     */
    private int state;
    //用于拼接数据
    private String sRecvData;
    /**
     * Baseline flows per filter, as strings from the backend; each filter's usage is the current
     * cumulative flow minus its baseline. They start at "0", so rings are computed against zero
     * until getWaterFlow answers.
     */
    private String ppJwaterFlow = "0";
    private String ppCwaterFlow = "0";
    private String c1JwaterFlow = "0";
    private String c1CwaterFlow = "0";
    private String roJwaterFlow = "0";
    private String roCwaterFlow = "0";
    private String c2JwaterFlow = "0";
    private String c2CwaterFlow = "0";
    private String ufJwaterFlow = "0";
    private String ufCwaterFlow = "0";
    /**
     * Inlet TDS clamped to 200..500 before it enters the filter-life formulas.
     */
    private int TDS;
    private GoogleApiClient client;
    ArrayList<Store.ResultBean> list = new ArrayList<>();
    ArrayList<Store.AgentBean> agent_list=  new ArrayList<>();
    private String user_id;
    /**
     * Remaining life of each filter on the 0..16 ring scale, recomputed on every complete report.
     */
    int progresspp;
    int progressc1;
    int progressro;
    int progressc2;
    int progressuf;
    /**
     * Collects report chunks that are not a whole frame until exactly 14 hex characters, one
     * frame, have arrived.
     */
    StringBuffer sb = new StringBuffer();

    /**
     * Holds up to two frames (28 characters) with different two-character type prefixes; parsed
     * and cleared once full.
     */
    StringBuffer dataBuffer = new StringBuffer();

    ArrayList<String> by = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saatchi_c);
        ButterKnife.bind(this);
        // The "water" preference goes to the lowercase puid field; all device traffic uses Puid
        // from the intent instead.
        SharedPreferences sp = getSharedPreferences("water", MODE_PRIVATE);
        puid=sp.getString("puid","");
        Puid=getIntent().getStringExtra("puid");

        // Runs for 30 minutes and ticks every 10 seconds, so the device is queried about 180
        // times; CountDownTimer also ticks right at start, giving an immediate first query.
        countDownTimer = new CountDownTimer(1000 * 60 * 30, 1000 * 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                String query = "2b6970642c303a3030";//查询设备数据的指令
                // Each tick starts a new background send; the device's answer comes back
                // separately through reciverDevice and is not taken from this call's result.
                sendDevice(query);
            }

            @Override
            public void onFinish() {
                Log.e("设备上报", "查询结束");
            }
        };
        countDownTimer.start();

        // Read before Hint(), which checks it to show the offline state.
        state = getIntent().getIntExtra("state", 2);
        Log.e("Puid", Puid+"a");
        // Editor for the "wifi" preferences, where onWindowFocusChanged stores the last SSID it
        // saw.
        edit = getSharedPreferences("wifi", MODE_PRIVATE).edit();
        myApplication = (MyApplication) getApplication();

        // Must run after ButterKnife.bind, since it writes to the bound text and ring views.
        Hint();

        FacilityBase helper =new FacilityBase(this);
        rd = helper.getReadableDatabase();
        values = new ContentValues();
        // App-indexing client; connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

         // Logged-in user id, sent as user_id when initData loads the store categories.
         user_id = SpUtlis.hasLogin(BMapManager.getContext());


    }

    /**
     * Sends one UART command string to device Puid through the SDK on a background thread, then
     * posts the SDK Result to handler as message 7; the handler's switch has a case only for
     * message 11.
     */
    private void sendDevice(String str) {
        final Message msg = new Message();
        mmw_SDK = new MiotlinkPlatform(this);
        map = new HashMap<String, Object>();
        Log.e("puid ",Puid);
        map.put("puId",Puid);
        // hexCode stays empty; the command travels in the uart field.
        map.put("hexCode", "");
        map.put("uart", str);
        new Thread() {
            public void run() {
                result = mmw_SDK.miotlinkPlatform_sendDevice(map);
                msg.what = 7;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 检查WIFI，未打开时打开WIFI并重新登录平台
     **/

    public void Hint() {
        WifiManager mWm = (WifiManager) getSystemService(WIFI_SERVICE);
        boolean switchState = mWm.isWifiEnabled();
        // WiFi off: turn it on, show a toast, and run loginPlatform 2000 ms later on the main
        // looper.
        if (!switchState) {

            mWm.setWifiEnabled(true);
            ShowToastUtils.showToast(this, "您的WIFI没有打开，我们已经帮您打开WIFI，请您选择无线网络连接");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginPlatform();
                }
            }, 2000);
        } else {
            text_hint.setText("正在连接设备...");
            // State 0 means offline: all five rings are filled to the full 16 over 2 seconds and
            // the hint says the device is not online.
            if (state == 0) {
                circleView_pp.setMaxValue(16);
                circleView_c1.setMaxValue(16);
                circleView_ro.setMaxValue(16);
                circleView_c2.setMaxValue(16);
                circleView_uf.setMaxValue(16);
                circleView_pp.setValueAnimated(16, 2000);
                circleView_c1.setValueAnimated(16, 2000);
                circleView_ro.setValueAnimated(16, 2000);
                circleView_c2.setValueAnimated(16, 2000);
                circleView_uf.setValueAnimated(16, 2000);
                text_hint.setText("该设备不在线");
            }


        }


    }
    /**
     * 设备上报数据
     **/
    Handler handler = new Handler() {
        // Runs on the main thread and handles only message 11, a raw report posted by
        // reciverDevice. Reports may arrive split or whole, so the code first rebuilds
        // 14-character frames, then pairs two frames of different types before parsing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:

                        // Converts the SDK payload to a hex string; a whole frame is 14
                        // characters.
                        sRecvData = MiotlinkUtil.byteToStr(msg.obj.toString());

                        Log.e("设备上报数据", sRecvData);

                        // Fragment path: chunks that are not 14 characters long accumulate in sb,
                        // e.g. a 6-character and an 8-character chunk together form one frame.
                        if (sRecvData.length() != 14) {
                            sb.append(sRecvData);
                        // Once exactly 14 characters are gathered, the frame is filed into
                        // dataBuffer and sb is emptied for the next one.
                        if (sb.length() == 14) {
                            Log.e("sRecvData", "sb:" + sb.toString());
                            // A full buffer is not appended to; it is normally cleared right after
                            // parsing.
                            if (dataBuffer.length() != 28) {
                                // A frame whose two-character type equals the first stored frame's
                                // type is dropped, so the buffer ends up holding one frame of each
                                // type, e.g. an 01 frame followed by an 02 frame.
                                if (dataBuffer.length() != 0) {
                                    //判断集合中是否有该数据

                                    if (!dataBuffer.substring(0, 2).equals(sb.toString().substring(0, 2))) {
                                        dataBuffer.append(sb.toString());
                                    }
                                } else {
                                    dataBuffer.append(sb.toString());
                                }
                            }
                            //清空sb
                            sb.delete(0, sb.length());
                        }
                    } else {
                        // Whole-frame path: a 14-character report skips sb and goes straight into
                        // the buffer with the same duplicate-type check.
                        if (dataBuffer.length() != 0) {
                            //判断集合中是否有该数据

                            if (!dataBuffer.substring(0, 2).equals(sRecvData.substring(0, 2))) {
                                dataBuffer.append(sRecvData);
                            }
                        } else {
                            dataBuffer.append(sRecvData);
                        }

                    }
                        //数据拼接完成


                if (dataBuffer.length() == 28) {
                    Log.e("设备上报数据拼接", "" + dataBuffer.toString());

                    // The first frame's type sets the layout, positions 0-based. With 01 first,
                    // chars 2-6 are inlet TDS, 10-14 purified flow, 16-20 outlet TDS and 24-28
                    // pure flow; with 02 first, the TDS pair and the flow pair swap. Example: a
                    // first frame starting 010064 gives tdsJ = 0x0064 = 100. Any other prefix
                    // leaves the previous values in place.
                    if ("01".equals(dataBuffer.substring(0, 2))) {

                        //TDSjin,TDSchu,jinshui,chunshui
                        tdsJ = Integer.parseInt(dataBuffer.substring(2, 6), 16);
                        tdsC = Integer.parseInt(dataBuffer.substring(16, 20), 16);
                        JwaterFlow = Integer.parseInt(dataBuffer.substring(10, 14), 16);
                        CwaterFlow = Integer.parseInt(dataBuffer.substring(24, 28), 16);
                    } else if ("02".equals(dataBuffer.substring(0, 2))) {
                        //TDSchu,TDSjin,chunshui,jinshui
                        tdsC = Integer.parseInt(dataBuffer.substring(2, 6), 16);
                        tdsJ = Integer.parseInt(dataBuffer.substring(16, 20), 16);
                        CwaterFlow = Integer.parseInt(dataBuffer.substring(10, 14), 16);
                        JwaterFlow = Integer.parseInt(dataBuffer.substring(24, 28), 16);
                    }

                    // Reaching this point means a full report was decoded, so the status switches
                    // to connected and online.
                    text_hint.setText("设备已连接");
                    tvOff.setText("在线");
                    tvJtds.setText("TDS: " + tdsJ);
                    tv_jing.setText("净水: " + JwaterFlow + "L");

                    tvCtds.setText("TDS: " + tdsC);
                    tv_chun.setText("纯水: " + CwaterFlow + "L");

                    // litre1 shows the sum of both flows, e.g. 1000 L purified plus 200 L pure
                    // gives 1200L.
                    litre1.setText((JwaterFlow+CwaterFlow) + "L");


                    // Inlet bands: 1-150 good, 151-550 poor, above 550 very poor; 0 leaves the
                    // label without a grade.
                    if (tdsJ > 0 && tdsJ <= 150) {
                        jinshui.setText("进水水质： 良");
                    } else if (tdsJ > 150 && tdsJ <= 550) {
                        jinshui.setText("进水水质： 差");
                    } else if (tdsJ > 550) {
                        jinshui.setText("进水水质： 极差");
                    } else if (tdsJ == 0) {
                        jinshui.setText("进水水质：");
                    }

                    // Outlet grade compares tdsC with fractions of tdsJ: up to 20% of tdsJ is 优,
                    // up to 70% is 冲洗, above that 故障, and a tdsC of 0 gives empty text. Example
                    // with tdsJ 200: tdsC 30 gives 优, 100 gives 冲洗, 150 gives 故障. With tdsJ 0, any
                    // positive tdsC lands on 故障.
                    if (tdsC > 0 && tdsC <= tdsJ - (tdsJ * 0.8)) {
                        shuizhi.setText("优");
                        shuizhi.setTextColor(Color.parseColor("#ffffffff"));
                    } else if (tdsC > tdsJ - (tdsJ * 0.8) && tdsC <= (tdsJ - (tdsJ * 0.3))) {
                        shuizhi.setText("冲洗");
                        shuizhi.setTextColor(Color.parseColor("#ff0000"));
                    } else if (tdsC > (tdsJ - (tdsJ * 0.3))) {
                        shuizhi.setText("故障");
                        shuizhi.setTextColor(Color.parseColor("#ff0000"));
                    } else {
                        shuizhi.setText("");
                    }
                    // The ring scale is 0..16, matching the 16 in the life formulas below.
                    circleView_pp.setMaxValue(16);
                    circleView_c1.setMaxValue(16);
                    circleView_ro.setMaxValue(16);
                    circleView_c2.setMaxValue(16);
                    circleView_uf.setMaxValue(16);

                    // Clamps inlet TDS to 200..500: 150 becomes 200, 350 stays 350, 600 becomes
                    // 500.
                    if(tdsJ<=200)
                    {
                        TDS=200;
                    }else if(tdsJ>500)
                    {
                        TDS=500;
                    }else
                    {
                        TDS=tdsJ;
                    }




                    // Skips the ring update when the backend returned an empty PP baseline.
                    if(!TextUtils.isEmpty(ppJwaterFlow))
                    {
                        // Life formula in integer arithmetic: 16 minus usage divided by a
                        // TDS-dependent step, and PP and C1 count pure-water usage three times.
                        // Example with TDS 200, flows 1000 and 200, baselines 0: step
                        // (4400-400)/16 = 250, usage 1000+200*3 = 1600, 1600/250 = 6, so 10 of 16
                        // remain.
                        progresspp = (16 - ( (JwaterFlow - Integer.parseInt(ppJwaterFlow) + ((CwaterFlow - Integer.parseInt(ppCwaterFlow) )* 3)))/((4400 - TDS * 2 )/ 16));
                        progressc1 = (16 - ( (JwaterFlow - Integer.parseInt(c1JwaterFlow) + ((CwaterFlow - Integer.parseInt(c1CwaterFlow) )* 3))) /((4400 - TDS * 2 )/ 16));
                        // UF uses only purified flow, and RO and C2 only pure flow, each with its
                        // own step; at TDS 500 the RO step is (9400-5500)/16 = 243 and the C2 step
                        // is (4800-3000)/16 = 112.
                        progressuf = (16 - ((JwaterFlow - Integer.parseInt(ufJwaterFlow)) / ((5800 - TDS * 2) / 16)));
                        progressro = (16 - ((CwaterFlow - Integer.parseInt(roCwaterFlow)) / ((9400 - TDS * 11) / 16) ));
                        progressc2 = (16 - ((CwaterFlow - Integer.parseInt(c2CwaterFlow)) / ((4800 - TDS * 6) / 16)));

                        // Exhausted filters show 0 instead of a negative value.
                        if(progresspp<=0)
                        {
                            progresspp=0;
                        }
                        if(progressc1<=0)
                        {
                            progressc1=0;
                        }
                        if(progressuf<=0)
                        {
                            progressuf=0;
                        }
                        if(progressro<=0)
                        {
                            progressro=0;
                        }
                        if(progressc2<=0)
                        {
                            progressc2=0;
                        }

                        Log.e("progresspp",progresspp+","+progressc1+","+progressuf+","+progressro+","+progressc2);


                        circleView_pp.setValueAnimated(progresspp, 2000);
                        circleView_ro.setValueAnimated(progressro, 2000);
                        circleView_c1.setValueAnimated(progressc1, 2000);
                        circleView_c2.setValueAnimated(progressc2, 2000);
                        circleView_uf.setValueAnimated(progressuf, 2000);
                    }

                    // Clearing here lets the next two frames start a fresh report.
                    dataBuffer.delete(0,dataBuffer.length());
                }

            }
        }
    };

    /**
     * Callback target of the purchase dialogs; loads the store categories and opens the filter
     * section from the response.
     */
    private void toStoreItemActivity()
    {
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Registers this activity on the SDK broadcast receiver on every focus change, so
        // reciverDevice and logout are called on it.
        MmwBroadCast.mmwDevice = this;
        if (hasFocus) {
            if (NetWorkInfo.hasLine(this) == null)//判断是否打开网络，null为断开连接。
            {
                // With no network, the placeholder text is stored as the SSID, so the next
                // connected check sees a change and logs in again.
                ShowToastUtils.showToast(this, "请打开手机网络");
                edit.putString("wifiName", "请打开手机网络");
                edit.commit();
            } else {
                EspWifiAdminSimple mWifiAdmin = new EspWifiAdminSimple(this);
                mCurrentSSID = mWifiAdmin.getWifiConnectedSsid();
                SharedPreferences sharedPreferences = getSharedPreferences("wifi", MODE_PRIVATE);
                String wifiName = sharedPreferences.getString("wifiName", "0");
                Log.e("aaaaa", mCurrentSSID + " " + wifiName);
                // Logs in again when no SSID can be read or it differs from the one stored last,
                // e.g. after switching networks; an unchanged SSID skips the login.
                if (mCurrentSSID == null) {
                    loginPlatform();
                } else {
                    if (!mCurrentSSID.equals(wifiName)) {
                        loginPlatform();
                    }
                }
                // Stored even when null, so the next focus change compares against it.
                edit.putString("wifiName", mCurrentSSID);
                edit.commit();
            }
        }
    }

    /**
     * Logs in to the device platform with the saved username and the upper-case MD5 of the saved
     * password, on a background thread; the Result is posted to handler with what left at 0.
     */
    private void loginPlatform() {
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        final String username = preferences.getString("username", "");
        String password = preferences.getString("password", "");
        final Message msg = new Message();
        // Uses the SDK singleton, unlike sendDevice, which builds a new instance for each command.
        final MiotlinkPlatform mmw_SDK = MiotlinkPlatform.getInstance(this);

        map = new HashMap<String, Object>();
        Log.e("username", username);
        map.put("username", username);
        map.put("password", MD5.md5(password).toUpperCase());
        new Thread() {
            public void run() {


                Log.e("map2:", map.keySet().toString());
                Result mmw_result = mmw_SDK.miotlinkPlatform_getLogin(map);


                msg.obj = mmw_result;
                Log.e("cuid2:", mmw_result + "");
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Sends a fixed command to the device every 3 seconds while isRnning is true; an interrupt
     * only prints the trace and the loop goes on.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (isRnning) {
                try {

                    sendDevice("F1F1F00100F17E");
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Ring taps open purchase dialogs, the two end layouts toggle each other, tv_restor opens the
     * reset menu and back_img closes the screen.
     */
    @OnClick({R.id.circleView_c1, R.id.circleView_pp, R.id.circleView_ro, R.id.circleView_c2, R.id.circleView_uf, R.id.end_all_layout, R.id.end_chun_layout, R.id.tv_off, R.id.tv_restor, R.id.back_img, R.id.view})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.circleView_c1:
                // Confirming triggers the store lookup in initData; the five ring cases differ
                // only in their title.
                toShopDialog dialog1=new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        //接口回调过来的，去商城页面
                        toStoreItemActivity();
                    }
                },"购 买");
                dialog1.setTitle("是否购买C1滤芯？");
                dialog1.setCancelable(false);
                dialog1.show();
                break;
            case R.id.circleView_pp:
                toShopDialog dialog2=new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        //接口回调过来的，去商城页面
                        toStoreItemActivity();
                    }
                },"购 买");
                dialog2.setTitle("是否购买PP滤芯？");
                dialog2.setCancelable(false);
                dialog2.show();
                break;
            case R.id.circleView_ro:
                toShopDialog dialog3=new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        //接口回调过来的，去商城页面
                        toStoreItemActivity();
                    }
                },"购 买");
                dialog3.setTitle("是否购买RO滤芯？");
                dialog3.setCancelable(false);
                dialog3.show();
                break;
            case R.id.circleView_c2:
                toShopDialog dialog4=new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        //接口回调过来的，去商城页面
                        toStoreItemActivity();
                    }
                },"购 买");
                dialog4.setTitle("是否购买C2滤芯？");
                dialog4.setCancelable(false);
                dialog4.show();
                break;
            case R.id.circleView_uf:
                toShopDialog dialog5=new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        //接口回调过来的，去商城页面
                        toStoreItemActivity();
                    }
                },"购 买");
                dialog5.setTitle("是否购买UF滤芯？");
                dialog5.setCancelable(false);
                dialog5.show();
                break;
            // end_all_layout and end_chun_layout swap visibility, so exactly one of them is shown
            // after each tap.
            case R.id.end_all_layout:
                end_chun_layout.setVisibility(View.VISIBLE);
                end_all_layout.setVisibility(View.GONE);
                break;
            case R.id.end_chun_layout:
                end_chun_layout.setVisibility(View.GONE);
                end_all_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_off:
                break;


            case R.id.tv_restor:
                // The action-sheet theme is applied before the sheet is built.
                setTheme(R.style.ActionSheetStyleiOS7);

                showActionSheet();

                break;
            case R.id.back_img:
                finish();

                break;
        }
    }

    /**
     * 显示ActionSheet选项菜单
     */

    public void showActionSheet() {
        // The button order fixes the index passed to onOtherButtonClick: 0 PP, 1 RO, 2 C1, 3 C2, 4
        // UF.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("PP", "RO", "C1", "C2", "UF")
                .setCancelableOnTouchOutside(true).setListener(this).show();

    }

    //选择要复位的滤芯
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // After the user confirms, the chosen filter's baseline becomes the current cumulative
        // JwaterFlow and CwaterFlow, under keys prefixed with the filter name, so its usage
        // restarts from zero. Example: resetting PP at flows 1000 and 200 sends PP_JwaterFlow 1000
        // and PP_CwaterFlow 200.
        switch (index) {
            case 0:
                RestorDialog dialog_pp = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("puid", Puid);
                            json.put("filterName", "PP");
                            json.put("PP_JwaterFlow", JwaterFlow);
                            json.put("PP_CwaterFlow", CwaterFlow);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSONException only prints its trace; the request is still sent with
                        // whatever fields were added.
                        resetFilter(json);

                    }
                });
                dialog_pp.setTitle("如果您确认已经更换PP滤芯，请等待");
                dialog_pp.setCancelable(false);
                dialog_pp.show();
                break;
            case 1:

                RestorDialog dialog_ro = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("puid", Puid);
                            json.put("filterName", "RO");
                            json.put("RO_JwaterFlow", JwaterFlow);
                            json.put("RO_CwaterFlow", CwaterFlow);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(json);

                    }
                });
                dialog_ro.setTitle("如果您确认已经更换RO滤芯，请等待");
                dialog_ro.setCancelable(false);
                dialog_ro.show();
                break;
            case 2:
                RestorDialog dialog_c1 = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("puid", Puid);
                            json.put("filterName", "C1");
                            json.put("C1_JwaterFlow", JwaterFlow);
                            json.put("C1_CwaterFlow", CwaterFlow);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(json);

                    }
                });
                dialog_c1.setTitle("如果您确认已经更换C1滤芯，请等待");
                dialog_c1.setCancelable(false);
                dialog_c1.show();
                break;
            case 3:
                RestorDialog dialog_c2 = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("puid", Puid);
                            json.put("filterName", "C2");
                            json.put("C2_JwaterFlow", JwaterFlow);
                            json.put("C2_CwaterFlow", CwaterFlow);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(json);

                    }
                });
                dialog_c2.setTitle("如果您确认已经更换C2滤芯，请等待");
                dialog_c2.setCancelable(false);
                dialog_c2.show();
                break;
            case 4:
                RestorDialog dialog_uf = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("puid", Puid);
                            json.put("filterName", "UF");
                            json.put("UF_JwaterFlow", JwaterFlow);
                            json.put("UF_CwaterFlow", CwaterFlow);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resetFilter(json);

                    }
                });
                dialog_uf.setTitle("如果您确认已经更换UF滤芯，请等待");
                dialog_uf.setCancelable(false);
                dialog_uf.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * 滤芯复位
     * @param json
     */
    private void resetFilter(JSONObject json) {
        // Sends the JSON as the single form field jsonData; any HTTP response, whatever its code,
        // triggers a refetch of all baselines, while a failure is only logged.
        RequestBody body = new FormEncodingBuilder()
                .add("jsonData", json.toString())
                .build();


        RequestUtils.post(this, "http://backend.example/index/Water/reset", body).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("response error", request.toString() + "," + e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.e("response code", "" + response.code());
                String responseStr = response.body().string();
                Log.e("response", responseStr);

                getWaterFlow();

            }
        });
    }

    /**
     * 获取滤芯水量
     */
    private void getWaterFlow() {
        // Fetches every filter baseline for Puid from data.list of the reply. The callback stores
        // only strings and touches no views; the handler picks them up on the next complete device
        // report, so rings change only after that.
        RequestBody body = new FormEncodingBuilder()
                .add("puid", Puid)
                .build();
        RequestUtils.post(this, "http://backend.example/index/Water/info", body).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("response error", request.toString() + "," + e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.e("response code", "" + response.code());
                String responseStr = response.body().string();
                Log.e("getWaterFlow_response", responseStr);
                try {
                    // A missing key or malformed body throws JSONException, which is printed;
                    // baselines set before the failing key keep their new values and the rest keep
                    // their old ones.
                    jsonObject = new JSONObject(responseStr);
                    data = jsonObject.getJSONObject("data");
                    JSONObject list = data.getJSONObject("list");
                    ppJwaterFlow = list.getString("PP_JwaterFlow");
                    ppCwaterFlow = list.getString("PP_CwaterFlow");
                    c1JwaterFlow = list.getString("C1_JwaterFlow");
                    c1CwaterFlow = list.getString("C1_CwaterFlow");
                    roJwaterFlow = list.getString("RO_JwaterFlow");
                    roCwaterFlow = list.getString("RO_CwaterFlow");
                    c2JwaterFlow = list.getString("C2_JwaterFlow");
                    c2CwaterFlow = list.getString("C2_CwaterFlow");
                    ufJwaterFlow = list.getString("UF_JwaterFlow");
                    ufCwaterFlow = list.getString("UF_CwaterFlow");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void reciverDevice(Integer puId, String data) {
        Log.e("puid", puId + "," + Puid);
        // Compares the reported id as text with Puid and ignores reports for other devices;
        // posting to handler moves parsing onto the main thread.
        if (puId.toString().equals(Puid)) {
            Message msg = new Message();
            msg.what = 11;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Online notices are ignored; the status shown comes only from decoded reports.
     */
    @Override
    public void online(String puId, String online, String extra) {
    }

    @Override
    public void logout() {
        // Platform logout: sets result code 1, opens LoginActivity with the logout extra and
        // closes this screen.
        Log.e("aaaaa","logout");
        setResult(1,new Intent());
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtra("logout","logout");
        startActivity(intent);
        finish();
    }

    private void initData() {

        // Loads the store categories for user_id; an error or an empty reply does nothing.
        OkHttpUtils
                .post()
                .addParams("user_id",user_id)
                .url("http://mall.example/app/classify.php?act=classify")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "商城专区"+user_id+response);
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        Store mStoreItem = GsonUtils.parseJSON(response,
                                Store.class);
                        List<Store.ResultBean> result = mStoreItem.getResult();

                        List<Store.AgentBean> agent = mStoreItem.getAgent();
                        //集合非空时才替换原有数据
                        if (result.size() > 0) {
                            list.clear();
                            list.addAll(result);
                        }
                        if (agent.size() > 0) {
                            agent_list.clear();
                            agent_list.addAll(agent);
                        }

                        // The filters are the sixth section; without one there is nothing to open.
                        if (list.size() < 6) {
                            return;
                        }
                        Intent intent = new Intent(SaatchiCActivity.this, StoreItemActivity.class);
                        // Opens the store item page with the id, name and type of the entry at
                        // index 5, also keeping them in id1, name and type.
                        id1=list.get(5).getId();
                        name=list.get(5).getName();
                        type=list.get(5).getType();
                        intent.putExtra("STORE_ID", id1);
                        intent.putExtra("STORE_NAME", name);
                        intent.putExtra("STORE_TYPE", type);
                        startActivity(intent);
                    }

                });
    }


    /**
     * Splits a string into two-character pieces, e.g. "01ab3" gives 01 and ab; an odd trailing
     * character is dropped.
     */
    private ArrayList<String> getData(String str) {
        StringBuffer stringBuffer = new StringBuffer().append(str);
        ArrayList<String> by = new ArrayList<>();
        for (int i = 0; i < stringBuffer.length() - 1; i += 2) {
            by.add(stringBuffer.substring(i, i + 2));
        }
        return by;

    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次界面显示时都去获取滤芯水量
        getWaterFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop and cancels the query timer, so no further commands are sent once
        // the screen is gone.
        isRnning = false;
        countDownTimer.cancel();
        Log.e("设备上报：", "onDestroy查询结束");
        myApplication.closeAllAcivity();
    }

    /**
     * App Indexing 的页面动作
     * @return
     */
    public Action getIndexApiAction() {
        // Describes this screen as a completed view action for app indexing.
        Thing object = new Thing.Builder()
                .setName("End Page")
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
        // The client is connected before start is called; onStop ends the action before
        // disconnecting, in the reverse order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }
    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();

    }
}
