/* Stand-in for the Google Maps Android API (see GoogleMap): what a new marker holds. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
