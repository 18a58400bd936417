/*
 * Shows a device's water-usage and flushing settings, read from Intent extras, and sends changed
 * values to the device identified by the "puid" extra. Each tap on a settings row opens an
 * OptionPicker over a list built in initUI. A pick saves the chosen index through SpUtlis, updates
 * the visible labels and encodes the value as a hex frame wrapped in "F1F1" … "7E". sendDevice
 * passes that frame to MiotlinkPlatform on a worker thread and hands the result back to handler on
 * the main thread, which logs it. A confirmation dialog sends a fixed frame, and a numeric-entry
 * popup path builds a frame from typed input.
 */
package com.telbetec.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.miot.android.Result;
import com.miot.android.platform.MiotlinkPlatform;
import com.miot.android.util.MiotlinkUtil;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.toShopDialog;
import com.telbetec.www.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterSettingActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.rel_singleWaterMax)
    RelativeLayout relSingleWaterMax;
    @BindView(R.id.tv_singleWaterMax)
    TextView tvSingleWaterMax;
    @BindView(R.id.rel_singleWaterTimeMax)
    RelativeLayout relSingleWaterTimeMax;
    @BindView(R.id.tv_singleWaterTimeMax)
    TextView tvSingleWaterTimeMax;
    @BindView(R.id.rel_cleanInterval)
    RelativeLayout relCleanInterval;
    @BindView(R.id.tv_cleanInterval)
    TextView tvCleanInterval;
    @BindView(R.id.rel_cleanTime)
    RelativeLayout relCleanTime;
    @BindView(R.id.tv_cleanTime)
    TextView tvCleanTime;
    @BindView(R.id.rel_cleanDay)
    RelativeLayout relCleanDay;
    @BindView(R.id.tv_cleanDay)
    TextView tvCleanDay;
    @BindView(R.id.rel_cleanSeconds)
    RelativeLayout relCleanSeconds;
    @BindView(R.id.tv_cleanSeconds)
    TextView tvCleanSeconds;
    @BindView(R.id.set_test_now)
    RelativeLayout setTestNow;
    @BindView(R.id.rel_cleanSum)
    RelativeLayout relCleanSum;
    @BindView(R.id.tv_cleanSum)
    TextView tvCleanSum;
    @BindView(R.id.rel_cleanPercent)
    RelativeLayout relCleanPercent;
    @BindView(R.id.tv_cleanPercent)
    TextView tvCleanPercent;
    @BindView(R.id.tv_waterSum)
    TextView tvWaterSum;
    @BindView(R.id.set_salt)
    RelativeLayout setSalt;
    @BindView(R.id.set_quality)
    RelativeLayout setQuality;
    @BindView(R.id.rel_alertlifted)
    RelativeLayout relAlertlifted;
    @BindView(R.id.restart_System)
    RelativeLayout restartSystem;
    @BindView(R.id.set_exception)
    RelativeLayout setException;

    /**
     * Option lists for the pickers, filled once in initUI. SpUtlis stores the picked position, not
     * the value, so reordering or resizing a list changes what a stored index selects.
     */
    private ArrayList<String>cleanIntervalList;
    private ArrayList<String>cleanTimeList;
    private ArrayList<String>singleWaterMaxList;
    private ArrayList<String>singleWaterTimeMaxList;
    private ArrayList<String>cleanPercentList;
    /**
     * Remaining flush seconds; a field rather than a local because the countdown Runnable in
     * initUI reads and decrements it on every tick.
     */
    private int cleanSeconds;

    /**
     * Device id sent as "puId" with every frame; it is null if the launching Intent had no "puid"
     * extra.
     */
    private String Puid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_setting);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because initUI writes to the bound TextViews.
        initUI();
    }

    private void initUI() {
        Intent intent = getIntent();
        // Every int extra defaults to 0 when absent, so a missing value is displayed as 0 with its
        // unit.
        int cleanButton = intent.getIntExtra("cleanButton", 0);

        Puid = getIntent().getStringExtra("puid");

        int singleWaterMax = intent.getIntExtra("singleWaterMax", 0);
        // A limit of 0 or less is displayed as the unlimited label rather than "0升", matching the
        // 9999 case in singleWaterMax.
        if (singleWaterMax>0){
            tvSingleWaterMax.setText(singleWaterMax+"升");
        }else {
            tvSingleWaterMax.setText("无限量");
        }
        int singleWaterTimeMax = intent.getIntExtra("singleWaterTimeMax", 0);
        tvSingleWaterTimeMax.setText(singleWaterTimeMax+"分");
        int cleanInterval = intent.getIntExtra("cleanInterval", 0);
        tvCleanInterval.setText(cleanInterval+"天");
        int cleanTime = intent.getIntExtra("cleanTime", 0);
        tvCleanTime.setText(cleanTime+"秒");
        int cleanDay = intent.getIntExtra("cleanDay", 0);
        tvCleanDay.setText(cleanDay+"天");
        cleanSeconds = intent.getIntExtra("cleanSeconds", 0);
        // When cleanButton is 1, a per-second countdown runs on the main thread. Example with
        // cleanSeconds 3: ticks at 1s, 2s and 3s show 3, 2 and 1, each decrementing and reposting;
        // the 4s tick finds 0, shows "0秒" and stops reposting.
        if (cleanButton ==1){
            final Handler TimeHandler=new Handler();
            TimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The value is shown before it is decremented, so the label lags the field by
                    // one until the final tick.
                    if (cleanSeconds >0){
                        tvCleanSeconds.setText(cleanSeconds +"秒");
                        TimeHandler.postDelayed(this,1000);
                        cleanSeconds--;
                    }else {
                        tvCleanSeconds.setText("0秒");
                    }

                }
            },1000);
        }else {
            tvCleanSeconds.setText(cleanSeconds +"秒");
        }
        int cleanSum = intent.getIntExtra("cleanSum", 0);
        tvCleanSum.setText(cleanSum+"次");
        int cleanPercent = intent.getIntExtra("cleanPercent", 0);
        tvCleanPercent.setText(cleanPercent+"m³");
        int waterSum = intent.getIntExtra("waterSum", 0);
        // Building both BigDecimals from strings keeps the division exact before rounding. For
        // example, waterSum 12345 divided by 1000 is 12.345, which HALF_UP at 2 places turns into
        // 12.35, shown as "12.35m³".
        BigDecimal b = new BigDecimal(Double.toString(waterSum));
        BigDecimal m = new BigDecimal(Double.toString(1000));
        double flow = b.divide(m, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
        tvWaterSum.setText(flow+"m³");

        // Produces "1" to "45"; index 0 is 1 day.
        cleanIntervalList = new ArrayList<>();
        for (int i = 1; i <= 45; i++) {
            cleanIntervalList.add(i+"");
        }
        cleanTimeList = new ArrayList<>();
        for (int i = 15; i <= 60; i++) {
            cleanTimeList.add(i+"");
        }
        singleWaterMaxList = new ArrayList<>();
        // Produces "100" to "500" in steps of 100; "9999" is appended as the sixth entry and is
        // later shown as unlimited.
        for (int i = 100; i <= 500; i+=100) {
            singleWaterMaxList.add(i+"");
        }
        singleWaterMaxList.add("9999");
        singleWaterTimeMaxList = new ArrayList<>();
        // Produces "0" to "180" in steps of 15, 13 entries in total.
        for (int i = 0; i <= 180; i+=15) {
            singleWaterTimeMaxList.add(i+"");
        }
        cleanPercentList = new ArrayList<>();
        for (int i = 1; i <= 60; i++) {
            cleanPercentList.add(i+"");
        }

    }


    @OnClick({R.id.rel_singleWaterMax,R.id.rel_singleWaterTimeMax,R.id.rel_cleanInterval,R.id.rel_cleanTime,R.id.rel_cleanPercent,R.id.rel_alertlifted})
    public void onclick(View view){
        // Only the six ids listed in @OnClick reach this switch; any other id does nothing.
        switch (view.getId()){
            case R.id.rel_alertlifted:
                // onRestor runs only when the dialog's confirm action fires. The dialog cannot be
                // cancelled by back or outside touch.
                toShopDialog dialog = new toShopDialog(this, R.style.MyDialog, new toShopDialog.ITRestorDialog() {
                    @Override
                    public void onRestor() {
                        // A byte sum over this code is computed and logged, but the frame sent
                        // below is a fixed literal that does not depend on that sum.
                        String code = "0D0100";

                        int checkSum = 0;
                        int high = 0;
                        int low = 0;
                        // high and low each advance by two characters per pass, so every pass
                        // parses one two-digit hex byte; this relies on code having an even
                        // length.
                        for (int i = 0; i < code.length(); i += 2) {
                            if (i == 0) {
                                high = i;
                                low = i + 2;
                            } else {
                                high = high + 2;
                                low = low + 2;
                            }
                            checkSum = checkSum + Integer.parseInt(code.substring(high, low), 16);
                        }
                        String s1 = Integer.toHexString(checkSum % 256);

                        Log.e("checkSum:","F1F1"+code+s1+"7E");
                        sendDevice("F1F10D01010F7E");
                    }
                }, "解除报警");
                dialog.setTitle("是否解除报警？");
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rel_singleWaterMax:
                singleWaterMax();
                break;
            case R.id.rel_singleWaterTimeMax:
                singleWaterTimeMax();
                break;
            case R.id.rel_cleanInterval:
                cleanInterval();
                break;
            case R.id.rel_cleanTime:
                cleanTime();
                break;
            case R.id.rel_cleanPercent:
                cleanPercent();
                break;
        }
    }

    /**
     * Sends the water volume between flushes as command "0702" followed by a 2-byte value.
     */
    private void cleanPercent() {
        // The saved index preselects the last pick; it must stay within cleanPercentList's 60
        // entries.
        int index = SpUtlis.hasCleanPercent(FilterSettingActivity.this);
        OptionPicker picker = new OptionPicker(this, cleanPercentList);
        picker.setLabel("m³");
        picker.setTitleText("每用多少水冲洗一次");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(index);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // The index is persisted before sending, so the saved choice changes even if the
                // device send fails.
                SpUtlis.setCleanPercent(FilterSettingActivity.this, index);
                tvCleanPercent.setText(item+"m³");
                // The value is left-padded to 4 hex digits. For example, "5" becomes "5" and then
                // "0005", giving code "07020005".
                String s = Integer.toHexString(Integer.valueOf(item));
                if (s.length()<4){
                    int length = s.length();
                    for (int i = length; i < 4; i++) {
                        s="0"+s;
                    }
                }
                String code="0702"+s;

                int checkSum = 0;
                int high = 0;
                int low = 0;
                // The checksum is the sum of the code's bytes. For "07020005": 0x07+0x02+0x00+0x05
                // = 14, and 14 % 256 is "e", padded below to "0e".
                for (int i = 0; i < code.length(); i += 2) {
                    if (i == 0) {
                        high = i;
                        low = i + 2;
                    } else {
                        high = high + 2;
                        low = low + 2;
                    }
                    checkSum = checkSum + Integer.parseInt(code.substring(high, low), 16);
                }
                String s1 = Integer.toHexString(checkSum % 256);

                // Pads a single-digit checksum so the frame stays byte-aligned. The result is
                // "F1F1070200050e7E" for the example above.
                if (s1.length() == 1) {
                    s1 = "0" + s1;
                }
                Log.e("cleanPercent","F1F1"+code+s1+"7E");
                sendDevice("F1F1"+code+s1+"7E");
            }
        });
        picker.show();
    }

    /**
     * Sends the maximum minutes per use as command "0902" followed by a 2-byte value, using the
     * same padding and byte-sum checksum as cleanPercent.
     */
    private void singleWaterTimeMax() {
        int index = SpUtlis.hasSingleWaterTimeMax(FilterSettingActivity.this);
        OptionPicker picker = new OptionPicker(this, singleWaterTimeMaxList);
        picker.setLabel("分");
        picker.setTitleText("单次最大用水时间");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(index);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                SpUtlis.setSingleWaterTimeMax(FilterSettingActivity.this,index);
                tvSingleWaterTimeMax.setText(item+"分");
                // Example: 180 becomes "b4", padded to "00b4", so code is "090200b4". The sum is
                // 9+2+0+180 = 191, giving "bf" and the frame "F1F1090200b4bf7E".
                String s = Integer.toHexString(Integer.valueOf(item));
                if (s.length()<4){
                    int length = s.length();
                    for (int i = length; i < 4; i++) {
                        s="0"+s;
                    }
                }
                String code="0902"+s;

                int checkSum = 0;
                int high = 0;
                int low = 0;
                for (int i = 0; i < code.length(); i += 2) {
                    if (i == 0) {
                        high = i;
                        low = i + 2;
                    } else {
                        high = high + 2;
                        low = low + 2;
                    }
                    checkSum = checkSum + Integer.parseInt(code.substring(high, low), 16);
                }
                String s1 = Integer.toHexString(checkSum % 256);

                if (s1.length() == 1) {
                    s1 = "0" + s1;
                }
                Log.e("singleWaterMax","F1F1"+code+s1+"7E");
                sendDevice("F1F1"+code+s1+"7E");
            }
        });
        picker.show();
    }

    /**
     * Handles clicks from the popup's "ok" and "dimess" views. Only "ok" has a case; "dimess"
     * falls through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                // The popup title set in initPopu selects the command, so this string must match
                // the title passed there exactly.
                String title = tv_title.getText().toString();
                switch (title){
                    case "单次最大用水总量":
                        String intValue = setfcx_integer.getText().toString();
                        // An empty entry leaves the popup open and shows the "cannot be empty"
                        // toast instead of sending.
                        if (!TextUtils.isEmpty(intValue)){
                            popu.dismiss();
                            String s = Integer.toHexString(Integer.valueOf(intValue));
                            if (s.length()<4){
                                int length = s.length();
                                for (int i = length; i < 4; i++) {
                                    s="0"+s;
                                }
                            }
                            // The second 2-byte field is the entered value plus 10. Example: 300
                            // gives s "012c" and s1 "0136", so the frame is "F1F10802012c01367E",
                            // with no separate checksum byte.
                            String s1 = Integer.toHexString(Integer.valueOf(intValue)+10);
                            if (s1.length()<4){
                                int length = s1.length();
                                for (int i = length; i < 4; i++) {
                                    s1="0"+s1;
                                }
                            }
                            String code="0802"+s;
                            code+=s1;
                            Log.e("singleWaterMax","F1F1"+code+"7E");
                            sendDevice("F1F1"+code+"7E");
                        }else {
                            ShowToastUtils.showToast(this,"不能为空");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Popup state shared by initPopu, its TextWatcher and onClick. These fields are null until
     * initPopu runs.
     */
    private int enteredValue;
    private  PopupWindow popu;
    private View popuView;
    private TextView tv_title;
    private TextView tv_unit;
    private EditText setfcx_integer;
    private EditText setfcx_decimals;

    /**
     * Sends the per-use water volume as command "0802" followed by a 2-byte value, using the same
     * framing and checksum as cleanPercent.
     */
    private void singleWaterMax() {
        int index = SpUtlis.hasSingleWaterMax(FilterSettingActivity.this);
        OptionPicker picker = new OptionPicker(this, singleWaterMaxList);
        picker.setLabel("升");
        picker.setTitleText("单次最大用水总量");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(index);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                SpUtlis.setSingleWaterMax(FilterSettingActivity.this, index);
                // "9999" is the picker's unlimited entry, so its label matches the initUI display
                // for a limit of 0 or less.
                if ("9999".equals(item)){
                    tvSingleWaterMax.setText("无限量");
                }else {
                    tvSingleWaterMax.setText(item+"升");
                }

                // Example: 9999 becomes "270f", so code is "0802270f". The sum is
                // 0x08+0x02+0x27+0x0f = 64, giving "40" and the frame "F1F10802270f407E".
                String s = Integer.toHexString(Integer.valueOf(item));
                if (s.length()<4){
                    int length = s.length();
                    for (int i = length; i < 4; i++) {
                        s="0"+s;
                    }
                }
                String code="0802"+s;

                int checkSum = 0;
                int high = 0;
                int low = 0;
                for (int i = 0; i < code.length(); i += 2) {
                    if (i == 0) {
                        high = i;
                        low = i + 2;
                    } else {
                        high = high + 2;
                        low = low + 2;
                    }
                    checkSum = checkSum + Integer.parseInt(code.substring(high, low), 16);
                }
                String s1 = Integer.toHexString(checkSum % 256);

                if (s1.length() == 1) {
                    s1 = "0" + s1;
                }
                Log.e("singleWaterMax","F1F1"+code+s1+"7E");
                sendDevice("F1F1"+code+s1+"7E");
            }
        });
        picker.show();
    }
    /**
     * Builds the numeric-entry popup. title is both its title and the key that onClick switches on.
     * unit is the unit label. Only the integer field is shown.
     */
    private void initPopu(String title, String unit) {
        // A fresh view and PopupWindow are created on every call, replacing the fields that
        // onClick reads.
        popuView = getLayoutInflater().inflate(R.layout.setfcx, null);
        popu = new PopupWindow(popuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable together with setOutsideTouchable lets a touch outside
        // the popup dismiss it.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popu.setBackgroundDrawable(colorDrawable);
        popu.setOutsideTouchable(true);
        popu.setFocusable(true);
        popu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // On dismiss, the activity window's alpha is set back to fully opaque.
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });
        // Both popup buttons route to this activity's onClick(View), which switches on their ids.
        popuView.findViewById(R.id.dimess).setOnClickListener(this);
        popuView.findViewById(R.id.ok).setOnClickListener(this);
        tv_title=(TextView) popuView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_unit=(TextView) popuView.findViewById(R.id.tv_unit);
        tv_unit.setText(unit);
        setfcx_integer=(EditText) popuView.findViewById(R.id.setfcx_integer);
        // The length filter caps input at 4 characters.
        setfcx_integer.setFilters(new InputFilter[]{
                new  InputFilter.LengthFilter(4){
                }});
        TextView tv_decimal=(TextView) popuView.findViewById(R.id.tv_decimal);
        // The decimal label and field are hidden, so only whole numbers are entered.
        tv_decimal.setVisibility(View.GONE);
        setfcx_decimals=(EditText) popuView.findViewById(R.id.setfcx_decimals);
        setfcx_decimals.setVisibility(View.GONE);
        setfcx_integer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field resets enteredValue to 0, so it always reflects the current
                // integer text.
                if (TextUtils.isEmpty(s)) {
                    enteredValue = 0;
                } else {
                    int value = Integer.parseInt(String.valueOf(s));
                    // Values above 9999 are rewritten as "9999" and the cursor moves to the end.
                    // Because setText fires this watcher again, that second pass stores 9999.
                    if (value > 9999) {
                        setfcx_integer.setText("9999");
                        setfcx_integer.setSelection(setfcx_integer.getText().length());
                        ShowToastUtils.showToast(FilterSettingActivity.this,"不能大于99");
                    } else {
                        enteredValue = value;
                    }
                }
            }
        });


    }

    /**
     * Sends the flush duration in seconds as a one-byte frame.
     */
    private void cleanTime() {
        int index = SpUtlis.hasCleanTime(FilterSettingActivity.this);
        OptionPicker picker = new OptionPicker(this, cleanTimeList);
        picker.setLabel("秒");
        picker.setTitleText("设置每次冲洗时间");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(index);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                SpUtlis.setCleanTime(FilterSettingActivity.this, index);
                tvCleanTime.setText(item+"秒");
                // The picked duration also replaces the remaining-seconds label, but it does not
                // reset the cleanSeconds countdown field.
                tvCleanSeconds.setText(item+"秒");
                String s = Integer.toHexString(Integer.valueOf(item));
                // The trailing byte equals the byte sum 0x02+0x01+item = item+3. For 15 that is
                // "0f" and "12", giving "F1F102010f127E"; the largest item, 60, gives 63, which
                // still fits one byte.
                String s1 = Integer.toHexString(Integer.valueOf(item)+3);
                if (s.length()==1){
                    s="0"+s;
                }
                if (s1.length()==1){
                    s1="0"+s1;
                }

                Log.e("cleanTime","F1F10201"+s+s1+"7E");
                sendDevice("F1F10201"+s+s1+"7E");
            }
        });
        picker.show();
    }

    /**
     * Sends the number of days between flushes as a one-byte frame. The pick updates both the
     * interval and the day labels.
     */
    private void cleanInterval() {
        int index = SpUtlis.hasCleanInterval(FilterSettingActivity.this);
        OptionPicker picker = new OptionPicker(this, cleanIntervalList);
        picker.setLabel("天");
        picker.setTitleText("设置两次冲洗间隔");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(index);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                SpUtlis.setCleanInterval(FilterSettingActivity.this, index);
                tvCleanInterval.setText(item+"天");
                tvCleanDay.setText(item+"天");
                String s = Integer.toHexString(Integer.valueOf(item));
                // The trailing byte equals 0x03+0x01+item = item+4. For 45 that is "2d" and "31",
                // giving "F1F103012d317E".
                String s1 = Integer.toHexString(Integer.valueOf(item)+4);
                if (s.length()==1){
                    s="0"+s;
                }
                if (s1.length()==1){
                    s1="0"+s1;
                }
                Log.e("cleanInterval","F1F10301"+s+s1+"7E");
                sendDevice("F1F10301"+s+s1+"7E");
            }
        });
        picker.show();
    }


    /**
     * Shared with the worker thread started in sendDevice. result is overwritten by each send.
     */
    MiotlinkPlatform mmw_SDK = null;
    Map<String, Object> map = null;
    Result result = null;

    /**
     * Called on the main thread from picker and dialog callbacks. The send itself runs off the UI
     * thread.
     */
    private void sendDevice(final String data) {
        Log.e("sendDevice", "sendDevice");
        final Message msg = new Message();
        // A new MiotlinkPlatform is created on each call and assigned to the shared field that the
        // worker thread reads.
        mmw_SDK = new MiotlinkPlatform(this);
        // The payload keys are "puId" for the device id, "hexCode" left empty, and "uart" for the
        // framed hex string.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("puId", Puid);
        map.put("hexCode", "");
        map.put("uart", data);
        // Each call starts its own thread, so rapid picks can send concurrently, and their results
        // can arrive in any order.
        new Thread(){
            @Override
            public void run() {
                result = mmw_SDK.miotlinkPlatform_sendDevice(map);
                msg.what = 7;
                msg.obj = result;
                // Each Message is built per call and sent once. handler's callback then runs on
                // the Looper it was created on.
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Created during field initialization on the activity's thread, so handleMessage runs on the
     * main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 7 marks a sendDevice result; msg.obj is the Result, which is converted to a
            // string and logged.
            if (msg.what == 7) {
                Log.e("result测试:", MiotlinkUtil.byteToStr(msg.obj.toString()));
            }
        }
    };
}
