/*
 * Map overlay that draws markers anchored at their bottom center. Added items are kept in a list,
 * which the overlay reads back through size and createItem.
 */
package com.cyvotia.app488826.overlay;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public final class MarkerOverlay extends ItemizedOverlay {

	private final ArrayList items;

	public MarkerOverlay(final Drawable marker) {
		super(boundCenterBottom(marker));
		this.items = new ArrayList();
	}

	public final void addItem(final OverlayItem item) {
		items.add(item);
		// populate must follow each add; without it the overlay does not pick up the new item.
		populate();
	}

	protected final OverlayItem createItem(final int i) {
		return (OverlayItem) items.get(i);
	}

	public final int size() {
		return items.size();
	}

}
