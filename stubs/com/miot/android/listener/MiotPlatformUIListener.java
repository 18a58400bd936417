// Stands in for com.miot.android.listener.MiotPlatformUIListener of the Miotlink IoT platform SDK:
// the platform's UI callbacks, called on the main thread.
package com.miot.android.listener;

public interface MiotPlatformUIListener {

    void onReceiverDevice(String nMMWDevIndex, String hexCode) throws Exception;

    void onReceiverDeviceState(String deviceNumber, String state, String online) throws Exception;

    void serverDisconnected(int statusCode, String error, String callbackData) throws Exception;

    void onLogot(String msg) throws Exception;
}
