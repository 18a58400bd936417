// Stands in for com.miot.android.sdk.MiotlinkResult of the Miotlink IoT platform SDK: callbacks of
// the SDK's WiFi configuration, which the app implements and nothing calls.
package com.miot.android.sdk;

public interface MiotlinkResult {

    void Success(String s);

    void ConfigFail();

    void ObtainFaild();

    void MiotlinkAP_IP(String s);
}
