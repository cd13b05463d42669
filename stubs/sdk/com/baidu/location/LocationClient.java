// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient: location is a device
// that is not here, so the client keeps its option and listener and delivers no fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    private LocationClientOption option;
    private BDAbstractLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
