/* Stand-in for the Google Maps v1 add-on: keeps the requested centre and span; nothing moves on screen. */
package com.google.android.maps;

public class MapController {
    private GeoPoint center;
    private int latSpanE6;
    private int lonSpanE6;

    MapController() {
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        this.latSpanE6 = latSpanE6;
        this.lonSpanE6 = lonSpanE6;
    }
}
