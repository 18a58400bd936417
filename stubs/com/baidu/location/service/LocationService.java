// Stand-in for com.baidu.location.service.LocationService (the Baidu location demo's service wrapper):
// the app only creates it; no location is asked for.
package com.baidu.location.service;

import android.content.Context;

public class LocationService {
    public LocationService(Context context) {
    }
}
