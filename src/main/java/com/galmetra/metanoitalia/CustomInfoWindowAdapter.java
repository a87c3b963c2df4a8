/*
 * Fills one shared info-window layout with a station's address, phone, distance, and weekday and
 * holiday opening hours each time the map asks for a marker's contents. The station data is the
 * marker snippet, parsed as a JSON object into an Item. getInfoWindow returns null, so the map
 * keeps its default frame and calls getInfoContents. That method also points both button listeners
 * at the current marker and registers the marker and layout with the MapWrapperLayout, so all of
 * these must be non-null when passed in.
 */
package com.galmetra.metanoitalia;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galmetra.customdialogs.OnInfoWindowElemTouchListener;
import com.galmetra.model.Item;
import com.galmetra.util.AdUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	ViewGroup infoWindow = null;
	OnInfoWindowElemTouchListener infoButtonListenerNav = null;
	OnInfoWindowElemTouchListener infoButtonListenerEdit = null;
	MapWrapperLayout mapWrapperLayout = null;
	Activity actParent;
	
	public CustomInfoWindowAdapter(Activity actParent, ViewGroup infoWindow, OnInfoWindowElemTouchListener infoButtonListenerNav, OnInfoWindowElemTouchListener infoButtonListenerEdit, MapWrapperLayout mapWrapperLayout) {
		this.infoWindow = infoWindow;
		this.infoButtonListenerNav = infoButtonListenerNav;
		this.infoButtonListenerEdit = infoButtonListenerEdit;
		this.mapWrapperLayout = mapWrapperLayout;
		this.actParent = actParent;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		Item item = null;
		try {
			// The snippet must hold the station as JSON object text.
			item = new Item(new JSONObject(marker.getSnippet()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		TextView infoAddress = ((TextView)infoWindow.findViewById(R.id.address));
		infoAddress.setText("Indirizzo: "+item.getAddress());
		
		TextView infoTel = ((TextView)infoWindow.findViewById(R.id.tel));
		infoTel.setText("Tel: "+item.getTel());
		
		TextView infoDistance = ((TextView)infoWindow.findViewById(R.id.distance));
		// The distance stays 0 when the "distance" key is missing or not numeric, which shows as
		// "0.0 Km".
		double r = 0;
		try {
			r = Double.parseDouble(item.getJsobj().getString("distance"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int decimalPlaces = 2;
		// Half-up rounding to two places: 4.567 becomes 4.57 and shows "4.57 Km", while 2.0 shows
		// "2.0 Km" because the double drops trailing zeros.
		BigDecimal bd = new BigDecimal(r);
		r = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP).doubleValue();
		String distance = r+" Km";
		if(distance == null || "" == distance)
			infoDistance.setVisibility(View.GONE);
		else
			infoDistance.setText("Distanza: "+distance);
		
		String feriale = "";
		String festivo = "";
		try {
			// The "hour" value is JSON array text; each row named "feriali" or "festivi" adds
			// "Dalle start alle end", other names are ignored, and repeated rows join with no
			// separator, so two weekday rows 7–12 and 15–20 give "Dalle 7 alle 12Dalle 15 alle
			// 20".
			if(item.getJsobj().getString("hour")!=null){
				JSONArray orariJson = new JSONArray(item.getJsobj().getString("hour"));
				for(int i = 0; i < orariJson.length(); i++){
					JSONObject row = orariJson.getJSONObject(i);
					if(row.getString("name").equals("feriali")){
						JSONObject ferialeJsonObj = new JSONObject(row.getString("values"));
						feriale = feriale+"Dalle "+ferialeJsonObj.get("start")+" alle "+ferialeJsonObj.get("end");
						Log.d(AdUtil.TAG, feriale);
					}else if(row.getString("name").equals("festivi")){
						JSONObject festivoJsonObj = new JSONObject(row.getString("values"));
						festivo = festivo+"Dalle "+festivoJsonObj.get("start")+" alle "+festivoJsonObj.get("end");
						Log.d(AdUtil.TAG, festivo);
					}
				}
			}
		} catch (JSONException e) {
			// A missing "hour" key or malformed row lands here, leaving whatever text was built so
			// far, possibly none.
			Log.e(AdUtil.TAG, "CustomInfoWindowAdapter - getInfoContents: impossibile leggere le informazioni sulle hour");
			e.printStackTrace();
		}
		
		
		TextView tv = ((TextView)infoWindow.findViewById(R.id.hourFeriali));
		// la vista e' condivisa: una riga nascosta per la stazione precedente torna visibile
		tv.setVisibility(View.VISIBLE);
		// When no weekday row was appended, feriale is still the original empty literal, so the
		// row is hidden; the holiday check below works the same way.
		if(feriale == null || "" == feriale)
			tv.setVisibility(View.GONE);
		else
			tv.setText("Orario(feriale): "+feriale);
		tv = ((TextView)infoWindow.findViewById(R.id.hourFestivi));
		tv.setVisibility(View.VISIBLE);
		if(festivo == null || "" == festivo)
			tv.setVisibility(View.GONE);
		else
			tv.setText("Orario(festivo): "+festivo);
		
		item.getPrice();

		// Both button listeners are re-pointed at this marker, so taps act on the station
		// currently displayed.
		infoButtonListenerNav.setMarker(marker);
		infoButtonListenerEdit.setMarker(marker);

		// The wrapper gets the same ViewGroup that is returned to the map, together with its
		// marker.
		mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
		return infoWindow;
	}
}
