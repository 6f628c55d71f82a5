/*
 * Keeps the latest location fix from the network provider. onInit registers this module for
 * updates only when coarse location permission is granted, using zero minimum time and distance.
 * onLocationChanged stores each fix, and getLastLocation returns it. The value is null until the
 * first fix arrives, and stays null when permission is missing.
 */
package com.cyvotia.app488826.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class LocationModule extends BaseModule implements LocationListener {

    private Location lastLocation;
    private LocationManager locationManager;
    
    @Override
    protected final boolean onInit(Context context) {
        final String loc_perm = "android.permission.ACCESS_COARSE_LOCATION";
        final boolean hasPerm = context.getPackageManager().checkPermission(loc_perm, context.getPackageName()) 
            == PackageManager.PERMISSION_GRANTED;
        if (hasPerm) {
            // "location" is the value of Context.LOCATION_SERVICE.
            locationManager = (LocationManager)context.getSystemService("location");
            locationManager.requestLocationUpdates("network", 0, 0, this);
        }
        
        return true;
    }

    @Override
    protected final void onRelease(Context context) {
        // Ends the updates onInit asked for, through the same manager, so a later init does not
        // register a second time.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    @Override
    public final void onLocationChanged(Location location) {
        lastLocation = location;
    }
    
    public final Location getLastLocation() {
        return lastLocation;
    }
    
    /**
     * Provider and status callbacks are ignored; only the fixes are kept.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
