/*
 * Shows one marker on a Google map at the latitude and longitude passed as string extras, titled
 * with the caption, centred and zoomed to a small span. The coordinates are kept in fields so the
 * find-address menu item can reverse-geocode them and hand the first address to a maps app as a
 * geo search. A result for request code 9000 finishes the screen.
 */
package com.cyvotia.app488826.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app488826.R;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.overlay.MarkerOverlay;
import com.cyvotia.app488826.utils.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	/**
	 * Degrees as parsed from the extras; written in onCreate and read when geocoding.
	 */
	private double latitude, longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.feed_map_view);

		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);
		
		//get data from Bundle
		String ls_long = getIntent().getExtras().getString("long");
		String ls_lat = getIntent().getExtras().getString("lat");
		String title = getIntent().getExtras().getString("caption");
		
		// Double.parseDouble throws on a missing or non-numeric extra, which stops onCreate.
		longitude = Double.parseDouble(ls_long);
		latitude = Double.parseDouble(ls_lat);
		
		Double m_long = longitude*1E6;
		Double m_lat = latitude*1E6;
		
		// GeoPoint takes microdegrees: a latitude of 51.5 becomes 51500000, and intValue truncates
		// any fraction left after scaling.
		GeoPoint point = new GeoPoint(m_lat.intValue(),m_long.intValue());
		
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
		MarkerOverlay mapOverlay = new MarkerOverlay(drawable);
		OverlayItem item = new OverlayItem(point, title, title);
		
		MapController map_cont = mapView.getController();
		map_cont.animateTo(point);
		// The span is also in microdegrees, so 10000 asks for about 0.01 degree each way.
		map_cont.zoomToSpan(10000, 10000);
		
		mapOverlay.addItem(item);
		mapOverlays.add(mapOverlay);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.map_context_menu,menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnu_find_address: {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		    try {
				// At most one address is requested, and an empty list leaves the screen unchanged.
				List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

				if (addresses.size() > 0) {
			        	 String loc = AddressFormatter.format(addresses.get(0));
			        	 // The "geo:0,0?q=" form passes the formatted address to a maps app as a
			        	 // search query, encoded so that a '#' or '&' in it stays part of the query.
			        	 loc = "geo:0,0?q=" + Uri.encode(loc, " ");
			        	 // The second argument to Uri.encode keeps spaces unencoded in the query.
			        	 startActivity(new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(loc)));
				}
			}
		    catch (IOException e) {
				ErrorReporter.report(e);
			}
			// The item counts as handled even when the lookup fails or finds nothing.
			return true;
		}
	    }
		return false;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9000) {
        	finish();
        }
    }
}
