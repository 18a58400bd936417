/*
 * Sets up process-wide services once at app start: the device service binding, Fresco image
 * loading, logging, multidex, a shared OkHttp client, location and vibrator handles, and the map
 * SDK. It also keeps a list of open activities so they can all be finished together. Activities
 * must register through addAcivity and leave through removeAcivity for closeAllAcivity to reach
 * them. The result callbacks of the implemented interface have empty bodies.
 */
package com.telbetec.base;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.location.service.LocationService;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.miot.android.BindService;
import com.miot.android.sdk.MiotlinkResult;
import com.miot.android.sdk.Miotlink_4004;
import com.telbetec.utils.KLog.KLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication implements MiotlinkResult {
    public LocationService locationService;
    public Vibrator mVibrator;
    ArrayList<Activity> activities = new ArrayList<Activity>();
    private Miotlink_4004 miotlink_4004 = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("MyApplication", "onCreate");

        // Starts the service binding first, passing this app's package name.
        BindService.getInstance(MyApplication.this).startBind(2, getPackageName());

        Fresco.initialize(this);
        //进行初始化
        KLog.init(true);

        MultiDex.install(this);
        //设置okhttp
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        SDKInitializer.initialize(getApplicationContext());
    }

    //将activity放到列表里面
    public void addAcivity(Activity activity) {
        // Duplicates are allowed, and remove drops only the first match, so an activity added
        // twice must be removed twice.
        activities.add(activity);
    }

    //退出时从列表里面移除activity
    public void removeAcivity(Activity activity) {
        activities.remove(activity);
    }

    //关闭程序时将所有的activity关闭
    public void closeAllAcivity() {
        if (activities.size() > 0) {
            // Finishing does not remove entries during the loop; clear afterwards empties the list
            // in one step.
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).finish();
            }
            activities.clear();
        }
    }

    /**
     * All four callbacks are empty, so results delivered here are ignored.
     */
    @Override
    public void Success(String s) {

    }

    @Override
    public void ConfigFail() {

    }

    @Override
    public void ObtainFaild() {

    }

    @Override
    public void MiotlinkAP_IP(String s) {

    }
}
