// Stands in for com.miot.android.listener.MmwDevice of the Miotlink IoT platform SDK: what the app
// implements to receive device reports (registered in MmwBroadCast.mmwDevice).
package com.miot.android.listener;

public interface MmwDevice {

    void reciverDevice(Integer puId, String data);

    void logout();

    void online(String puId, String online, String extra);
}
