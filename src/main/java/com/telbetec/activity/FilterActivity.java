/*
 * Shows the live status of one water-filter device, identified by the "puid" extra, and lets the
 * user switch its two valves. A CountDownTimer sends a fixed query through sendDevice, and that
 * method's worker thread posts the SDK Result to the shared handler. Device reports arrive through
 * the MmwDevice callback reciverDevice, are filtered by puid and posted to the same handler. The
 * handler splits each report into hex bytes, updates the views and caches the settings fields that
 * onClick forwards to FilterSettingActivity. Platform login runs on background threads from
 * onResume, from focus changes when the Wi-Fi network changes, and after Hint turns Wi-Fi on.
 */
package com.telbetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentFrameLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miot.android.Result;
import com.miot.android.listener.MmwDevice;
import com.miot.android.platform.MiotlinkPlatform;
import com.miot.android.receiver.MmwBroadCast;
import com.miot.android.util.MiotlinkUtil;
import com.telbetec.base.MyApplication;
import com.telbetec.esptouch.EspWifiAdminSimple;
import com.telbetec.utils.MD5;
import com.telbetec.utils.NetWorkInfo;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.toShopDialog;
import com.telbetec.www.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives device reports, logout and online events because onWindowFocusChanged installs this
 * instance as MmwBroadCast.mmwDevice. Events go to whichever instance set that static field last.
 */
public class FilterActivity extends Activity implements View.OnClickListener, MmwDevice {

    @BindView(R.id.img_flowspeed)
    ImageView imgFlowSpeed;
    @BindView(R.id.filter_perf)
    PercentFrameLayout filterPerf;
    @BindView(R.id.tv_waterSum)
    TextView tvWaterSum;
    @BindView(R.id.tv_waterTime)
    TextView tvWaterTime;
    @BindView(R.id.tv_waterPress)
    TextView tvWaterPress;
    @BindView(R.id.tv_waterTemp)
    TextView tvWaterTemp;
    String str;
    @BindView(R.id.back_img)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_inSwitch)
    TextView tvInSwitch;
    @BindView(R.id.tv_flowSpeed)
    TextView tvFlowSpeed;
    @BindView(R.id.tv_outSwitch)
    TextView tvOutSwitch;
    @BindView(R.id.tv_marqueeView)
    TextView tvMarqueeView;
    @BindView(R.id.tv_filter_set)
    TextView tvFilterSet;
    @BindView(R.id.relay_fiter)
    RelativeLayout relayFiter;
    /**
     * Replaced by a new MiotlinkPlatform on every sendDevice call, while loginPlatform and
     * onResume use local getInstance references instead.
     */
    MiotlinkPlatform mmw_SDK = null;
    Map<String, Object> map = null;
    Result result = null;
    private CountDownTimer countDownTimer;
    private MyApplication myApplication;
    private String Puid;
    /**
     * Editor on the "wifi" preferences, created in onCreate. onWindowFocusChanged writes the last
     * seen SSID through it, so onCreate must have run before the first focus change.
     */
    private SharedPreferences.Editor edit;
    private String mCurrentSSID;
    /**
     * These settings and state fields are overwritten by each parsed report in handleMessage and
     * stay 0 until the first report arrives. onClick sends whatever values they hold to
     * FilterSettingActivity.
     */
    private int singleWaterMax;
    private int singleWaterTimeMax;
    private int cleanInterval;
    private int cleanTime;
    private int cleanDay;
    private int cleanSeconds;
    private int cleanButton;
    private int inWaterButton;
    private int outWaterButton;
    private int cleanSum;
    private int cleanPercent;
    private int waterSum;
    private int singleWaterTime;
    /**
     * Angle at which the flow needle last stopped. Each new rotation starts from here, so the
     * needle moves on from its previous reading instead of jumping back to 0.
     */
    private int fromDegrees = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        Puid = intent.getStringExtra("puid");
        // Ticks every 3000 ms for 1000*60*30 = 1,800,000 ms, which is about 600 queries. The timer
        // is cancelled in onDestroy, so the queries stop when the activity is destroyed.
        countDownTimer = new CountDownTimer(1000 * 60 * 30, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Fixed query command sent unchanged. The direct reply only reaches the handler's
                // log-only case 7; the values shown on screen come from reports delivered to
                // reciverDevice.
                String s = "F1F1F00100F17E";
                sendDevice(s);

            }

            @Override
            public void onFinish() {
                Log.e("设备上报", "查询结束");
            }
        };
        SharedPreferences sp = getSharedPreferences("wifi", MODE_PRIVATE);
        edit = sp.edit();
        // Started before initUi, so the first query can go out before Hint has checked Wi-Fi or
        // any login has finished.
        countDownTimer.start();
        myApplication = ((MyApplication) this.getApplication());
        initUi();
    }

    /**
     * Acts only when Wi-Fi is disabled: it enables Wi-Fi, shows a toast and schedules
     * loginPlatform 2000 ms later on a main-thread Handler. When Wi-Fi is already on it only logs,
     * and login is left to onResume and onWindowFocusChanged.
     */
    public void Hint() {
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
            ShowToastUtils.showToast(FilterActivity.this, "您的WIFI没有打开，我们已经帮您打开WIFI，请您选择无线网络连接");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("登录", "登录");
                    loginPlatform();
                }
            }, 2000);
        } else {
            Log.e("该设备不在线", "该设备不在线");
        }
    }

    /**
     * Reads the saved username and password, with "" when missing, and puts the upper-cased
     * MD5.md5 of the password in the map in place of the plain text. The SDK login call runs on a
     * new thread.
     */
    private void loginPlatform() {
        SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
        String username = data.getString("username", "");
        String password = data.getString("password", "");
        final Message msg = new Message();
        final MiotlinkPlatform mmw_SDK = MiotlinkPlatform.getInstance(FilterActivity.this);
        final Map<String, Object> map = new HashMap<>();
        Log.e("username", username);
        map.put("username", username);
        map.put("password", MD5.md5(password).toUpperCase());
        new Thread() {
            @Override
            public void run() {
                Log.e("map2:", String.valueOf(map.get("username")));
                Result loginResult = mmw_SDK.miotlinkPlatform_getLogin(map);
                msg.obj = loginResult;
                Log.e("cuid2:", loginResult + "");
                // msg.what keeps its default of 0, and handleMessage has no case for 0, so the
                // login Result is delivered but not acted on.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Sends one command string for this activity's Puid on a new thread, then posts the Result to
     * handler with what 7, where it is only logged.
     */
    private void sendDevice(String cmd) {
        final Message msg = new Message();
        mmw_SDK = new MiotlinkPlatform(FilterActivity.this);
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("puId", Puid);
        map.put("hexCode", "");
        // The command string travels under the "uart" key, and Puid under "puId".
        map.put("uart", cmd);
        new Thread() {
            public void run() {
                // The result field is written on the worker thread and then handed to the main
                // thread through msg.obj.
                result = mmw_SDK.miotlinkPlatform_sendDevice(map);
                msg.what = 7;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void initUi() {
        Hint();
    }

    /**
     * ButterKnife routes the four bound views here. The valve cases read the switch state from the
     * latest parsed report to choose which command the confirmation will send.
     */
    @OnClick({R.id.back_img, R.id.tv_filter_set, R.id.tv_outSwitch, R.id.tv_inSwitch})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_filter_set:

                // Every extra is a snapshot of the last parsed report, or 0 if no report has been
                // parsed yet. FilterSettingActivity receives no updates after it starts.
                Intent intent = new Intent(this, FilterSettingActivity.class);
                intent.putExtra("singleWaterMax", singleWaterMax);
                intent.putExtra("singleWaterTimeMax", singleWaterTimeMax);
                intent.putExtra("cleanInterval", cleanInterval);
                intent.putExtra("cleanTime", cleanTime);
                intent.putExtra("cleanDay", cleanDay);
                intent.putExtra("cleanSeconds", cleanSeconds);
                intent.putExtra("cleanSum", cleanSum);
                intent.putExtra("cleanPercent", cleanPercent);
                intent.putExtra("puid", Puid);
                intent.putExtra("cleanButton", cleanButton);
                // This is the waterSum field, taken from pairs 16–17 of the report. It is not the
                // local total from pairs 22–23 that tvWaterSum displays.
                intent.putExtra("waterSum", waterSum);
                startActivity(intent);

                break;
            case R.id.tv_inSwitch:
                // The dialog offers the opposite of the current inlet state: 1 leads to one fixed
                // command and 0 to the other. Any other value shows no dialog. The command is sent
                // only from onRestor, after the user confirms in the non-cancellable dialog.
                if (inWaterButton == 1) {
                    toShopDialog errorDialog = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                        @Override
                        public void onRestor() {
                            String str = "F1F1050100067E";
                            sendDevice(str);
                        }
                    }, "进水球阀开关");
                    errorDialog.setTitle("是否关闭进水球阀？");
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                } else if (inWaterButton == 0) {
                    toShopDialog errorDialog = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                        @Override
                        public void onRestor() {
                            String str = "F1F1050101077E";
                            sendDevice(str);
                        }
                    }, "进水球阀开关");
                    errorDialog.setTitle("是否开启进水球阀？");
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                }

                break;

            case R.id.tv_outSwitch:
                // Same pattern as the inlet switch, but driven by cleanButton, which the report
                // parser also copies into outWaterButton for this view's icon.
                if (cleanButton == 1) {
                    toShopDialog errorDialog = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                        @Override
                        public void onRestor() {
                            String str = "F1F1040100057E";
                            sendDevice(str);
                        }
                    }, "冲洗球阀开关");
                    errorDialog.setTitle("是否关闭冲洗球阀？");
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                } else if (cleanButton == 0) {
                    toShopDialog errorDialog = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                        @Override
                        public void onRestor() {
                            String str = "F1F1040101067E";
                            sendDevice(str);
                        }
                    }, "冲洗球阀开关");
                    errorDialog.setTitle("是否开启冲洗球阀？");
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                }
                break;

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //为广播中接口实现赋值
        MmwBroadCast.mmwDevice = FilterActivity.this;
        if (hasFocus) {
            if (NetWorkInfo.hasLine(FilterActivity.this) == null) {
                ShowToastUtils.showToast(FilterActivity.this, "请打开手机网络");
                // Stores a placeholder name, so the next focus gain with a network sees an SSID
                // that differs and logs in again.
                edit.putString("wifiName", "请打开手机网络");
                edit.commit();
            } else {
                //得到当前连接的wifi
                String SSID = new EspWifiAdminSimple(FilterActivity.this).getWifiConnectedSsid();
                this.mCurrentSSID = SSID;
                SharedPreferences sp = getSharedPreferences("wifi", MODE_PRIVATE);
                String wifiName = sp.getString("wifiName", "0");
                Log.e("aaaaa", mCurrentSSID + " " + wifiName);
                // Logs in when no SSID is reported or when it differs from the stored one. For
                // example, stored "A" and current "B" triggers a login, while "B" and "B" does
                // not.
                if (mCurrentSSID == null) {
                    loginPlatform();
                } else if (!mCurrentSSID.equals(wifiName)) {
                    loginPlatform();
                }
                // Stored after the comparison, so the next focus change compares against this
                // network.
                edit.putString("wifiName", mCurrentSSID);
                edit.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the loginPlatform steps on every resume, whatever the network state. The Message
        // again has what 0, so handleMessage ignores it.
        SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
        String username = data.getString("username", "");
        String password = data.getString("password", "");
        final Message msg = new Message();
        final MiotlinkPlatform mmw_SDK = MiotlinkPlatform.getInstance(FilterActivity.this);
        final Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", MD5.md5(password).toUpperCase());
        new Thread() {
            @Override
            public void run() {
                Result loginResult = mmw_SDK.miotlinkPlatform_getLogin(map);
                msg.obj = loginResult;
                handler.sendMessage(msg);
                Log.e("onResume", "onResume");
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the periodic queries; without it the timer would keep ticking for up to
        // 30 minutes after the activity is destroyed.
        countDownTimer.cancel();
        Log.e("设备上报：", "onDestroy查询结束");
        myApplication.closeAllAcivity();
    }

    @Override
    public void reciverDevice(Integer puid, String data) {
        Log.e("puid", puid + "," + Puid + "," + data);
        // Compares the platform's Integer puid with the string extra by text. If the extra was
        // missing, Puid is null and every report is dropped.
        if (puid.toString().equals(Puid)) {
            Message msg = new Message();
            msg.what = 11;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void logout() {
        Log.e("logout", "logout");
        //退出登录，跳转到登录
        setResult(1, new Intent());
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("logout", "logout");
        startActivity(intent);
        finish();
    }

    @Override
    public void online(String puId, String online, String status) {
        Log.e("online", puId + "," + online + "," + status);
    }


    private String sRecvData;
    /**
     * Created during construction on the main thread, so handleMessage runs there. Worker threads
     * and broadcast callbacks hand their data to the views through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    Log.e("result测试:", MiotlinkUtil.byteToStr(msg.obj.toString()));
                    break;

                case 11:
                    Log.e("result：", MiotlinkUtil.byteToStr(msg.obj.toString()));
                    // The converted report string is the source for every field below. A null
                    // conversion stops processing before any view is touched.
                    sRecvData = MiotlinkUtil.byteToStr(msg.obj.toString());
                    if (sRecvData == null) {
                        return;
                    }
                    StringBuffer sb = new StringBuffer(sRecvData);
                    String s = sb.toString();
                    // 按两个十六进制字符一组拆分上报数据
                    List<String> pairs = new ArrayList<>();
                    // The bound s.length() - 1 drops an odd trailing character. For example,
                    // "F1F10" becomes ["F1","F1"].
                    for (int i = 0; i < s.length() - 1; i += 2) {
                        String b = s.substring(i, i + 2);
                        pairs.add(b);
                    }
                    // Pairs 0–3 are skipped. The reads below consume indexes 4 through 51 strictly
                    // in order, so the report needs at least 52 pairs (104 hex characters). A
                    // shorter report throws IndexOutOfBoundsException partway, after earlier views
                    // were already updated, and a non-hex pair throws NumberFormatException.
                    int currentPoint = 4;
                    // Every read advances currentPoint, whether or not its value is shown, so
                    // removing or reordering a read shifts every later field.
                    Integer h_ImgStarus = Integer.parseInt(pairs.get(currentPoint++), 16);
                    cleanInterval = Integer.parseInt(pairs.get(currentPoint++), 16);
                    cleanTime = Integer.parseInt(pairs.get(currentPoint++), 16);
                    cleanDay = Integer.parseInt(pairs.get(currentPoint++), 16);
                    cleanSeconds = Integer.parseInt(pairs.get(currentPoint++), 16);
                    cleanButton = Integer.parseInt(pairs.get(currentPoint++), 16);
                    // The outlet switch icon and the outlet dialog both follow cleanButton, at
                    // pair index 9.
                    outWaterButton = cleanButton;
                    if (outWaterButton == 1) {
                        Drawable rightd = getResources().getDrawable(R.drawable.on);
                        // setCompoundDrawables draws only within the bounds already set on the
                        // drawable, so the bounds are set to its minimum size first.
                        rightd.setBounds(0, 0, rightd.getMinimumWidth(), rightd.getMinimumHeight());
                        tvOutSwitch.setCompoundDrawables(null, rightd, null, null);

                    } else {
                        Drawable rightd = getResources().getDrawable(R.drawable.onoff);
                        rightd.setBounds(0, 0, rightd.getMinimumWidth(), rightd.getMinimumHeight());
                        tvOutSwitch.setCompoundDrawables(null, rightd, null, null);
                    }

                    // Pair 10 is read and pair 11 sets inWaterButton, which decides both the inlet
                    // icon and which inlet command onClick offers.
                    Integer inWaterStatus = Integer.parseInt(pairs.get(currentPoint++), 16);
                    inWaterButton = Integer.parseInt(pairs.get(currentPoint++), 16);
                    if (inWaterButton == 1) {
                        Drawable rightd = getResources().getDrawable(R.drawable.on);
                        rightd.setBounds(0, 0, rightd.getMinimumWidth(), rightd.getMinimumHeight());
                        tvInSwitch.setCompoundDrawables(null, rightd, null, null);

                    } else {
                        Drawable rightd = getResources().getDrawable(R.drawable.onoff);
                        rightd.setBounds(0, 0, rightd.getMinimumWidth(), rightd.getMinimumHeight());
                        tvInSwitch.setCompoundDrawables(null, rightd, null, null);
                    }
                    Integer waterPurStatus = Integer.parseInt(pairs.get(currentPoint++), 16);


                    Integer closeStatus = Integer.parseInt(pairs.get(currentPoint++), 16);
                    // Java evaluates operands left to right, so the first pair is the high byte.
                    // For example, "01" + "2C" gives "012C", which is 300.
                    final int flowSpeed = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);

                    tvFlowSpeed.setText(flowSpeed + "L/min");
                    Log.e("flowSpeed", flowSpeed + "L/min");
                    // Because handleMessage already runs on the main thread, this Runnable runs
                    // immediately rather than being queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The raw flow value is used directly as the end angle, rotating about
                            // the image centre. For example, going from 20 to 35 turns the needle
                            // 15° over 500 ms, and setFillAfter keeps it at 35 afterwards.
                            RotateAnimation ra = new RotateAnimation(fromDegrees, flowSpeed, RotateAnimation.RELATIVE_TO_SELF,
                                    0.5F,
                                    RotateAnimation.RELATIVE_TO_SELF,
                                    0.5F);
                            ra.setFillAfter(true);
                            ra.setDuration(500);
                            imgFlowSpeed.startAnimation(ra);
                            fromDegrees = flowSpeed;
                        }
                    });
                    waterSum = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    cleanPercent = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    Integer wastWaterPercent = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    // This local shadows the field of the same name; it comes from pairs 22–23 and
                    // is the value displayed.
                    int waterSum = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    tvWaterSum.setText(waterSum + "L");
                    singleWaterMax = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    singleWaterTime = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    // Converts seconds to minutes at 2 decimal places, rounding half up. For
                    // example, 125 s gives 2.0833, shown as 2.08min; 300 s gives 5.00, whose
                    // doubleValue prints as 5.0min.
                    BigDecimal b1 = new BigDecimal(Double.toString(singleWaterTime));
                    BigDecimal b2 = new BigDecimal(Double.toString(60));

                    double singleMinTime = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tvWaterTime.setText(singleMinTime + "min");
                    singleWaterTimeMax = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    Integer TDS = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    Integer PPI = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    Integer ALARMState = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    Integer RO = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    cleanSum = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    Integer inWaterValve = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    int waterPress = Integer.parseInt(pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);
                    BigDecimal b3 = new BigDecimal(Double.toString(waterPress));
                    BigDecimal b4 = new BigDecimal(Double.toString(100));
                    // The raw pressure is divided by 100 at 2 decimals, so 257 is shown as 2.57
                    // and 250 as 2.5.
                    double doublePress = b3.divide(b4, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    tvWaterPress.setText(doublePress + "");
                    Log.e("waterPress", waterPress + "," + doublePress);
                    int waterTemp = Integer.parseInt(pairs.get(currentPoint++), 16);
                    tvWaterTemp.setText(waterTemp + "");
                    Integer HOT = Integer.parseInt(pairs.get(currentPoint++), 16);
                    Integer HOTSTATE = Integer.parseInt(pairs.get(currentPoint++), 16);
                    // Long.parseLong accepts values above 0x7FFFFFFF, which Integer.parseInt would
                    // reject. The int cast keeps the 32 bits, so "FFFFFFFF" becomes -1, whose
                    // toBinaryString is 32 ones.
                    Integer warn = (int) Long.parseLong(pairs.get(currentPoint++) + pairs.get(currentPoint++) + pairs.get(currentPoint++) + pairs.get(currentPoint++), 16);

                    Log.e("warn: ", warn + "");
                    String s_warn = Integer.toBinaryString(warn);
                    Log.e("toBinaryString: ", s_warn);
                    // 补齐到32位二进制
                    if (s_warn.length() < 32) {
                        // toBinaryString drops leading zeros, so this padding keeps index o always
                        // mapped to bit 31 - o. For example, 5 ("101") becomes 29 zeros followed
                        // by 101.
                        StringBuilder zeros = new StringBuilder();
                        for (int h = 0; h < 32 - s_warn.length(); h++) {
                            zeros.append("0");
                        }
                        s_warn = zeros.append(s_warn).toString();
                    }
                    Log.e("binaryString: ", s_warn);

                    StringBuilder stringBuilder = new StringBuilder();
                    // Scanning from index 31 down visits bits from least to most significant.
                    // Indexes 16–31 (bits 0–15) append a numbered label with 32 - o, giving 1 for
                    // bit 0 and 16 for bit 15. Indexes 4–15 (bits 27–16) each have a fixed text,
                    // and indexes 0–3 (bits 31–28) add nothing.
                    for (int o = 31; o >= 0; o--) {

                        int bit = Integer.parseInt(String.valueOf(s_warn.charAt(o)));
                        switch (bit) {

                            case 0:
                                break;
                            case 1:
                                // For example, warn 0x00010003 sets bits 0, 1 and 16. These give
                                // labels numbered 1 and 2 and then the index-15 text, in that
                                // order.
                                if (o > 15) {
                                    Log.e("stringBuilder", "分机" + (32 - o));
                                    stringBuilder.append("分机" + (32 - o));
                                } else if (o == 15) {
                                    stringBuilder.append("进水球阀开启不到位");
                                } else if (o == 14) {
                                    stringBuilder.append("进水球阀关闭不到位");
                                } else if (o == 13) {
                                    stringBuilder.append("冲洗球阀开启不到位");
                                } else if (o == 12) {
                                    stringBuilder.append("冲洗球阀关闭不到位");
                                } else if (o == 11) {
                                    stringBuilder.append("单次用水量超量");
                                } else if (o == 10) {
                                    stringBuilder.append("单次用水时间超时");
                                } else if (o == 9) {
                                    stringBuilder.append("单日用水异常");
                                } else if (o == 8) {
                                    stringBuilder.append("水压测漏异常");
                                } else if (o == 7) {
                                    stringBuilder.append("水温异常");
                                } else if (o == 6) {
                                    stringBuilder.append("水压异常");
                                } else if (o == 5) {
                                    stringBuilder.append("水质异常");
                                } else if (o == 4) {
                                    stringBuilder.append("系统电源异常");
                                }
                                break;
                        }
                    }

                    // When no bit matched, the marquee is cleared, so an earlier alarm does not
                    // stay on screen after it stops being reported.
                    if (stringBuilder.toString().length() != 0) {
                        String ss = stringBuilder.append("报警").toString();
                        tvMarqueeView.setText(ss);
                    } else {
                        tvMarqueeView.setText("");
                    }

                    // Pair 51 is the last one read, which is why a report needs at least 52 pairs.
                    Integer vv = Integer.parseInt(pairs.get(currentPoint++), 16);
                    Log.e("设备上报：", MiotlinkUtil.byteToStr(msg.obj.toString()));
                    break;
            }
        }
    };

}
