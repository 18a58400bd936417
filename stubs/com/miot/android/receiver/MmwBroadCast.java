// Stands in for com.miot.android.receiver.MmwBroadCast of the Miotlink IoT platform SDK: the
// receiver that hands device reports to the app. The app registers its MmwDevice here; the
// stand-in platform delivers each report to it on the main thread.
package com.miot.android.receiver;

import com.miot.android.listener.MmwDevice;

public class MmwBroadCast {

    public static volatile MmwDevice mmwDevice;
}
