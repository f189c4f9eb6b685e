/*
 * Gets one device location for a host activity. requestLocation listens on whichever of the GPS
 * and network providers is enabled, and the first fix from either goes to the callback, after
 * which both listeners are removed and the timer is cancelled. If no fix arrives within 30
 * seconds, a timer task stops listening and reports the newer of the two last known locations, or
 * null. The provider flags, manager, callback and timer are shared by these paths. When neither
 * provider is enabled, the callback is never called.
 */
package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class LocationServiceActivity extends Activity {

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    LocationManager locationManager;
    Activity hostActivity;
    LocationCallback callback;
    Timer timer;

    /**
     * Receives the result. The location is null when the timeout fallback finds no cached fix.
     */
    public abstract static class LocationCallback {
        public abstract void onLocationFound (Location location);
    }

    /**
     * The location manager is fetched once and reused on later calls. A provider whose enabled
     * check throws keeps its previous flag, which is false on first use. Zero time and distance
     * intervals ask for every update.
     */
    public void requestLocation (Activity hostActivity, LocationCallback cb) {
        this.hostActivity = hostActivity;
        this.callback = cb;
        if (this.locationManager == null)
            this.locationManager = (LocationManager) this.hostActivity.getSystemService(Context.LOCATION_SERVICE);
        try { this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch (Exception ignored) {}
        try { this.networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch (Exception ignored) {}

        if (this.gpsEnabled || this.networkEnabled) {
            if (this.gpsEnabled) {
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, gpsListener);
            }
            if (this.networkEnabled) {
                this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, networkListener);
            }
            this.timer = new Timer();
            this.timer.schedule(new FallbackLocationTask(), 30000L);
        }
    }

    LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cancelling the timer first stops the fallback task from also reporting. Both
            // listeners are then removed so that no later fix is delivered.
            timer.cancel();
            callback.onLocationFound(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Mirrors gpsListener with the roles of the two listeners swapped.
            timer.cancel();
            callback.onLocationFound(location);
            locationManager.removeUpdates(this);
            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onProviderDisabled(String provider) {}
        @Override
        public void onProviderEnabled(String provider) {}
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    // After the timeout, falls back to the most recent last known location
    class FallbackLocationTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so the callback is called there too. The
            // listeners are removed before the cached fixes are read.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);

            Location netLoc = null;
            Location gpsLoc = null;

            if (gpsEnabled) gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (networkEnabled) netLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // The newer fix wins. For example, GPS time 1000 and network time 2000 reports the
            // network fix; equal times also report the network fix, because the comparison is
            // strict.
            if (gpsLoc != null && netLoc != null) {
                if (gpsLoc.getTime() > netLoc.getTime()) callback.onLocationFound(gpsLoc);
                else callback.onLocationFound(netLoc);
                return;
            }
            if (gpsLoc != null) callback.onLocationFound(gpsLoc);
            else if (netLoc != null) callback.onLocationFound(netLoc);
            else callback.onLocationFound(null);
        }
    }

}
