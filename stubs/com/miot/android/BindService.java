// Stands in for com.miot.android.BindService of the Miotlink IoT platform SDK (binds the app to the
// platform's connection). The stand-in platform runs in the app's own process (see MiotlinkPlatform),
// so there is no connection to bind and startBind has nothing to do.
package com.miot.android;

import android.content.Context;

public class BindService {

    private static BindService instance;

    public static synchronized BindService getInstance(Context ctx) {
        if (instance == null) {
            instance = new BindService();
        }
        return instance;
    }

    public void startBind(int kind, String packageName) {
    }
}
