/*
 * Stand-in for the Google Maps Android API (see GoogleMap): screen position of a point, in Web
 * Mercator around the camera target at the view's centre, 256 pixels for the world at zoom 0.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng location) {
		double worldSize = 256 * Math.pow(2, camera.zoom);
		double x = (x(location) - x(camera.target)) * worldSize + width / 2.0;
		double y = (y(location) - y(camera.target)) * worldSize + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private static double x(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double y(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
