package com.velvivia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the device location from the LocationManager's last known fixes (GPS or network).
 */
public class GPSTracker {
    private Context context;
    private LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reads a first fix right away, so the cached location may already be set when getLocation
        // is called.
        getLocation();
    }

    /**
     * True when the location permission is held and the GPS or network provider is on. Checked on
     * every call, so a permission granted later is seen.
     */
    public boolean canGetLocation() {
        if (locationManager == null) {
            return false;
        }
        // Either permission is enough; only when both are missing is false returned.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The newest last known fix of the enabled providers; keeps the previous one (possibly null)
     * when none is available.
     */
    public Location getLocation() {
        if (!canGetLocation()) {
            return location;
        }
        try {
            Location best = null;
            // GPS is listed first, but the newer fix is chosen whichever provider gave it.
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    // A GPS fix taken at 10:00 loses to a network fix taken at 10:05.
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
            }
            // If no provider has a fix, the earlier cached location is kept rather than cleared.
            if (best != null) {
                location = best;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }
}
