/*
 * Shows the live state of one water purifier reached through the MiotlinkPlatform SDK and lets the
 * user send it commands. A background thread sends a query command every three seconds. Device
 * reports come back through reciverDevice, which forwards only those matching the puid from the
 * launching intent to the main-thread handler. There the hex payload is split into bytes and drawn
 * as TDS readings, water totals and filter-life rings. Tapping a ring, the power text or a reset
 * menu entry opens a confirm dialog that either opens a store page or sends a fixed command string
 * through sendDevice on its own thread. Platform login uses credentials from shared preferences
 * and runs when the window gains focus with a network, or shortly after Wi-Fi is switched on.
 */
package com.telbetec.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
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
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.miot.android.Result;
import com.miot.android.listener.MiotPlatformUIListener;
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
import com.telbetec.utils.RestorDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.toShopDialog;
import com.telbetec.www.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as its own click listener for the rings and power text, as the MmwDevice the broadcast
 * receiver hands reports to, and as the ActionSheet listener for the filter reset menu.
 */
public class EndActivity extends AppCompatActivity implements View.OnClickListener, MmwDevice, ActionSheet.ActionSheetListener {

    private DatagramSocket socket = null;
    private String sRecvData;
    private RelativeLayout relC2;
    private RelativeLayout relC1;
    private RelativeLayout relRO;
    private RelativeLayout relPP;
    private String currentRCodes = "UTF-8";
    private TextView tv_jing;
    private TextView tv_chun;
    private TextView text_hint;
    private RelativeLayout end_hint1;
    private RelativeLayout end_hint2;
    private RelativeLayout end_hint3;
    private RelativeLayout end_hint4;
    private RelativeLayout end_hint5;
    private TextView tvRestor;
    private TextView tvOff;
    /**
     * Power byte from the latest report. It stays 0 until a report arrives, so before then the
     * power button offers switching on.
     */
    private int openState;
    private TextView jinshui;
    private TextView chushui;
    private TextView shuizhi;
    private DatagramSocket rUdp = null;
    private DatagramPacket rPacket = null;
    private DatagramPacket sPacket;
    private byte[] rBuffer = new byte[1024];
    byte[] sBuffer = null;
    private Thread rthread = null;
    private String remoteIP;
    /**
     * Replaced on every sendDevice call with a new platform object; loginPlatform uses the shared
     * getInstance object instead.
     */
    MiotlinkPlatform mmw_SDK = null;
    Map<String, Object> map = null;
    //扩展操作是否成功的标识
    Result result = null;

    /**
     * Keeps MyThread polling; onDestroy clears it, so the loop ends after its current sleep.
     */
    private boolean isRnning = true;
    private TextView tds1;
    private TextView tds2;
    private TextView litre1;
    private TextView litre2;
    private CountDownTimer countDownTimer;
    private int counter = 0;
    private SQLiteDatabase rd;
    private String facilityID;
    private ContentValues values;
    private GoogleApiClient client;
    private Handler vhandler;
    private String puid;
    private int NumId;
    /**
     * Device id from the launching intent. Every command is addressed to it, and a report is shown
     * only when its index string equals it. It is separate from puid, which is read from
     * preferences.
     */
    private String Puid;
    /**
     * Online flag from the intent, 2 when the extra is absent; only 0 changes the screen, in Hint.
     */
    private int state;
    /**
     * Editor on the wifi preferences, holding the last seen SSID under wifiName.
     */
    private SharedPreferences.Editor edit;
    private String mCurrentSSID;
    private MyApplication myApplication;
    private String user_id;
    /**
     * Store categories from the last classify response. The buy button always opens the sixth
     * entry, so with fewer than six entries it does nothing.
     */
    ArrayList<Store.ResultBean> list = new ArrayList<>();
    ArrayList<Store.AgentBean> agent_list = new ArrayList<>();
    /**
     * Total filter lives from report bytes 22 to 25, used as the ring maxima.
     */
    private int sumPP;
    private int sumC1;
    private int sumRO;
    private int sumC2;
    float allf;
    private CircleProgressView circleView_pp;
    private CircleProgressView circleView_c1;
    private CircleProgressView circleView_ro;
    private CircleProgressView circleView_uf;
    private CircleProgressView circleView_c2;
    /**
     * Current lives after clamping, as drawn on the rings.
     */
    int progressc1;
    int progressro;
    int progresspp;
    int progressc2;
    private RelativeLayout end_chun_layout;
    private RelativeLayout end_all_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);


        // This stored puid is read but not used for commands; those use Puid from the intent.
        SharedPreferences sharedPreferences = getSharedPreferences("water", Context.MODE_PRIVATE);
        puid = sharedPreferences.getString("puid", "");
        final Intent intent = getIntent();
        Puid = intent.getStringExtra("puid");
        state = intent.getIntExtra("state", 2);
        Log.e("Puid", Puid + "a");
        NumId = 0;

        edit = getSharedPreferences("wifi", Context.MODE_PRIVATE).edit();
        myApplication = (MyApplication) getApplication();
        // initUi ends by calling Hint, which reads state, so state must be set before this call.
        initUi();//初始化UI控件
        FacilityBase facilityBase = new FacilityBase(this);
        rd = facilityBase.getReadableDatabase();
        values = new ContentValues();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        user_id = SpUtlis.hasLogin(BMapManager.getContext());
        // Polling starts at once; the screen shows nothing from the device until the first
        // matching report arrives.
        new MyThread().start();
    }


    /**
     * Sends one UART command string to the device Puid on a new thread, because the SDK call
     * blocks. The returned Result is posted under what 7, which the handler's switch does not act
     * on.
     */
    private void sendDevice(final String MsgToSend) {
        final Message msg = new Message();
        mmw_SDK = new MiotlinkPlatform(this);
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("puId", Puid);
        // hexCode stays empty; the command travels in the uart entry.
        map.put("hexCode", "");
        map.put("uart", MsgToSend);
        Thread thread = new Thread() {
            @Override
            public void run() {
                result = mmw_SDK.miotlinkPlatform_sendDevice(map);
                msg.what = 7;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        thread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops MyThread so it no longer sends queries for a screen that is gone.
        isRnning = false;
        Log.e("设备上报：", "onDestroy查询结束");
        myApplication.closeAllAcivity();
    }

    /**
     * Binds views and listeners. The restore text gets its listener only in the handler after a
     * report, so filter resets cannot be chosen before the device has answered.
     */
    private void initUi() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.tds1 = (TextView) findViewById(R.id.tds1);
        this.tds2 = (TextView) findViewById(R.id.tds2);
        this.jinshui = (TextView) findViewById(R.id.textView2);
        this.chushui = (TextView) findViewById(R.id.TextView01);
        this.shuizhi = (TextView) findViewById(R.id.shuizhi);
        this.relC1 = (RelativeLayout) findViewById(R.id.rel_c1);
        this.relC2 = (RelativeLayout) findViewById(R.id.rel_c2);
        this.relPP = (RelativeLayout) findViewById(R.id.rel_pp);
        this.relRO = (RelativeLayout) findViewById(R.id.rel_ro);
        this.litre1 = (TextView) findViewById(R.id.litre1);
        this.litre2 = (TextView) findViewById(R.id.litre2);
        this.tv_chun = (TextView) findViewById(R.id.tv_chun);
        this.tv_jing = (TextView) findViewById(R.id.tv_jing);
        this.text_hint = (TextView) findViewById(R.id.text_hint);
        this.tvRestor = (TextView) findViewById(R.id.tv_restor);
        this.tvOff = (TextView) findViewById(R.id.tv_off);
        this.end_hint1 = (RelativeLayout) findViewById(R.id.end_hint1);
        this.end_hint2 = (RelativeLayout) findViewById(R.id.end_hint2);
        this.end_hint3 = (RelativeLayout) findViewById(R.id.end_hint3);
        this.end_hint4 = (RelativeLayout) findViewById(R.id.end_hint4);
        this.end_hint5 = (RelativeLayout) findViewById(R.id.end_hint5);

        circleView_uf = (CircleProgressView) findViewById(R.id.circleView_uf);
        circleView_pp = (CircleProgressView) findViewById(R.id.circleView_pp);
        circleView_ro = (CircleProgressView) findViewById(R.id.circleView_ro);
        circleView_c1 = (CircleProgressView) findViewById(R.id.circleView_c1);
        circleView_c2 = (CircleProgressView) findViewById(R.id.circleView_c2);


        circleView_pp.setOnClickListener(this);
        circleView_ro.setOnClickListener(this);
        circleView_c1.setOnClickListener(this);
        circleView_c2.setOnClickListener(this);

        end_chun_layout = (RelativeLayout) findViewById(R.id.end_chun_layout);
        end_all_layout = (RelativeLayout) findViewById(R.id.end_all_layout);

        // The two layouts swap on tap: tapping either one hides it and shows the other.
        end_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end_chun_layout.setVisibility(View.VISIBLE);
                end_all_layout.setVisibility(View.GONE);

            }
        });
        end_chun_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end_chun_layout.setVisibility(View.GONE);
                end_all_layout.setVisibility(View.VISIBLE);
            }
        });
        tvOff.setOnClickListener(this);
        findViewById(R.id.view).setOnClickListener(this);
        // Hint uses text_hint and the ring views, so it must run after they are bound.
        Hint();


    }

    /**
     * If Wi-Fi is off, it turns Wi-Fi on and logs in after a 2000 ms delay, giving the connection
     * time to come up. Otherwise it shows the connecting text and, for an offline device (state
     * 0), fills every ring to its maximum and replaces the hint text.
     */
    public void Hint() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            ShowToastUtils.showToast(this, "您的WIFI没有打开，我们已经帮您打开WIFI，请您选择无线网络连接");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginPlatform();
                }
            }, 2000);
        } else {
            text_hint.setText("正在连接设备...");
            if (state == 0) {
                // Each maximum equals the animated value, so all four rings draw full over 2 s.
                circleView_pp.setMaxValue(50);
                circleView_c1.setMaxValue(100);
                circleView_ro.setMaxValue(200);
                circleView_c2.setMaxValue(100);
                circleView_pp.setValueAnimated(50, 2000);
                circleView_c1.setValueAnimated(100, 2000);
                circleView_ro.setValueAnimated(200, 2000);
                circleView_c2.setValueAnimated(100, 2000);
                text_hint.setText("该设备不在线");
            }

        }

    }

    @Override
    public void onClick(View v) {
        // initData starts a request on every click, before the switch runs. Its response arrives
        // later, so a buy dialog opened now uses whatever list an earlier click filled.
        initData();
        switch (v.getId()) {

            case R.id.circleView_pp:
                toShopDialog toShopDialog = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        toStoreItemActivity();
                    }
                }, "购 买");
                toShopDialog.setTitle("是否购买PP滤芯？");
                toShopDialog.setCancelable(false);
                toShopDialog.show();
                break;
            case R.id.circleView_c1:
                toShopDialog toShopDialog1 = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        toStoreItemActivity();
                    }
                }, "购 买");
                toShopDialog1.setTitle("是否购买C1滤芯？");
                toShopDialog1.setCancelable(false);
                toShopDialog1.show();
                break;
            case R.id.circleView_c2:
                toShopDialog toShopDialog2 = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        toStoreItemActivity();
                    }
                }, "购 买");
                toShopDialog2.setTitle("是否购买C2滤芯？");
                toShopDialog2.setCancelable(false);
                toShopDialog2.show();
                break;

            case R.id.circleView_ro:
                toShopDialog toShopDialog3 = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        toStoreItemActivity();
                    }
                }, "购 买");
                toShopDialog3.setTitle("是否购买RO滤芯？");
                toShopDialog3.setCancelable(false);
                toShopDialog3.show();
                break;
            case R.id.tv_off:
                Log.e("openState:", "" + openState);
                // openState 1 comes from a report saying the device is on, so the button offers
                // turning off. Any other value, including 0 before the first report, offers
                // turning on.
                if (openState == 1) {
                    toShopDialog toShopDialog4 = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                        @Override
                        public void onRestor() {
                            sendDevice("F1F1020100037E");
                        }
                    }, "关 机");
                    toShopDialog4.setTitle("是否关机？");
                    toShopDialog4.setCancelable(false);
                    toShopDialog4.show();
                } else {
                    toShopDialog toShopDialog5 = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                        @Override
                        public void onRestor() {
                            sendDevice("F1F1020101047E");
                        }
                    }, "开 机");
                    toShopDialog5.setTitle("是否开机？");
                    toShopDialog5.setCancelable(false);
                    toShopDialog5.show();
                }
                break;

            case R.id.tv_restor:
                // tv_restor only has this listener after the first report; the theme is set before
                // showActionSheet builds the sheet.
                setTheme(R.style.ActionSheetStyleiOS7);
                showActionSheet();
                break;

            default:
                break;
        }


    }

    String id1 = null;
    String name = null;
    String type = null;

    /**
     * Opens the store item page with the id, name and type of entry 5 of the classify list. It
     * returns silently when the list has five entries or fewer, including before any response.
     */
    private void toStoreItemActivity() {
        if (list.size() <= 5) {
            return;
        }
        Intent intent = new Intent(this, StoreItemActivity.class);
        id1 = list.get(5).getId();
        name = list.get(5).getName();
        type = list.get(5).getType();
        intent.putExtra("STORE_ID", id1);
        intent.putExtra("STORE_NAME", name);
        intent.putExtra("STORE_TYPE", type);
        startActivity(intent);
    }

    /**
     * Formatted pure and purified totals, kept between reports.
     */
    String CS1, JS1, str;

    /**
     * Created on the main thread, so SDK results from worker threads reach the views through it.
     * Only what 11, a device report, is acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11://设备上报的数据
                    Log.e("result：", MiotlinkUtil.byteToStr(msg.obj.toString()));
                    sRecvData = MiotlinkUtil.byteToStr(msg.obj.toString());


                    // A null conversion drops the report and leaves the previous values on screen.
                    if (sRecvData == null) {
                        return;
                    }

                    text_hint.setText("设备已连接");
                    String spod = new StringBuffer().append(sRecvData).toString();
                    ArrayList<String> array = new ArrayList<String>();
                    // Splits the text into two-character hex byte pairs; the bound length-1 drops
                    // a trailing odd character. Pairs 4 to 30 are read below, so a report shorter
                    // than 62 characters throws IndexOutOfBoundsException.
                    for (int i = 0; i < spod.length() - 1; i = i + 2) {
                        String substring = spod.substring(i, i + 2);
                        array.add(substring);
                    }

                    //获取开机状态
                    int off = Integer.parseInt(array.get(4), 16);
                    // Kept for the power button so its dialog matches the state last reported.
                    openState = off;
                    if (off == 1) {
                        tvOff.setText("关机");

                    } else {
                        tvOff.setText("开机");
                    }
                    //获取flash状态（存储状态）
                    int flash = Integer.parseInt(array.get(5), 16);
                    //出水tds
                    String chushuiTds = array.get(7) + array.get(6);
                    // Two-byte values are little-endian, so the high pair is placed first before
                    // parsing: pair 6 "2C" and pair 7 "01" give "012C", which is 300.
                    int chushuiTds1 = Integer.parseInt(chushuiTds, 16);
                    //进水TDS
                    String jinshuiTds = array.get(9) + array.get(8);
                    int jinshuiTds1 = Integer.parseInt(jinshuiTds, 16);

                    //总通水量，4个字节，低位在前
                    String SUM1 = array.get(13) + array.get(12) + array.get(11) + array.get(10);
                    // Four pairs are reversed into one hex number, and a value above 7FFFFFFF
                    // makes parseInt throw NumberFormatException. The integer counts hundredths of
                    // a litre: 12345 splits into 123 and 45.
                    int totalLitre = Integer.parseInt(SUM1, 16);
                    int litreOne = totalLitre / 100;
                    int litreTwo = totalLitre % 100;

                    //净水量
                    String SUM2 = array.get(17) + array.get(16) + array.get(15) + array.get(14);
                    int purifiedLitre = Integer.parseInt(SUM2, 16);
                    int litreThree = purifiedLitre % 100;
                    // Pads the hundredths to two digits, so 1203 gives 12.03 rather than 12.3.
                    if (litreThree < 10) {
                        JS1 = (purifiedLitre / 100) + ".0" + litreThree;
                    } else {
                        JS1 = (purifiedLitre / 100) + "." + litreThree;
                    }

                    //纯水量
                    String SUM3 = array.get(21) + array.get(20) + array.get(19) + array.get(18);
                    int chushuiLitre = Integer.parseInt(SUM3, 16);
                    // Same hundredths formatting as the purified total: 705 gives 7.05.
                    int litreFiv = chushuiLitre % 100;
                    if (litreFiv < 10) {
                        CS1 = (chushuiLitre / 100) + ".0" + litreFiv;
                    } else {
                        CS1 = (chushuiLitre / 100) + "." + litreFiv;
                    }

                    //滤芯的总生命
                    sumPP = Integer.parseInt(array.get(22), 16);
                    sumC1 = Integer.parseInt(array.get(23), 16);
                    sumRO = Integer.parseInt(array.get(24), 16);
                    sumC2 = Integer.parseInt(array.get(25), 16);
                    //滤芯的当前生命
                    int progress0 = Integer.parseInt(array.get(26), 16);
                    // Pairs 26 to 29 feed the PP, C1, RO and C2 rings in that order below.
                    int progress1 = Integer.parseInt(array.get(27), 16);
                    int progress2 = Integer.parseInt(array.get(28), 16);
                    int progress3 = Integer.parseInt(array.get(29), 16);
                    int progress4 = Integer.parseInt(array.get(30), 16);

                    tds1.setText("TDS: " + jinshuiTds1);
                    tds2.setText("TDS: " + chushuiTds1);


                    // Inlet grading: 1 to 150 is 良, 151 to 550 is 差, above 550 is 极差, and 0 shows
                    // the label without a grade.
                    if (jinshuiTds1 > 0 && jinshuiTds1 <= 150) {
                        jinshui.setText("进水水质： 良");
                    } else if (jinshuiTds1 > 150 && jinshuiTds1 <= 550) {
                        jinshui.setText("进水水质： 差");
                    } else if (jinshuiTds1 > 550) {
                        jinshui.setText("进水水质： 极差");
                    } else if (jinshuiTds1 == 0) {
                        jinshui.setText("进水水质：");
                    }

                    // Outlet TDS is graded against 20% and 70% of the inlet value. With inlet 200,
                    // outlet 1 to 40 is 优, 41 to 140 is 冲洗 and above 140 is 故障. Outlet 0 blanks
                    // the text; with inlet 0, any nonzero outlet is 故障.
                    if ((chushuiTds1 > 0) && (chushuiTds1 <= (jinshuiTds1 - jinshuiTds1 * 0.8))) {
                        shuizhi.setText("优");
                        shuizhi.setTextColor(Color.parseColor("#ffffffff"));

                    } else if ((chushuiTds1 > (jinshuiTds1 - jinshuiTds1 * 0.8)) && (chushuiTds1 <= (jinshuiTds1 - jinshuiTds1 * 0.3))) {
                        shuizhi.setText("冲洗");
                        shuizhi.setTextColor(Color.parseColor("#ff0000"));
                    } else if ((chushuiTds1 > (jinshuiTds1 - jinshuiTds1 * 0.3))) {
                        shuizhi.setText("故障");
                        shuizhi.setTextColor(Color.parseColor("#ff0000"));
                    } else {
                        shuizhi.setText("");
                    }

                    // Whole litres followed by a dot; litre2 carries the hundredths padded to two
                    // digits, so 12305 reads "123." and "05L".
                    litre1.setText(litreOne + ".");
                    if (litreTwo < 10) {
                        litre2.setText("0" + litreTwo + "L");
                    } else {
                        litre2.setText(litreTwo + "L");
                    }
                    Log.e("SUM2", litreTwo + "");
                    tv_jing.setText("净水: " + JS1 + "L");
                    tv_chun.setText("纯水: " + CS1 + "L");

                    // Only used for the log line below.
                    float sumLitre = Float.parseFloat(litreOne + "." + litreTwo);
                    Log.e("总通水量", sumLitre + "");
                    // 设置最大值
                    circleView_pp.setMaxValue(sumPP);
                    circleView_c1.setMaxValue(sumC1);
                    circleView_ro.setMaxValue(sumRO);
                    circleView_c2.setMaxValue(sumC2);
                    Log.e("滤芯寿命", sumPP + "," + sumC1 + "," + sumRO + "," + sumC2);

                    progressc1 = progress1;
                    // A single byte parses to 0–255, so this branch runs only for 0. The ring is
                    // then drawn empty and its panel turns red; a later nonzero report restores
                    // the normal background.
                    if (progressc1 <= 0) {
                        progressc1 = 0;
                        relC1.setBackgroundResource(R.drawable.endred);
                    } else {
                        relC1.setBackgroundResource(R.drawable.endbacg);
                    }

                    progressc2 = progress3;
                    if (progressc2 <= 0) {
                        progressc2 = 0;
                        relC2.setBackgroundResource(R.drawable.endred);
                    } else {
                        relC2.setBackgroundResource(R.drawable.endbacg);
                    }
                    progresspp = progress0;
                    if (progresspp <= 0) {
                        progresspp = 0;
                        relPP.setBackgroundResource(R.drawable.endred);
                    } else {
                        relPP.setBackgroundResource(R.drawable.endbacg);

                    }
                    progressro = progress2;
                    if (progressro <= 0) {
                        progressro = 0;
                        relRO.setBackgroundResource(R.drawable.endred);
                    } else {
                        relRO.setBackgroundResource(R.drawable.endbacg);
                    }


                    /* 滤芯的当前生命动态展示*/

                    circleView_pp.setValueAnimated(progresspp, 2000);
                    circleView_ro.setValueAnimated(progressro, 2000);
                    circleView_c1.setValueAnimated(progressc1, 2000);
                    circleView_c2.setValueAnimated(progressc2, 2000);
                    Log.e("progresspp", progresspp + "," + progressc1 + "," + progressro + "," + progressc2);

                    // Enables the filter reset menu once a report has been shown; later reports
                    // set the same listener again.
                    tvRestor.setOnClickListener(EndActivity.this);

                    Log.e("设备上报：", MiotlinkUtil.byteToStr(msg.obj.toString()));
                    break;


            }

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Sets a UI listener on the shared platform instance on every resume. Its state,
        // disconnect and logout callbacks only log and show the callback name in text_hint;
        // reports reach this screen through reciverDevice instead.
        MiotlinkPlatform.getInstance(this).setMiotPlatformUIListener(new MiotPlatformUIListener() {
            @Override
            public void onReceiverDevice(String nMMWDevIndex, String hexCode) throws Exception {
                Log.e("onReceiverDevice", nMMWDevIndex + "," + hexCode);

            }

            @Override
            public void onReceiverDeviceState(String deviceNumber, String state, String online) throws Exception {
                Log.e("onReceiverDeviceState", deviceNumber + "," + state + "," + online);
                text_hint.setText("onReceiverDeviceState");
            }

            @Override
            public void serverDisconnected(int statusCode, String error, String callbackData) throws Exception {
                Log.e("serverDisconnected", statusCode + "," + error + "," + callbackData);
                text_hint.setText("serverDisconnected");

            }


            @Override
            public void onLogot(String msg) throws Exception {
                Log.e("onLogot", msg);
                text_hint.setText("onLogot");

            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Registers this activity as the broadcast receiver's device target on every focus change,
        // gained or lost, so reports are routed here from then on.
        MmwBroadCast.mmwDevice = this;

        if (hasFocus) {
            // Without a network, the prompt text is stored as wifiName, so the next check sees an
            // SSID that differs from it.
            if (NetWorkInfo.hasLine(this) == null) {
                ShowToastUtils.showToast(this, "请打开手机网络");
                edit.putString("wifiName", "请打开手机网络");
                edit.commit();
            } else {

                EspWifiAdminSimple espWifiAdminSimple = new EspWifiAdminSimple(this);
                mCurrentSSID = espWifiAdminSimple.getWifiConnectedSsid();
                SharedPreferences sp = getSharedPreferences("wifi", Context.MODE_PRIVATE);
                String WifiName = sp.getString("wifiName", "0");
                Log.e("aaaaa", mCurrentSSID + " " + WifiName);

                // With a network, every focus gain ends in a login. A null SSID, or one that
                // differs from the stored wifiName, adds a login before it. The current SSID is
                // then saved for the next comparison.
                if (mCurrentSSID == null) {
                    loginPlatform();
                } else {
                    if (!mCurrentSSID.equals(WifiName)) {
                        loginPlatform();
                    }
                }

                loginPlatform();
                edit.putString("wifiName", mCurrentSSID);
                edit.commit();


            }
        }
    }


    /**
     * Logs in to the platform with the username and the uppercased MD5 of the password from the
     * data preferences; empty strings are used when none are stored. The blocking call runs on a
     * new thread, and its Result is posted with what 0, which the handler does not act on.
     */
    private void loginPlatform() {

        SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
        String name = data.getString("username", "");
        String pass = data.getString("password", "");
        final Message msg = new Message();
        // Uses the shared instance, the same one whose UI listener onResume sets.
        final MiotlinkPlatform mmw_SDK = MiotlinkPlatform.getInstance(this);
        final Map<String, Object> map = new HashMap<String, Object>();
        Log.e("username", name);
        map.put("username", name);
        map.put("password", MD5.md5(pass).toUpperCase());
        new Thread() {
            @Override
            public void run() {
                Log.e("map2:", "" + map.get("username"));
                Result result = mmw_SDK.miotlinkPlatform_getLogin(map);
                msg.obj = result;
                Log.e("cuid2:", result + "");
                handler.sendMessage(msg);
            }


        }.start();
    }

    /**
     * App Indexing API action for this page.
     */
    public Action getIndexApiAction() {
        // Builds the App Indexing view action that is passed both to start in onStart and to end
        // in onStop.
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

        // The client is connected before start is called, and in onStop end runs before
        // disconnect, so each indexing call has a connected client.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    public void showActionSheet() {
        // Buttons are listed as PP, C1, RO, C2 and filtered volume, matching indices 0 to 4 in
        // onOtherButtonClick; reordering them here changes which command each button sends.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("PP", "C1", "RO", "C2", "过滤量")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * Nothing happens on close or cancel; only a chosen button leads to a command.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Each choice opens a non-cancelable confirm dialog. Its command string is sent only from
        // onRestor, after the user confirms.
        switch (index) {
            case 0:
                RestorDialog pp = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    public void onRestor() {
                        sendDevice("F1F1030101057E");
                    }
                });
                pp.setTitle("如果您确认已经更换PP滤芯，请等待");
                pp.setCancelable(false);
                pp.show();
                break;
            case 1:
                RestorDialog c1 = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    public void onRestor() {
                        sendDevice("F1F1030102067E");

                    }
                });
                c1.setTitle("如果您确认已经更换C1滤芯，请等待");
                c1.setCancelable(false);
                c1.show();
                break;
            case 2:
                RestorDialog ro = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    public void onRestor() {
                        sendDevice("F1F1030103077E");

                    }
                });
                ro.setTitle("如果您确认已经更换RO滤芯，请等待");
                ro.setCancelable(false);
                ro.show();
                break;
            case 3:
                RestorDialog c2 = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    public void onRestor() {
                        sendDevice("F1F1030104087E");
                    }
                });
                c2.setTitle("如果您确认已经更换C2滤芯，请等待");
                c2.setCancelable(false);
                c2.show();
                break;
            case 4:
                RestorDialog filter = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {
                    public void onRestor() {
                        sendDevice("F1F1040101067E");

                    }
                });
                filter.setTitle("是否清空过滤量？");
                filter.setCancelable(false);
                filter.show();
                break;
            default:
                break;

        }
    }

    @Override
    public void reciverDevice(Integer nMMWDevIndex, String hexCode) {
        Log.e("puid", nMMWDevIndex + "," + Puid + "," + hexCode);
        // The index is compared as a string with Puid, so reports from other devices are dropped.
        // A matching payload goes to the handler, which does the parsing and view updates on the
        // main thread.
        if (nMMWDevIndex.toString().equals(Puid)) {
            Message msg = new Message();
            msg.what = 11;
            msg.obj = hexCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void logout() {
        Log.e("logout", "logout");
        // Sets result code 1, opens the login screen with a logout extra and finishes this screen,
        // which stops polling through onDestroy.
        setResult(1, new Intent());
        Intent logout = new Intent(this, LoginActivity.class);
        logout.putExtra("logout", "logout");
        startActivity(logout);
        finish();
    }

    @Override
    public void online(String puId, String isonline, String callbackData) {
        // Online changes are only logged; the screen's online state comes from the intent's state
        // flag.
        Log.e("online", puId + "," + isonline + "," + callbackData);
    }

    /**
     * Polls the device by sending the query command, sleeping 3000 ms, and repeating while
     * isRnning is set. Each round starts another sendDevice thread, so a slow SDK call can overlap
     * the next query.
     */
    class MyThread extends Thread {


        @Override
        public void run() {
            super.run();
            while (isRnning) {
                try {
                    sendDevice("F1F1F00100F17E");
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts user_id to the shop classify endpoint. Failures are ignored, and the previous lists
     * stay as they were.
     */
    private void initData() {

        OkHttpUtils
                .post()
                .addParams("user_id", user_id)
                .url("http://shop.example/app/classify.php?act=classify")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("response", "示例专区" + user_id + response);
                        // An empty body leaves both lists unchanged.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        Store store = GsonUtils.parseJSON(response, Store.class);
                        List<Store.ResultBean> result = store.getResult();
                        List<Store.AgentBean> agent = store.getAgent();
                        // Each list is replaced only when the response brings entries, so an empty
                        // array keeps the last good list for toStoreItemActivity.
                        if (result.size() > 0) {
                            list.clear();
                            list.addAll(result);

                        }
                        if (agent.size() > 0) {
                            agent_list.clear();
                            agent_list.addAll(agent);
                        }
                    }
                });

    }
}
