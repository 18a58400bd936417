/*
 * Turns the user's choices from pickers, a numeric popup and confirmation dialogs into
 * fixed-layout hex command frames for one device, and sends each frame through
 * PurifierActivity.mBlNetwork on a worker thread. The "code" intent extra decides which setting
 * rows are visible and clickable, and the "mac" extra names the target of every send. Each frame
 * builder follows the same steps. It appends the value bytes to a constant hex prefix and splits
 * the string into two-character pairs. It then appends the low byte of the sum of a middle range
 * of pairs and "de", then the low byte of the sum of every pair so far, and ends with "a5".
 * RM2Send posts the reply code to the Handler built in onCreate, which shows a success or error
 * toast on the main thread.
 */
package com.telbetec.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.TimePicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telbetec.base.BaseActivity;
import com.telbetec.utils.ActionSheet;
import com.telbetec.utils.RestorDialog;
import com.telbetec.utils.ShowToastUtils;
import com.telbetec.utils.SpUtlis;
import com.telbetec.www.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as the click listener for every setting row and for the popup's two buttons, with onClick
 * routing by view id. It is also the ActionSheet listener, which maps the two vacation-mode
 * buttons to dujia.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener , ActionSheet.ActionSheetListener{
    private RelativeLayout set_salt;
    private RelativeLayout set_quality;
    /**
     * Options "1" to "40" for the fcx day picker, so a picker index i stands for the value i + 1;
     * this is the index saved through SpUtlis.setfcx.
     */
    private ArrayList<String> list;
    /**
     * Options "0" to "120" for the lianxu minute picker, so here the picker index and the value
     * are equal.
     */
    private ArrayList<String> lianxuList;
    /**
     * Replaced by every initPopu call; the dimess and ok branches of onClick use whichever popup
     * was built last.
     */
    private PopupWindow popu;
    private View popuView;
    /**
     * Frame buffer shared by shunshi and fcxallTwo and fully overwritten on each call; dujia
     * declares its own local of the same name instead.
     */
    private String val;
    /**
     * Read from the intent with default 0. Values 1 to 4 each select a row layout in initUi; any
     * other value leaves the optional rows as the layout file defines them, with no click listener
     * on salt, lianxu or sunshi.
     */
    private int code;
    /**
     * Receives results from RM2Send's worker thread: what 0 means the reply code was 0, and what 1
     * carries the nonzero reply code in arg1.
     */
    private Handler handler;
    /**
     * onClick's ok branch switches on this text, so the titles passed to initPopu must match its
     * case labels character for character.
     */
    private TextView tvTitle;
    private TextView tvUnit;
    private EditText setfcx_decimals;
    private EditText setfcx_integer;
    /**
     * Passed unchanged to every RM2Send call; it stays null if the intent has no "mac" extra.
     */
    private String mac;
    /**
     * Updated by the popup's text watchers and only written to logs. shunshi and fcxallTwo re-read
     * the EditText text instead of using these fields.
     */
    private int enteredDecimals;
    private  int enteredInteger;
    private DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        SetPageTitle("设置");
        Intent intent = getIntent();
        // Must be read before initUi, because initUi branches on it to show or hide rows.
        code = intent.getIntExtra("code", 0);
        initUi();
        if (getIntent()!=null){
          mac = getIntent().getStringExtra("mac");
        }
        list =new ArrayList<>();
        // Fills "1" through "40" inclusive, giving 40 entries.
        for (int i=1;i<=40;i++){
            list.add(i+"");
        }
        lianxuList = new ArrayList<>();
        // Fills "0" through "120" inclusive, giving 121 entries, so an item's position equals its
        // number.
        for (int i=0;i<=120;i++){
            lianxuList.add(i+"");
        }
        // Built with no Looper argument, so it binds to the looper of the thread running onCreate,
        // the main thread. That lets the toasts below run even though RM2Send sends from a worker
        // thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        ShowToastUtils.showToast(SetActivity.this,"设置成功！");
                        break;
                    case 1:
                        int error = msg.arg1;
                        ShowToastUtils.showToast(SetActivity.this,"错误："+error);
                        break;
                }
            }
        };
         df = new DecimalFormat("#.0");
    }

    /**
     * Wires the rows that are always clickable, then lets code decide visibility and listeners for
     * the salt, lianxu, sunshi and dujia rows. set_dujia gets its listener in every case, but only
     * code 3 shows it.
     */
    private void initUi() {
        findViewById(R.id.set_time_now).setOnClickListener(this);
        findViewById(R.id.set_fcx).setOnClickListener(this);
        findViewById(R.id.set_fcx_all).setOnClickListener(this);
        findViewById(R.id.set_exception).setOnClickListener(this);
        RelativeLayout set_lianxu = (RelativeLayout) findViewById(R.id.set_lianxu);
        RelativeLayout set_sunshi = (RelativeLayout) findViewById(R.id.set_sunshi);
        findViewById(R.id.set_gongshui).setOnClickListener(this);
        RelativeLayout set_dujia = (RelativeLayout) findViewById(R.id.set_dujia);
        set_dujia.setOnClickListener(this);
        set_quality = (RelativeLayout) findViewById(R.id.set_quality);
        set_quality.setOnClickListener(this);
        set_salt = (RelativeLayout) findViewById(R.id.set_salt);
        // code 1 shows salt only, code 2 hides all four optional rows, code 3 shows all of them,
        // and code 4 shows lianxu and sunshi without salt. line_salt is hidden only in the two
        // branches that hide set_salt.
        if (code==1){
            set_salt.setVisibility(View.VISIBLE);
            set_salt.setOnClickListener(this);
            set_lianxu.setVisibility(View.GONE);
            set_sunshi.setVisibility(View.GONE);
            set_dujia.setVisibility(View.GONE);
        }else if (code == 2){
            set_salt.setVisibility(View.GONE);
            findViewById(R.id.line_salt).setVisibility(View.GONE);
            set_lianxu.setVisibility(View.GONE);
            set_sunshi.setVisibility(View.GONE);
            set_dujia.setVisibility(View.GONE);
        }else if (code == 3){
            set_salt.setVisibility(View.VISIBLE);
            set_salt.setOnClickListener(this);
            set_lianxu.setVisibility(View.VISIBLE);
            set_lianxu.setOnClickListener(this);
            set_sunshi.setVisibility(View.VISIBLE);
            set_sunshi.setOnClickListener(this);
            set_dujia.setVisibility(View.VISIBLE);
        }else if (code == 4){
            set_salt.setVisibility(View.GONE);
            findViewById(R.id.line_salt).setVisibility(View.GONE);
            set_lianxu.setVisibility(View.VISIBLE);
            set_lianxu.setOnClickListener(this);
            set_sunshi.setVisibility(View.VISIBLE);
            set_sunshi.setOnClickListener(this);
            set_dujia.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new PopupWindow from the setfcx layout on each call and rebinds tvTitle, tvUnit and
     * both EditTexts to the new views, so nothing typed in an earlier popup carries over. Callers
     * dim the window to alpha 0.4 after this returns. The dismiss listener set here restores alpha
     * 1 however the popup closes: an outside tap, dimess or ok.
     */
    private void initPopu(String title,String unit) {
        popuView = getLayoutInflater().inflate(R.layout.setfcx, null);
        popu = new PopupWindow(popuView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // ColorDrawable with a zero color value is fully transparent, so only the inflated layout
        // is visible.
        ColorDrawable dw = new ColorDrawable(0x0000);
        popu.setBackgroundDrawable(dw);
        popu.setOutsideTouchable(true); //设置可以点击
        popu.setFocusable(true); //获取焦点
        popu.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        // This second setSoftInputMode call replaces the value from the line above, so
        // ADJUST_RESIZE is the mode that takes effect.
        popu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        popuView.findViewById(R.id.dimess).setOnClickListener(this);
        popuView.findViewById(R.id.ok).setOnClickListener(this);
         tvTitle = (TextView) popuView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
         tvUnit = (TextView) popuView.findViewById(R.id.tv_unit);
        tvUnit.setText(unit);
        setfcx_integer = (EditText) popuView.findViewById(R.id.setfcx_integer);
        // In the sunshi popup the integer part is limited to one character, so it holds 0 to 9.
        // shunshi relies on this when it joins the integer and decimal digits.
        if ("瞬时流量关闭设置".equals(title)){
            InputFilter[] filters= {new InputFilter.LengthFilter(1)
            {
            }};
            setfcx_integer.setFilters(filters);
        }
        setfcx_decimals = (EditText) popuView.findViewById(R.id.setfcx_decimals);
        setfcx_decimals.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field resets the stored value to 0 rather than keeping the last
                // number.
                if (TextUtils.isEmpty(s)){
                    enteredDecimals = 0;
                }else {
                    int num = Integer.parseInt(s.toString());
                    // setText("99") fires afterTextChanged again with "99", and that nested call
                    // takes the else branch and stores 99. Typing "123" therefore ends with the
                    // field showing "99" and enteredDecimals equal to 99. setText moves the cursor
                    // to the start, so the selection is put back at the end.
                    if (num > 99) {
                        setfcx_decimals.setText("99");
                        Editable ea = setfcx_decimals.getText();
                        setfcx_decimals.setSelection(ea.length());//将光标追踪到内容的最后
                        ShowToastUtils.showToast(SetActivity.this, "不能大于99");

                    } else {
                        enteredDecimals = num;
                    }
                }
            }
        });
        setfcx_integer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same empty handling as the decimals watcher: an empty integer field stores 0.
                if (TextUtils.isEmpty(s)){
                    enteredInteger = 0;
                }else {
                    int num = Integer.parseInt(s.toString());
                    // The limit depends on the popup: 99 for 反冲洗总量设置 and 9 for 瞬时流量关闭设置. Any other
                    // title leaves enteredInteger unchanged.
                    if ("反冲洗总量设置".equals(title)) {
                        if (num > 99) {
                            // As in the decimals watcher, replacing the text re-enters this method
                            // with "99", which then stores the clamped value.
                            setfcx_integer.setText("99");
                            Editable ea = setfcx_integer.getText();
                            setfcx_integer.setSelection(ea.length());//将光标追踪到内容的最后
                            ShowToastUtils.showToast(SetActivity.this, "不能大于99");

                        } else {
                            enteredInteger = num;
                        }
                    } else if ("瞬时流量关闭设置".equals(title)) {
                        if (num > 9) {
                            // Clamps to "9"; the nested afterTextChanged call then stores 9.
                            setfcx_integer.setText("9");
                            Editable ea = setfcx_integer.getText();
                            setfcx_integer.setSelection(ea.length());//将光标追踪到内容的最后
                            ShowToastUtils.showToast(SetActivity.this, "不能大于9");

                        } else {
                            enteredInteger = num;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_time_now:
                onTime();
                break;
            case R.id.set_fcx:
                fcx();
                break;
            case R.id.set_fcx_all:
                // Popup for the two-byte total setting in m³. Its title must equal the ok branch's
                // case label so that fcxallTwo runs on confirm.
                initPopu("反冲洗总量设置","m³");
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Dims the activity behind the popup; the popup's dismiss listener sets alpha back
                // to 1.
                params.alpha = 0.4f; // 设置背景透明度
                getWindow().setAttributes(params);
                popu.setAnimationStyle(R.style.popwin_anim_style);
                popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.set_lianxu:
                lianxu();
                break;
            case R.id.set_salt:
                setSalt();
                break;
            case R.id.set_exception:
                setException();
                break;
            case R.id.set_sunshi:
                // Same popup flow as set_fcx_all, but the title selects the one-digit integer
                // filter in initPopu and the shunshi handler on confirm.
                initPopu("瞬时流量关闭设置","m³/h");
                WindowManager.LayoutParams params1 = getWindow().getAttributes();
                params1.alpha = 0.4f; // 设置背景透明度
                getWindow().setAttributes(params1);
                popu.setAnimationStyle(R.style.popwin_anim_style);
                popu.showAtLocation(popuView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.set_gongshui:
                gongshui();
                break;
            case R.id.set_dujia:
                // Sends the vacation-mode frame with value byte "01" only after the user taps the
                // positive button; the negative button just closes the dialog.
                new AlertDialog.Builder(this).setMessage("软水机较长时间停用时，启动度假模式将再生盐液吸入树脂层，可以更好的保护树脂和防止细菌的衍生。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dujia("01");
                    }
                }).setNegativeButton("取消",null).show();
                break;
            case R.id.dimess:
                popu.dismiss();
                break;
            case R.id.ok:
                // The popup title decides which frame is built. Both fields must be non-empty, so
                // a blank decimals field blocks the send even when the integer is set. The popup
                // is dismissed first, which also restores the window alpha, and then the handler
                // reads the text fields.
                String title = tvTitle.getText().toString();
                switch (title){
                    case "反冲洗总量设置":
                        if (!TextUtils.isEmpty(setfcx_integer.getText().toString())&&!TextUtils.isEmpty(setfcx_decimals.getText().toString())) {
                            popu.dismiss();
                            // String concatenation joins the two numbers without a separator, so
                            // 12 and 50 are logged as "de=1250".
                            Log.e("de", "de=" + enteredInteger + enteredDecimals);
                            fcxallTwo();
                        }else {
                            ShowToastUtils.showToast(this,"不能为空");
                        }
                        break;
                    case "瞬时流量关闭设置":
                        if (!TextUtils.isEmpty(setfcx_integer.getText().toString())&&!TextUtils.isEmpty(setfcx_decimals.getText().toString())) {
                            popu.dismiss();
                            Log.e("de", "de=" + enteredInteger + enteredDecimals);
                            shunshi();
                        }else {
                            ShowToastUtils.showToast(this,"不能为空");
                        }
                        break;
                }
                break;
            case R.id.set_quality:
                break;
        }
    }
    /**
     * Offers two vacation-mode choices; their order fixes the indexes handled in
     * onOtherButtonClick: 0 turns it on, 1 turns it off.
     */
    public void showActionSheet() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("开启度假模式", "关闭度假模式")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 sends value byte "01" and index 1 sends "00". In both cases the frame goes out
        // only from the RestorDialog callback, and the dialog cannot be cancelled with back.
        switch (index){
            case 0:
                RestorDialog restorDialog = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {

                    @Override
                    public void onRestor() {
                        dujia("01");
                    }
                });
                restorDialog.setTitle("如果您确认开启度假模式，请等待");
                restorDialog.setCancelable(false);
                restorDialog.show();
                restorDialog.setVisible(View.GONE);
                break;
            case 1:
                RestorDialog restorDialog2 = new RestorDialog(this, R.style.MyDialog, new RestorDialog.ITRestorDialog() {

                    @Override
                    public void onRestor() {
                        dujia("00");
                    }
                });
                restorDialog2.setTitle("如果您确认关闭度假模式，请等待");
                restorDialog2.setCancelable(false);
                restorDialog2.show();
                restorDialog2.setVisible(View.GONE);
                break;
        }
    }

    /**
     * data must be exactly two hex characters, or the pair split shifts every later byte. The
     * 22-pair prefix plus data and "00" fills pairs 0 to 23. The first sum covers pairs 17 to 23
     * and goes into pair 24, "de" is pair 25, and the second sum covers pairs 0 to 25 and goes
     * into pair 26. "a5" ends the 28-pair frame.
     */
    private void dujia(String data) {
        String val = "5a5c1c0000000000000000000100120900dffd091931"+data+"00";
        Log.e("val","val"+val);
        String outString[] = new String[100];
        int j = 0;
        // Steps two characters at a time. The bound length - 1 ignores a trailing odd character,
        // and the 100-slot array is far larger than the 28 pairs used here.
        for (int i = 0; i < val.length() - 1; i += 2) {
            outString[j] = (String) val.subSequence(i, i + 2);
            Log.e("outString", "outString=" + outString[j]);
            j++;
        }
        long sum2 = 0, sum3 = 0;
        // Sums the value-carrying tail of the frame, pairs 17 through 23, each read as an unsigned
        // hex byte.
        for (int i = 17; i <= 23; i++) {
            sum2 = Long.parseLong(outString[i], 16);
            sum3 += sum2;
        }
        // toHexString writes no leading zeros, and keeping the last two characters leaves the sum
        // modulo 256 once it reaches 0x100. For example, a sum of 0x2b7 becomes "b7".
        String sumStr = Long.toHexString(sum3);
        int te = sumStr.length();
        if (te > 2) {
            sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
        }
        val = "5a5c1c0000000000000000000100120900dffd091931"+data+"00" + sumStr + "de";
        Log.e("val","val" + val);
        j = 0;
        // Re-splits the extended string so pairs 24 and 25 now hold the first checksum and "de"
        // for the second sum.
        for (int i = 0; i < val.length() - 1; i += 2) {
            outString[j] = (String) val.subSequence(i, i + 2);
            Log.e("outString", "outString+=" + outString[j]);
            j++;
        }
        long sum2Str = 0;
        long sumStr2 = 0;
        // Sums the whole frame so far, including the first checksum and the "de" pair.
        for (int i = 0; i <= 25; i++) {
            Log.e("sum2", "sum2=" + outString[i]);
            sum2Str = Long.parseLong(outString[i], 16);
            sumStr2 += sum2Str;
        }
        Log.e("sum2", "sum2+=" + sumStr2);
        sumStr2 = Long.parseLong(sumStr2 + "");
        String sumStrTwo = Long.toHexString(sumStr2);
        te = sumStrTwo.length();
        if (te > 2) {
            sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
        }
        val = "5a5c1c0000000000000000000100120900dffd091931"+data+"00" + sumStr + "de" + sumStrTwo + "a5";
        Log.e("val=", "val=" + val);
        // Hands the finished frame to the worker-thread sender; the result appears as a toast
        // through handler.
        RM2Send(mac,val);
    }

    /**
     * Builds the same 28-pair layout as dujia, with fixed value bytes "0000" in pairs 22 and 23,
     * so only the prefix's last pair differs from the other one-value commands.
     */
    private void gongshui() {
        String valstr = "5a5c1c0000000000000000000100120900dffd091922";
        String val2 = "0000";
        String val3 = valstr + val2;
        Log.e("val", "val" + val3);
        String outString[] = new String[100];
        int j = 0;
        for (int i = 0; i < val3.length() - 1; i += 2) {
            outString[j] = (String) val3.subSequence(i, i + 2);
            Log.e("outString", "outString=" + outString[j]);
            j++;
        }
        long sum2 = 0, sum3 = 0;
        // Pairs 17 to 23 include both fixed "00" value bytes, so this sum covers only prefix
        // bytes.
        for (int i = 17; i <= 23; i++) {
            sum2 = Long.parseLong(outString[i], 16);
            sum3 += sum2;
        }
        String sumStr = Long.toHexString(sum3);
        int te = sumStr.length();
        if (te > 2) {
            sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
        }
        val3 = valstr + val2 + sumStr + "de";
        Log.e("val", "val" + val3);
        j = 0;
        for (int i = 0; i < val3.length() - 1; i += 2) {
            outString[j] = (String) val3.subSequence(i, i + 2);
            Log.e("outString", "outString+=" + outString[j]);
            j++;
        }
        long sum2Str = 0;
        long sumStr2 = 0;
        for (int i = 0; i <= 25; i++) {
            Log.e("sum2", "sum2=" + outString[i]);
            sum2Str = Long.parseLong(outString[i], 16);
            sumStr2 += sum2Str;
        }
        Log.e("sum2", "sum2+=" + sumStr2);
        sumStr2 = Long.parseLong(sumStr2 + "");
        String sumStrTwo = Long.toHexString(sumStr2);
        te = sumStrTwo.length();
        if (te > 2) {
            sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
        }
        val3 = valstr + val2 + sumStr + "de" + sumStrTwo + "a5";
        RM2Send(mac,val3);
    }

    /**
     * Sends the popup value as a two-byte count of hundredths. It reads the EditText text, not
     * enteredInteger and enteredDecimals. A one-character decimal is right-padded, so "5" means 50
     * hundredths. Example: "3" and "5" become "350", which is 350 = 0x15e.
     */
    private void shunshi() {
        Log.e("long","long===-"+enteredInteger+"-"+enteredDecimals);
        String intergerStr = setfcx_integer.getText().toString();
        String decimalsStr = setfcx_decimals.getText().toString();
        Log.e("sssssss",enteredInteger+","+enteredDecimals+","+intergerStr+","+decimalsStr);
        // Pads on the right, so "5" becomes "50" while "05" stays "05". The result is always a
        // two-digit hundredths part.
        if (decimalsStr.length()==1){
            decimalsStr+="0";
        }
        // The integer part is one digit because of the popup's LengthFilter, so the joined number
        // is at most 999 = 0x3e7, and at most three hex digits.
        long l1 = Long.parseLong(intergerStr+decimalsStr);
        String sumStrTwo;
        // Pads a single hex digit: integer "0" with decimals "05" gives 5, written as "05".
        if (Long.toHexString(l1).length()==1){
            sumStrTwo = "0"+Long.toHexString(l1);
        }else {
            sumStrTwo = Long.toHexString(l1);
        }
        // Both branches keep the frame at 48 hex characters, or 24 pairs. A three-digit hex value
        // such as "15e" follows a prefix ending in "0" to form "015e". A two-digit value such as
        // "fa" (from "250") follows the prefix ending in "00" to form "00fa".
        if (sumStrTwo.length()>2) {
            val = "5a5c1c0000000000000000000100120900dffd0919070"+sumStrTwo;
        }else {
            val = "5a5c1c0000000000000000000100120900dffd09190700"+sumStrTwo;
        }
        Log.e("val","val"+val);
        String outString[] = new String[100];
        int j = 0;
        for (int i = 0; i < val.length() - 1; i += 2) {
            outString[j] = val.subSequence(i, i + 2) + "";
            Log.e("outString", "outString=" + outString[j]);
            j++;
        }
        long sum2 = 0, sum3 = 0;
        // Pairs 22 and 23 now hold the two value bytes, so the first sum has the same range as the
        // one-value frames.
        for (int i = 17; i <= 23; i++) {
            sum2 = Long.parseLong(outString[i], 16);
            sum3 += sum2;
        }
        String sumStr = Long.toHexString(sum3);
        int te = sumStr.length();
        if (te > 2) {
            sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
        }
        // Rebuilds with the same prefix choice as above, so the value bytes stay aligned when the
        // checksum and "de" are appended.
        if (sumStrTwo.length()>2) {
            val = "5a5c1c0000000000000000000100120900dffd0919070"+sumStrTwo + sumStr + "de";
        }else {
            val = "5a5c1c0000000000000000000100120900dffd09190700"+sumStrTwo + sumStr + "de";
        }
        Log.e("val","val"+val);
        j = 0;
        for (int i = 0; i < val.length() - 1; i += 2) {
            outString[j] = val.subSequence(i, i + 2) + "";
            Log.e("outString", "outString+=" + outString[j]);
            j++;
        }
        long sum2Str = 0;
        long sumStr2 = 0;
        for (int i = 0; i <= 25; i++) {
            Log.e("sum2", "sum2=" + outString[i]);
            sum2Str = Long.parseLong(outString[i], 16);
            sumStr2 += sum2Str;
        }
        sumStr2 = Long.parseLong(sumStr2 + "");
        String sumStrTwo1 = Long.toHexString(sumStr2);
        te = sumStrTwo1.length();
        if (te > 2) {
            sumStrTwo1 = sumStrTwo1.substring(sumStrTwo1.length() - 2, sumStrTwo1.length());
        }
        // The final frame picks its prefix by the same length test, giving 28 pairs like dujia's
        // frame.
        if (sumStrTwo.length()>2) {
            val = "5a5c1c0000000000000000000100120900dffd0919070"+sumStrTwo+ sumStr + "de" + sumStrTwo1 + "a5";
        }else {
            val = "5a5c1c0000000000000000000100120900dffd09190700"+sumStrTwo+ sumStr + "de" + sumStrTwo1 + "a5";
        }
        Log.e("shunshi","val最后"+val);
        RM2Send(mac,val);
    }

    /**
     * Opens the minute picker at the index saved by SpUtlis. Because lianxuList holds 0 to 120 in
     * order, the saved index is also the minute count. Picking saves the new index, then sends the
     * minutes as one hex byte followed by "00".
     */
    private void lianxu() {
        int hasLianxu = SpUtlis.hasLianxu(this);
        OptionPicker picker = new OptionPicker(this, lianxuList);
        picker.setLabel("分钟");
        picker.setTitleText("连续出水时间设置");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(hasLianxu);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                SpUtlis.setLianxu(SetActivity.this, index);
                int i = Integer.parseInt(item);
                String val;
                // The largest option, 120, is 0x78, so the value always fits two hex characters.
                // Values below 16 get a leading zero, as 9 becomes "09", and 90 is "5a".
                if (Integer.toHexString(i).length() == 1) {
                    val = "0" + Integer.toHexString(i);
                } else {
                    val = "" + Integer.toHexString(i);
                }
                String val1 = "5a5c1c0000000000000000000100120900dffd091906"+val+"00";
                Log.e("val","val"+val1);
                String outString[] = new String[100];
                int j = 0;
                // Same pair split as the other builders; pairs 22 and 23 hold the minute byte and
                // "00".
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = (String) val1.subSequence(i1, i1 + 2);
                    Log.e("outString", "outString="+ outString[j]);
                    j++;
                }
                long sum2 = 0, sum3 = 0;
                for (int i1 = 17; i1 <= 23; i1++) {
                    sum2 = Long.parseLong(outString[i1], 16);
                    sum3 += sum2;
                }
                Log.e("sum:",sum3+"");
                String sumStr = Long.toHexString(sum3);
                int te = sumStr.length();
                if (te > 2) {
                    sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd091906"+val+"00"+sumStr+"de";
                Log.e("val","val"+val1);
                j = 0;
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = (String) val1.subSequence(i1, i1 + 2);
                    Log.e("outString", "outString+=" + outString[j]);
                    j++;
                }
                long sum2Str = 0;
                long sumStr2 = 0;
                // Second checksum over pairs 0 to 25, which include the first checksum at 24 and
                // "de" at 25.
                for (int i1 = 0; i1 <= 25; i1++) {
                    Log.e("sum2", "sum2=" + outString[i1]);
                    sum2Str = Long.parseLong(outString[i1], 16);
                    sumStr2 += sum2Str;
                }
                Log.e("sum2", "sum2+=" + sumStr2);
                sumStr2 = Long.parseLong(sumStr2 + "");
                String sumStrTwo = Long.toHexString(sumStr2);
                te = sumStrTwo.length();
                if (te > 2) {
                    sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd091906"+val+"00"+sumStr+"de" + sumStrTwo + "a5";
                Log.e("lianxu", val1 + ";");
                RM2Send(mac,val1);
            }
        });
        picker.show();
    }

    /**
     * Salt option from 10 to 100 kg in steps of 10. The picker index is saved through SpUtlis and
     * restored as the starting selection, and the kg number itself is sent as one hex byte
     * followed by "00".
     */
    private void setSalt() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "10", "20", "30", "40","50","60","70","80","90","100"
        });
        picker.setLabel("kg");
        picker.setTitleText("加盐提醒设置");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(16);
        picker.setSelectedIndex(SpUtlis.hassalt(this));
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                SpUtlis.setsalt(SetActivity.this,index);
                int i = Integer.parseInt(item);
                String val;
                // 10 becomes "0a" and 100 becomes "64"; no option reaches 256, so two characters
                // always suffice.
                if (Integer.toHexString(i).length()==1) {
                    val = "0"+Integer.toHexString(i);
                }else {
                    val = Integer.toHexString(i)+"";
                }
                String val1 = "5a5c1c0000000000000000000100120900dffd09192b"+val+"00";
                Log.e("val","val"+val1);
                String outString[] = new String[100];
                int j = 0;
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = (String) val1.subSequence(i1, i1 + 2);
                    Log.e("outString", "outString=" + outString[j]);
                    j++;
                }
                long sum2 = 0, sum3 = 0;
                for (int i1 = 17; i1 <= 23; i1++) {
                    sum2 = Long.parseLong(outString[i1], 16);
                    sum3 += sum2;
                }
                String sumStr = Long.toHexString(sum3);
                int te = sumStr.length();
                if (te > 2) {
                    sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd09192b"+val+"00"+sumStr+"de";
                Log.e("val","val"+val1);
                j = 0;
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = (String) val1.subSequence(i1, i1 + 2);
                    Log.e("outString", "outString+=" + outString[j]);
                    j++;
                }
                long sum2Str = 0;
                long sumStr2 = 0;
                for (int i1 = 0; i1 <= 25; i1++) {
                    Log.e("sum2", "sum2=" + outString[i1]);
                    sum2Str = Long.parseLong(outString[i1], 16);
                    sumStr2 += sum2Str;
                }
                Log.e("sum2", "sum2+=" + sumStr2);
                sumStr2 = Long.parseLong(sumStr2 + "");
                String sumStrTwo = Long.toHexString(sumStr2);
                te = sumStrTwo.length();
                if (te > 2) {
                    sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd09192b"+val+"00"+sumStr+"de" + sumStrTwo + "a5";
                RM2Send(mac,val1);
            }
        });
        picker.show();

    }

    /**
     * Opens a litre picker starting at index 2, which is "900". Picking only shows and logs the
     * chosen text: no frame is built or sent, and no selection is saved.
     */
    private void setException() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "300", "600", "900", "1200","1500","1800","2100","2500","2800","3000","3500","4000","4500","5000"
        });
        picker.setLabel("L(升)");
        picker.setTitleText("用水异常提醒设置");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(2);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                ShowToastUtils.showToast(SetActivity.this, item);
                Log.e("option:",item);
            }
        });
        picker.show();
    }

    /**
     * Sends the popup's total as two separate one-byte fields, integer then hundredths. The prefix
     * is 25 pairs, so the values sit at pairs 25 and 26. The first sum covers 17 to 26 and lands
     * at 27, "de" is 28, and the second sum covers 0 to 28 and lands at 29. The frame ends with
     * "a5" for 31 pairs.
     */
    private void fcxallTwo() {
        String intergerStr = setfcx_integer.getText().toString();
        String decimalsStr = setfcx_decimals.getText().toString();
        // Right-pads a one-digit decimal part as shunshi does, so "12" and "5" mean 12.50.
        if (decimalsStr.length()==1){
            decimalsStr+="0";
        }
        long  integer= Long.parseLong(intergerStr);
        long  decimals= Long.parseLong(decimalsStr);
        Log.e("long","long===-"+integer+"-"+decimals);
        String intergerStrFinal;
        // The watchers cap both parts at 99 = 0x63, so each field fits two hex characters.
        // Example: 12 and 50 become "0c" and "32".
        if (Long.toHexString(integer).length()==1){
            intergerStrFinal = "0"+Long.toHexString(integer);
        }else {
            intergerStrFinal = Long.toHexString(integer);
        }
        String decimalsStrFinal;
        if (Long.toHexString(decimals).length()==1){
            decimalsStrFinal = "0"+Long.toHexString(decimals);
        }else {
            decimalsStrFinal = Long.toHexString(decimals);
        }
        Log.e("long","long===+++"+intergerStrFinal+"-"+decimalsStrFinal);
        val = "5a5c1f0000000000000000000100120c00dffd0c192900002a"+intergerStrFinal+decimalsStrFinal;
        Log.e("val","val" + val);
        String outString[] = new String[100];
        int j = 0;
        for (int i = 0; i < val.length() - 1; i += 2) {
            outString[j] = (String) val.subSequence(i, i + 2);
            Log.e("outString", "outString=" + outString[j]);
            j++;
        }
        long sum2 = 0, sum3 = 0;
        // The range is wider than in the one-value frames because the prefix here is three pairs
        // longer.
        for (int i = 17; i <= 26; i++) {
            sum2 = Long.parseLong(outString[i], 16);
            sum3 += sum2;
        }
        String sumStr = Long.toHexString(sum3);
        int te = sumStr.length();
        if (te > 2) {
            sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
        }
        val = "5a5c1f0000000000000000000100120c00dffd0c192900002a"+intergerStrFinal+decimalsStrFinal+sumStr+"de";
        Log.e("val","val" + val);
        j = 0;
        for (int i = 0; i < val.length() - 1; i += 2) {
            outString[j] = (String) val.subSequence(i, i + 2);
            Log.e("outString", "outString+=" + outString[j]);
            j++;
        }
        long sum2Str = 0;
        long sumStr2 = 0;
        // Covers the prefix, both value bytes, the first checksum and "de": pairs 0 through 28.
        for (int i = 0; i <= 28; i++) {
            Log.e("sum2", "sum2=" + outString[i]);
            sum2Str = Long.parseLong(outString[i], 16);
            sumStr2 += sum2Str;
        }
        sumStr2 = Long.parseLong(sumStr2 + "");
        String sumStrTwo = Long.toHexString(sumStr2);
        te = sumStrTwo.length();
        if (te > 2) {
            sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
        }
        val = "5a5c1f0000000000000000000100120c00dffd0c192900002a"+intergerStrFinal+decimalsStrFinal+sumStr+"de" + sumStrTwo + "a5";
        Log.e("val","val最后"+val);
        RM2Send(mac,val);
    }


    /**
     * Builds the same 31-pair frame as fcxallTwo from a litre picker instead of the popup.
     * Dividing by 1000 turns litres into m³, and multiplying by 100 gives hundredths. Example:
     * "3500" gives 3.5, then 350.0, so the integer is 3 and the decimals are 50, sent as "03" and
     * "32".
     */
    private void fcxall() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "500", "1000", "2000", "3500","5000","6000","8000","9000","11000","13000","15000","19000","22200","25000"
        });
        picker.setLabel("L(升)");
        picker.setTitleText("反冲总量设置");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setSelectedIndex(2);
        picker.setTextSize(17);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                int i = Integer.parseInt(item);
                double data = (double) i/1000;
                Log.e("data","data==="+data);
                double num = data*100;
                // The casts truncate toward zero: integer is the whole m³ and decmals the leftover
                // hundredths.
                long  integer= (long) (num/100);
                long  decmals= (long) (num - integer*100);
                Log.e("long","long===-"+integer+"-"+decmals);
                String strFinalInteger;
                if (Long.toHexString(integer).length()==1){
                    strFinalInteger = "0"+Long.toHexString(integer);
                }else {
                    strFinalInteger = Long.toHexString(integer);
                }
                String strFinaldecmals;
                if (Long.toHexString(decmals).length()==1){
                    strFinaldecmals = "0"+Long.toHexString(decmals);
                }else {
                    strFinaldecmals = Long.toHexString(decmals);
                }
                Log.e("long","long===+++"+strFinalInteger+"-"+strFinaldecmals);
                String val1 = "5a5c1f0000000000000000000100120c00dffd0c192900002a"+strFinalInteger+strFinaldecmals;
                Log.e("val","val" + val1);
                String outString[] = new String[100];
                int j = 0;
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = (String) val1.subSequence(i1, i1 + 2);
                    Log.e("outString", "outString=" + outString[j]);
                    j++;
                }
                long sum2 = 0, sum3 = 0;
                // First checksum over pairs 17 to 26; the two value bytes are pairs 25 and 26.
                for (int i1 = 17; i1 <= 26; i1++) {
                    sum2 = Long.parseLong(outString[i1], 16);
                    sum3 += sum2;
                }
                String sumStr = Long.toHexString(sum3);
                int te = sumStr.length();
                if (te > 2) {
                    sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
                }
                val1 = "5a5c1f0000000000000000000100120c00dffd0c192900002a"+strFinalInteger+strFinaldecmals+sumStr+"de";
                Log.e("val","val" + val1);
                j = 0;
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = (String) val1.subSequence(i1, i1 + 2);
                    Log.e("outString", "outString+=" + outString[j]);
                    j++;
                }
                long sum2Str = 0;
                long sumStr2 = 0;
                for (int i1 = 0; i1 <= 28; i1++) {
                    Log.e("sum2", "sum2=" + outString[i1]);
                    sum2Str = Long.parseLong(outString[i1], 16);
                    sumStr2 += sum2Str;
                }
                String sumStrTwo = Long.toHexString(sumStr2);
                te = sumStrTwo.length();
                if (te > 2) {
                    sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
                }
                val1 = "5a5c1f0000000000000000000100120c00dffd0c192900002a"+strFinalInteger+strFinaldecmals+sumStr+"de" + sumStrTwo + "a5";
                Log.e("val","val最后"+val1);
                RM2Send(mac,val1);
            }
        });
        picker.show();
    }

    /**
     * Day picker starting at the saved index. Because list starts at "1", index i means i + 1
     * days. Picking saves the index and sends the day count as one hex byte followed by "00".
     */
    private void fcx() {
        int hasfcx = SpUtlis.hasfcx(this);
        OptionPicker picker = new OptionPicker(this, list);
        picker.setLabel("天");
        picker.setTitleText("反冲洗时间设置");
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setSelectedIndex(hasfcx);
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                SpUtlis.setfcx(SetActivity.this, index);
                int i = Integer.parseInt(item);
                String val;
                // The largest option, 40, is 0x28; single hex digits get a leading zero, so 5
                // becomes "05".
                if (Integer.toHexString(i).length() == 1) {
                    val = "0" + Integer.toHexString(i);
                } else {
                    val = "" + Integer.toHexString(i);
                }
                String val1 = "5a5c1c0000000000000000000100120900dffd091917"+val+"00";
                Log.e("val","val"+val1);
                String outString[] = new String[100];
                int j = 0;
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = val1.subSequence(i1, i1 + 2)  +"";
                    Log.e("outString", "outString=" + outString[j]);
                    j++;
                }
                long sum2 = 0, sum3 = 0;
                // Same checksum range as the other one-value frames, pairs 17 to 23.
                for (int i1 = 17; i1 <= 23; i1++) {
                    sum2 = Long.parseLong(outString[i1], 16);
                    sum3 += sum2;
                }
                String sumStr = Long.toHexString(sum3);
                int te = sumStr.length();
                if (te > 2) {
                    sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd091917"+val+"00"+sumStr+"de";
                Log.e("val","val"+val1);
                j = 0;
                for (int i1 = 0; i1 < val1.length() - 1; i1 += 2) {
                    outString[j] = val1.subSequence(i1, i1 + 2) + "";
                    Log.e("outString", "outString+=" + outString[j]);
                    j++;
                }
                long sum2Str = 0;
                long sumStr2 = 0;
                for (int i1 = 0; i1 <= 25; i1++) {
                    Log.e("sum2", "sum2=" + outString[i1]);
                    sum2Str = Long.parseLong(outString[i1], 16);
                    sumStr2 += sum2Str;
                }
                Log.e("sum2", "sum2+=" + sumStr2);
                sumStr2 = Long.parseLong(sumStr2 + "");
                String sumStrTwo = Long.toHexString(sumStr2);
                te = sumStrTwo.length();
                if (te > 2) {
                    sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd091917"+val+"00"+ sumStr + "de" + sumStrTwo  + "a5";
                Log.e("valvalvalval:",val1+"");
                RM2Send(mac,val1);
            }
        });
        picker.show();
    }

    /**
     * Sends the picked hour and minute as two one-byte fields in pairs 22 and 23. No "00" filler
     * is needed, so the frame has the same 28-pair shape as dujia's.
     */
    public void onTime() {
        TimePicker picker = new TimePicker(this, 0);
        picker.setAnimationStyle(R.style.popwin_anim_style);
        picker.setTitleText("现在时间设置");
        picker.setCancelTextColor(getResources().getColor(R.color.login));
        picker.setTitleTextColor(getResources().getColor(R.color.login));
        picker.setSubmitTextColor(getResources().getColor(R.color.btn_bacg));
        picker.setCancelText("X");
        picker.setSubmitText("确定");
        picker.setTextSize(17);
        picker.setLineColor(getResources().getColor(R.color.login));
        picker.setTextColor(getResources().getColor(R.color.login));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                int hours = Integer.parseInt(hour);
                int minutes = Integer.parseInt(minute);
                String valToOneStr;
                // Each part is padded to two hex characters. Example: 13:05 gives hour "0d" and
                // minute "05", so the value bytes are "0d05".
                if (Integer.toHexString(hours).length() == 1) {
                    valToOneStr = "0" + Integer.toHexString(hours);
                } else {
                    valToOneStr = "" + Integer.toHexString(hours);
                }
                String valToTwoStr;
                if (Integer.toHexString(minutes).length() == 1) {
                    valToTwoStr = "0" + Integer.toHexString(minutes);
                } else {
                    valToTwoStr = "" + Integer.toHexString(minutes);
                }
                String val1 = "5a5c1c0000000000000000000100120900dffd091904"+valToOneStr+valToTwoStr;
                String outString[] = new String[100];
                int j = 0;
                for (int i = 0; i < val1.length() - 1; i += 2) {
                    outString[j] = val1.subSequence(i, i + 2) + "";
                    j++;
                }
                long sum2 = 0, sum3 = 0;
                // Pairs 17 to 23 end with the hour and minute bytes.
                for (int i = 17; i <= 23; i++) {
                    sum2 = Long.parseLong(outString[i], 16);
                    sum3 += sum2;
                }
                String sumStr = Long.toHexString(sum3);
                int te = sumStr.length();
                if (te > 2) {
                    sumStr = sumStr.substring(sumStr.length() - 2, sumStr.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd091904"+valToOneStr+valToTwoStr+sumStr+"de";
                j = 0;
                for (int i = 0; i < val1.length() - 1; i += 2) {
                    outString[j] = val1.subSequence(i, i + 2) + "";
                    j++;
                }
                long sum2Str = 0;
                long sumStr2 = 0;
                // Second checksum over pairs 0 to 25, with the first checksum at 24 and "de" at
                // 25.
                for (int i = 0; i <= 25; i++) {
                    sum2Str = Long.parseLong(outString[i], 16);
                    sumStr2 += sum2Str;
                }
                String sumStrTwo = Long.toHexString(sumStr2);
                te = sumStrTwo.length();
                if (te > 2) {
                    sumStrTwo = sumStrTwo.substring(sumStrTwo.length() - 2, sumStrTwo.length());
                }
                val1 = "5a5c1c0000000000000000000100120900dffd091904"+valToOneStr+valToTwoStr+sumStr+"de" + sumStrTwo + "a5";
                RM2Send(mac,val1);
            }
        });
        picker.show();
    }

    /**
     * Runs the blocking requestDispatch call on a new thread for each send, so several quick sends
     * can overlap. The Message is created on the calling thread, filled on the worker, and
     * delivered through handler on the main thread. The mac parameter hides the field of the same
     * name, and callers always pass the field.
     */
    private void RM2Send(String mac,String data) {

        final Message msg = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonData = new JsonObject();
                JsonObject params = new JsonObject();
                // The request is a JSON object with api_id 9000, the "passthrough" command, string
                // format, the target mac and the hex frame as data.
                jsonData.addProperty(PurifierActivity.api_id,9000);
                jsonData.addProperty(PurifierActivity.command,"passthrough");
                jsonData.addProperty("format","string");
                jsonData.addProperty("mac",mac);
                jsonData.addProperty("data",data);
                Log.e("outString","data="+data);
                String outString = PurifierActivity.mBlNetwork.requestDispatch(jsonData.toString());
                Log.e("outString","outString="+outString);
                JsonParser jp = new JsonParser();
                // The reply is parsed as a JSON object, and its integer under LoginActivity.CODE
                // decides the toast: 0 shows success, and any other value is shown as the error
                // number.
                JsonObject jobject= jp.parse(outString).getAsJsonObject();
                int code = jobject.get(LoginActivity.CODE).getAsInt();
                if (code==0) {
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    msg.what = 1;
                    msg.arg1 = code;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
}
