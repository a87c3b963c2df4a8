/*
 * Exposes the coordinates of the LocationService instance obtained for the given activity; each
 * getter reads the service's field at the moment of the call and copies nothing.
 */
package com.galmetra.util;

import android.app.Activity;

import com.galmetra.metanoitalia.util.LocationService;

/**
 * Posizione dell'utente letta da LocationService; senza fix restano 0.0.
 */
public class GPSTracker {

	private LocationService locationService;

	public GPSTracker(Activity act) {
		this.locationService = LocationService.getInstance(act, act);
	}

	public double getLatitude() {
		return locationService.latitude;
	}

	public double getLongitude() {
		return locationService.longitude;
	}
}
