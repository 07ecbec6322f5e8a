/*
 * A started, unbound service that registers itself as listener on every enabled location provider
 * and writes each fix into Settings. startIt passes the interval in minutes; each onStartCommand
 * drops the old registrations and registers again with the new interval, and onDestroy
 * unregisters.
 */
package com.zalsano.eftelingevents.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.zalsano.eftelingevents.core.Settings;

/**
 * Listens to the enabled location providers and keeps the last fix in Settings under
 * "last_location" as "latitude,longitude".
 */
public class LocationTrackingService extends Service implements LocationListener {

    /**
     * Starts tracking with a fix at most every given number of minutes.
     */
    public static void startIt(Context context, int minutes) {
        context.startService(new Intent(context, LocationTrackingService.class).putExtra("minutes", minutes));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Minutes to milliseconds: 5 gives 300000. A null intent, as on a sticky restart, falls
        // back to 1 minute.
        long interval = 60000L * (intent == null ? 1 : intent.getIntExtra("minutes", 1));
        // Clears earlier registrations so a repeated startIt leaves only the currently enabled
        // providers at the new interval.
        lm.removeUpdates(this);
        try {
            for (String provider : lm.getProviders(true)) {
                // Minimum distance 0: updates come by time alone.
                lm.requestLocationUpdates(provider, interval, 0, this);
            }
        } catch (SecurityException e) {
            // Without location permission the service stops, and START_NOT_STICKY keeps the system
            // from restarting it.
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        Settings.get(this).putString("last_location", location.getLatitude() + "," + location.getLongitude());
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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
