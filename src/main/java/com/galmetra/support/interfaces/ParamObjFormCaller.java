/*
 * Carries the parameters a host screen shares with helper code: the calling Activity, three
 * service URLs, a log tag, an origin point, a town map and a route polyline. Every setter stores
 * the given reference as is, without copying or checking it. A later change to a passed map or
 * polyline therefore shows through the getter.
 */
package com.galmetra.support.interfaces;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.LinkedHashMap;

public class ParamObjFormCaller {

	private Activity activity;
	private String urlGetStations;
	private String urlItinerario;
	private String urlGetStationForItinerario;
	private String tag;
	private LatLng fromCityLatLng;
	/**
	 * Has the same shape as the result of AdUtil.getCityList: each town name maps to its two
	 * strings, in insertion order.
	 */
	private LinkedHashMap<String, String[]> townListFormatted;
	/**
	 * Null until setPolylineOptions is called, like every field here.
	 */
	private PolylineOptions polylineOptions;

	public String getUrlGetStations() {
		return urlGetStations;
	}
	public void setUrlGetStations(String urlGetStations) {
		this.urlGetStations = urlGetStations;
	}
	public String getUrlItinerario() {
		return urlItinerario;
	}
	public void setUrlItinerario(String urlItinerario) {
		this.urlItinerario = urlItinerario;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public LinkedHashMap<String, String[]> getTownListFormatted() {
		return townListFormatted;
	}
	public void setTownListFormatted(
			LinkedHashMap<String, String[]> townListFormatted) {
		this.townListFormatted = townListFormatted;
	}
	public LatLng getFromCityLatLng() {
		return fromCityLatLng;
	}
	public void setFromCityLatLng(LatLng fromCityLatLng) {
		this.fromCityLatLng = fromCityLatLng;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getUrlGetStationForItinerario() {
		return urlGetStationForItinerario;
	}
	public void setUrlGetStationForItinerario(String urlGetStationForItinerario) {
		this.urlGetStationForItinerario = urlGetStationForItinerario;
	}
	
	public PolylineOptions getPolylineOptions() {
		return polylineOptions;
	}
	public void setPolylineOptions(PolylineOptions polylineOptions) {
		this.polylineOptions = polylineOptions;
	}

}
