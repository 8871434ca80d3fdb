package com.bralavio.teacher.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.api.ResultCallback;

/**
 * Device location from LocationManager (every enabled provider). Either one shared instance that
 * keeps listening until stopLocation, or an own instance that reports one fix to a callback.
 */
public class LocationUtils implements LocationListener {

    private static final long TIMEOUT_MILLIS = 10000;
    private static LocationUtils instance;

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Location location;
    private ResultCallback callback;
    private boolean listening;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            deliver();
        }
    };

    public LocationUtils(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The shared instance, listening (again) if it was stopped.
     */
    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        if (!instance.listening) {
            instance.requestLocation(null);
        }
        return instance;
    }

    /**
     * Starts listening. callback (may be null) is called once on the main thread: (0, Location)
     * with the first fix, or (1, null) when no fix came within 10 s or location is unavailable
     * (no enabled provider, no permission). A last known location counts as a first fix.
     */
    public void requestLocation(ResultCallback callback) {
        this.callback = callback;
        listening = true;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                manager.requestLocationUpdates(provider, 5000, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logger.error("LocationUtils", "no location permission: " + e.getMessage());
        }
        if (location != null) {
            handler.post(timeout);
        } else {
            handler.postDelayed(timeout, TIMEOUT_MILLIS);
        }
    }

    public Location getLocation() {
        return location;
    }

    /**
     * 0 when there is no fix yet.
     */
    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public void stopLocation() {
        listening = false;
        callback = null;
        handler.removeCallbacks(timeout);
        manager.removeUpdates(this);
    }

    private void deliver() {
        handler.removeCallbacks(timeout);
        if (this != instance) {
            listening = false;
            manager.removeUpdates(this);
        }
        if (callback != null) {
            ResultCallback c = callback;
            callback = null;
            c.onResult(location != null ? 0 : 1, location);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        deliver();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
