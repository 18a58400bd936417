// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu Map SDK): keeps the application context it is
// given, which BMapManager.getContext() hands out.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.context = context;
    }
}
