// Stand-in for the Baidu location SDK class com.baidu.location.LocationClient: location is a device
// that is not here. When the app asks for a fix the way it does (an option set, a listener
// registered, start()), the client reports one fixed plain location (FIX_LATITUDE, FIX_LONGITUDE)
// to that listener on the main thread, as the SDK delivers its fixes; no further fixes follow.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    /** The fixed location reported, in the bd09ll coordinates the app asks for. */
    public static final double FIX_LATITUDE = 22.543099, FIX_LONGITUDE = 114.057868;
    public static final float FIX_RADIUS = 30f;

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
        if (option != null && listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (started) listener.onReceiveLocation(new BDLocation(FIX_LATITUDE, FIX_LONGITUDE, FIX_RADIUS));
            });
        }
    }

    public void stop() {
        started = false;
    }
}
