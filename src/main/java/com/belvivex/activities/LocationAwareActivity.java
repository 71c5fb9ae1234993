/*
 * Tracks the device's position for its subclasses and exposes it through the latitude and
 * longitude strings. onCreate picks the best provider and seeds the fields from its last known
 * location. onResume registers this activity for updates and onPause removes it, so updates arrive
 * only while the screen is in the foreground. Subclasses that override onLocationChanged need to
 * call super to keep the fields current.
 */
package com.belvivex.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Base of the screens that post the device's position, which they track as the dashboards do: the
 * last known fix first, then location updates while the screen is shown.
 */
public abstract class LocationAwareActivity extends AppCompatActivity implements LocationListener {

    /**
     * null until a first location arrives; after that, decimal strings of the latitude and
     * longitude doubles.
     */
    protected String latitude, longitude;
    private LocationManager locationManager;
    private String provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Passing false lets the best provider be chosen even if it is currently disabled.
        provider = locationManager.getBestProvider(new Criteria(), false);
        // Permission is only checked here, never requested; without it the fields stay null and no
        // updates are registered.
        if (hasLocationPermission()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Runs a subclass's override during super.onCreate, before that subclass's own
                // onCreate body.
                onLocationChanged(location);
            }
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasLocationPermission()) {
            // Asks for updates at most every 400 ms and only after a move of at least 1 metre.
            locationManager.requestLocationUpdates(provider, 400, 1, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
    }
}
