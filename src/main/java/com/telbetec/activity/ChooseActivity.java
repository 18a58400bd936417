/*
 * Screen for adding a device. onCreate sets the title, binds the views, turns Wi-Fi on if it is
 * off and reads the current IP. It then constructs a udpthread with the list, scan image, hint and
 * empty-state views; the scan button constructs another one with the same views. The scan image,
 * hint and empty label are static, so the static ChooseAdapter can reach them. Its constructor
 * hides the hint and empty label and clears the scan image's animation, so it must be created only
 * after initUi has set those fields. A wave animation runs only between onResume and onPause.
 */
package com.telbetec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetec.base.BaseActivity;
import com.telbetec.esptouch.EspTouchActivity;
import com.telbetec.utils.SpUtlis;
import com.telbetec.utils.WaveHelper;
import com.telbetec.utils.WaveView;
import com.telbetec.utils.udpthread;
import com.telbetec.www.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {
    private TextView add_device;
    private TextView share_device;
    private Animation animation;
    private static final String[] codes = { "UTF-8", "GBK", "GB2312","ISO-8895-1" };
    /**
     * The device's current IP as the integer returned by WifiInfo.getIpAddress, captured in
     * isWifi.
     */
    private int ipAddress;//捕获本地ip值

    private udpthread ut;
    private ListView choose_lv;
    /**
     * These views are static so the static ChooseAdapter can change them; they hold the most
     * recently created activity's views.
     */
    private static ImageView choose_scan_img;
    public static TextView choose_null;
    private static TextView choose_hint;
    private WaveHelper mWaveHelper;
    /**
     * The border colour carries an alpha component, and the border width of 0 is passed to
     * setBorder together with it.
     */
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        SetPageTitle("添加设备");
        initUi();
       //判断wifi是否可以使用没打开
        isWifi();
        // Created after initUi so that every view passed in is already bound.
        ut = new udpthread(this,choose_lv,choose_scan_img,choose_hint,choose_null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUi() {
        findViewById(R.id.choose_add).setOnClickListener(this);
        findViewById(R.id.choose_scan).setOnClickListener(this);
        choose_hint = (TextView) findViewById(R.id.choose_hint);
        choose_hint.setOnClickListener(this);
        choose_lv = (ListView) findViewById(R.id.choose_lv);
        //扫描动画图片
        choose_scan_img = (ImageView) findViewById(R.id.choose_scan_img);
        choose_null = (TextView) findViewById(R.id.choose_null);

        add_device = (TextView) findViewById(R.id.add_device);
        add_device.setOnClickListener(this);
        share_device = (TextView) findViewById(R.id.share_device);
        share_device.setOnClickListener(this);
        initAnimation();

        WaveView waveView = (WaveView) findViewById(R.id.wave);
        waveView.setBorder(mBorderWidth, mBorderColor);
        waveView.setWaveColor(
                Color.parseColor("#ACE6FE"),
                Color.parseColor("#51C5FA"));
        waveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveHelper = new WaveHelper(waveView);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The wave starts on resume and is cancelled in onPause, so it runs only while the screen
        // is in the foreground.
        mWaveHelper.start();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mWaveHelper.cancel();
    }

    private void initAnimation() {
        // The linear interpolator keeps the scan animation moving at a constant speed instead of
        // easing in and out.
        animation = AnimationUtils.loadAnimation(this, R.anim.scan);
        LinearInterpolator lir = new LinearInterpolator();
        //停止前一直运动差值
        animation.setInterpolator(lir);
    }

    private void isWifi() {
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // If Wi-Fi is off, this asks the manager to enable it and tells the user with a toast; the
        // connection info is read in either case.
        if (!manager.isWifiEnabled()) {
            manager.setWifiEnabled(true);
             Toast.makeText(this,"您的WIFI没有打开，我们已经帮您打开WIFI，请您选择无线网络连接",Toast.LENGTH_LONG).show();
        }
        WifiInfo wifiinfo= manager.getConnectionInfo();
        ipAddress =wifiinfo.getIpAddress();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_device:
            startActivity(new Intent(this, ChooseDetailActivity.class));
                break;
            case R.id.choose_scan:
                // Rescanning builds a new udpthread with the same views and replaces the field's
                // reference.
                ut = new udpthread(this,choose_lv,choose_scan_img,choose_hint,choose_null);
                break;
            case R.id.choose_hint:
                Intent intent = new Intent(this,EspTouchActivity.class);
                // The link flag is stored before EspTouchActivity starts, and this screen finishes
                // so back navigation does not return to it.
                SpUtlis.setLink(this,true);
                startActivity(intent);
                finish();
                break;
            case R.id.share_device:
            startActivity(new Intent(this, shareDeviceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the device list from maps, each of which must hold a "Title" entry. Constructing it
     * also hides the empty and hint labels and stops the scan image's animation.
     */
    public static class ChooseAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        private ArrayList<HashMap<String,Object>> listItem;
        private Context context;
         public ChooseAdapter(Context context,ArrayList<HashMap<String,Object>> listItem){
            this.listItem=listItem;
            this.context=context;
            this.mInflater=LayoutInflater.from(context);
            choose_null.setVisibility(View.GONE);
            choose_hint.setVisibility(View.GONE);
            choose_scan_img.clearAnimation();
        }

        @Override
        public int getCount() {
            // Returns the list size; the conditional gives the same value as size() in every case.
            return listItem.size()>0?listItem.size():0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored; the title comes from
            // the row map's "Title" entry via toString.
            convertView=mInflater.inflate(R.layout.choose_item,null);
            TextView ch_it_title = (TextView) convertView.findViewById(R.id.ch_it_title);
            ch_it_title.setText(listItem.get(position).get("Title").toString());
            return convertView;
        }
    }

}
