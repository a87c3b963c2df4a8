package com.galmetra.support.interfaces;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.LinkedHashMap;

/**
 * Holder for the values passed to helper code: activity, endpoint URLs, log tag and map state.
 * Fields are set only through setters, so any value never set stays null.
 */
public class ParamObjFormCaller {

	private Activity Activity;
	private String UrlGetStations;
	private String UrlItinerario;
	private String UrlGetStationForItinerario;
	private String Tag;
	private LatLng FromCityLatLng;
	/**
	 * LinkedHashMap keeps insertion order, so iterating follows the order in which entries were
	 * added.
	 */
	private LinkedHashMap<String, String[]> TownListFormatted;
	private PolylineOptions PolylineOptions;

	public String getUrlGetStations() {
		return UrlGetStations;
	}
	public void setUrlGetStations(String urlGetStations) {
		UrlGetStations = urlGetStations;
	}
	public String getUrlItinerario() {
		return UrlItinerario;
	}
	public void setUrlItinerario(String urlItinerario) {
		UrlItinerario = urlItinerario;
	}
	public Activity getActivity() {
		return Activity;
	}
	public void setActivity(Activity activity) {
		Activity = activity;
	}
	public LinkedHashMap<String, String[]> getTownListFormatted() {
		return TownListFormatted;
	}
	public void setTownListFormatted(
			LinkedHashMap<String, String[]> townListFormatted) {
		TownListFormatted = townListFormatted;
	}
	public LatLng getFromCityLatLng() {
		return FromCityLatLng;
	}
	public void setFromCityLatLng(LatLng fromCityLatLng) {
		FromCityLatLng = fromCityLatLng;
	}
	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public String getUrlGetStationForItinerario() {
		return UrlGetStationForItinerario;
	}
	public void setUrlGetStationForItinerario(String urlGetStationForItinerario) {
		UrlGetStationForItinerario = urlGetStationForItinerario;
	}
	
	public PolylineOptions getPolylineOptions() {
		return PolylineOptions;
	}
	public void setPolylineOptions(PolylineOptions polylineOptions) {
		PolylineOptions = polylineOptions;
	}

}
