/* Stand-in for the Google Maps v1 add-on: base type for things put on a map. */
package com.google.android.maps;

public abstract class Overlay {
}
