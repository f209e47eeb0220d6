/*
 * Reads a cached last-known position once, in the constructor, and never updates it. When nothing
 * was found, both getters report 0.0, so canGetLocation tells that case apart from a real position
 * at 0, 0.
 */
package app.prefs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from the location providers (GPS first, then network).
 */
public class LocationTracker {

    private Location location;

    public LocationTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // The null test keeps the network provider from replacing a GPS fix. A disabled
                // provider, or one with no last fix, leaves the location null for the next
                // provider.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            } catch (SecurityException e) {
                // No location permission: no position.
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }
}
