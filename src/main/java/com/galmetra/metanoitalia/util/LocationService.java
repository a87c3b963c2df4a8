package com.galmetra.metanoitalia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 
 * la classe che fa il setup di LocationService e restituisce la latitudine
 * 
 * @category Class
 */
public class LocationService implements LocationListener {
	/**
	 * Zero distance and zero time ask each provider for every update it can deliver, with no
	 * throttling.
	 */
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
	private static final long MIN_TIME_BW_UPDATES = 0;

	private static final boolean forceNetwork = false;

	public static Context context;
	public static Activity activity;
	private static LocationService instance = null; // Singleton

	private LocationManager locationManager;
	public Location location;
	public double latitude = 0.0;
	public double longitude = 0.0;
	public boolean isGPSEnabled;
	public boolean isNetworkEnabled;
	public boolean locationServiceAvailable;

	private LocationService(Context context) {
		initLocationService(context);
	}

	public static final int PERMISSION_REQUEST_CODE = 1;

	/**
	 * Only PERMISSION_REQUEST_CODE is handled, and the result does not change the instance already
	 * created.
	 */
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQUEST_CODE: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// all right!
			}
			return;
		}
		}
	}

	/** Singleton **/
	public static LocationService getInstance(Context context,
			Activity actin) {
		// The instance is built once, with the first context, and again only after removeUpdates.
		// Later calls replace the static context and activity but never re-read provider status.
		if (instance == null) {
			instance = new LocationService(context);
		}
		LocationService.context = context;
		activity = actin;
		return instance;
	}

	/**
	 * Toglie gli aggiornamenti di posizione dell'istanza; la prossima getInstance ne crea
	 * una nuova, che li richiede di nuovo.
	 */
	public static void removeUpdates() {
		if (instance != null && instance.locationManager != null)
			instance.locationManager.removeUpdates(instance);
		instance = null;
	}

	@SuppressWarnings("static-access")
	@TargetApi(Build.VERSION_CODES.M)
	private void initLocationService(Context context) {

		// Any failure leaves the fields as set so far, with coordinates at 0.0. One example is a
		// SecurityException from requestLocationUpdates when location permission is missing.
		try {
			this.longitude = 0.0;
			this.latitude = 0.0;

			this.locationManager = (LocationManager) context
					.getSystemService(context.LOCATION_SERVICE);

			// Get Status of GPS
			this.isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// Get Status of Network
			this.isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With neither provider on, no updates are registered and locationServiceAvailable
			// stays false.
			if (!this.isNetworkEnabled && !this.isGPSEnabled) {
				this.locationServiceAvailable = false;
			} else {
				this.locationServiceAvailable = true;

				// First get location from Network Provider
				if (this.isNetworkEnabled && (this.locationManager != null)) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							LocationService.MIN_TIME_BW_UPDATES,
							LocationService.MIN_DISTANCE_CHANGE_FOR_UPDATES,
							this);

					// getLastKnownLocation may return null if the provider has no fix yet.
					this.location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					this.updateCoordinates();
				}

				// then get location from GPS service
				if (this.isGPSEnabled && (this.locationManager != null)) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							LocationService.MIN_TIME_BW_UPDATES,
							LocationService.MIN_DISTANCE_CHANGE_FOR_UPDATES,
							this);

					// GPS is read second. When both providers are on, its last known fix
					// overwrites the network one, even when the GPS fix is null.
					this.location = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					this.updateCoordinates();
				}
			}
		} catch (Exception e) {
		}
	}

	private void updateCoordinates() {
		if (this.location != null) {
			this.latitude = this.location.getLatitude();
			this.longitude = this.location.getLongitude();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		this.updateCoordinates();
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
