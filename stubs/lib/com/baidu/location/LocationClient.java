// Stand-in for the Baidu location SDK (com.baidu.location), written for this project: no positioning
// service; once started it reports the device location set in the app's resources (string-array
// "baidu_location": latitude, longitude, province, city, district, street, street number) to the
// registered listeners on the main thread. Without the location permission or with location off it
// reports a failed fix (coordinates Double.MIN_VALUE, no address), as the SDK does.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean on = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean allowed = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        int id = context.getResources().getIdentifier("baidu_location", "array", context.getPackageName());
        if (!on || !allowed || id == 0) {
            return location;
        }
        String[] set = context.getResources().getStringArray(id);
        location.latitude = Double.parseDouble(set[0]);
        location.longitude = Double.parseDouble(set[1]);
        if (option.isNeedAddress) {
            location.province = set[2];
            location.city = set[3];
            location.district = set[4];
            location.street = set[5];
            location.streetNumber = set[6];
        }
        return location;
    }
}
