// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location). Location is a
// device: start() hands the registered listeners, on the main looper, the last fix Android's
// LocationManager holds (GPS first, then network). With no fix they get a TypeServerError
// location, as the SDK reports a failed fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = lastFix();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation lastFix() {
        BDLocation result = new BDLocation();
        result.setLocType(BDLocation.TypeServerError);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return result;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        int[] types = {BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation};
        for (int i = 0; i < providers.length; i++) {
            Location fix = null;
            try {
                fix = manager.getLastKnownLocation(providers[i]);
            } catch (SecurityException e) {
                fix = null;
            }
            if (fix != null) {
                result.setLocType(types[i]);
                result.setLatitude(fix.getLatitude());
                result.setLongitude(fix.getLongitude());
                return result;
            }
        }
        return result;
    }
}
