package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (Play services are not served here): a marker placed on the
 * map, with its position, title, snippet and icon.
 */
public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
