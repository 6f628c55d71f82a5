/* Stand-in for the Google Maps v1 add-on: a map view that renders no map, only a plain background. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private boolean builtInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public MapController getController() {
        return controller;
    }

    /** The live, mutable overlay list. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Only records the flag; the Maps add-on shows zoom buttons when set.
     */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }
}
