/*
 * Holds app-wide static settings that other classes read: a log switch and tag, four web service
 * URLs, a coordinate offset, a few mutable flags, and the initial map zoom and center.
 */
package com.galmetra.metanoitalia.util;

import com.google.android.gms.maps.model.LatLng;

public class AdUtilLoc {
	public static final boolean enableLog = true;
	public static final double addToCoordinate = 0.00002;
	public static boolean isTest = false;
	public static boolean NONE = false;
	public static boolean disableItinerarioActionbarButton = false;
	public static String TAG = "MetanoItalia";
	public static String urlGetStations = "http://stations.service.example/ws.php";
	public static String urlAdd = "http://service.example/distributori/ws_segn.php";
	public static String urlItinerario = "https://service.example/distributori/ws_route.php";
	public static String urlGetStationForItinerario = "https://service.example/distributori/ws_stations_route.php";
	
	public static int initialCameraZoom = 12;
	public static final LatLng DEFULT_CENTER = new LatLng(41.9000000,12.4833);
	
}
