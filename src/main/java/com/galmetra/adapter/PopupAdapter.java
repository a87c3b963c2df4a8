/*
 * Builds the info window body for a map marker from a JSON object stored in the marker's snippet:
 * phone, distance rounded to two decimals, address, and weekday and holiday hours. Parse errors
 * are only logged, so any field read before the failure is still shown, and each field left empty
 * has its view hidden.
 */
package com.galmetra.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.galmetra.support.R;
import com.galmetra.util.AdUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Contenuto dell'InfoWindow del marker, costruito dai dati JSON dello snippet */
class PopupAdapter implements GoogleMap.InfoWindowAdapter {

	LayoutInflater inflater = null;

	PopupAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map keep its default window frame and call getInfoContents for
		// the body.
		return (null);
	}

	@Override
	public View getInfoContents(Marker marker) {

		// The fields start empty, so any field not reached before an exception is hidden.
		String telephones = "";
		String distance = "";
		String address = "";
		String feriale = "";
		String festivo = "";

		try {

			JSONObject jsonobj = new JSONObject(marker.getSnippet());

			Log.d(AdUtil.TAG,
					"PopUpAdapter - getInfoContents - Marker cliccato: "
							+ jsonobj.toString());

			telephones = jsonobj.getString("tel");
			double r = Double.parseDouble(jsonobj.getString("distance"));
			int decimalPlaces = 2;
			// setScale with HALF_UP rounds 3.14159 to 3.14, shown as "3.14 Km". doubleValue drops
			// trailing zeros, so 2.5 shows as "2.5 Km".
			BigDecimal bd = new BigDecimal(r);
			bd = bd.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
			r = bd.doubleValue();
			distance = "" + r + " Km";
			address = jsonobj.getString("address");
			// "hour" holds an array string. Only rows named "feriali" or "festivi" are used, each
			// giving "Dalle <start> alle <end>". Repeated rows are joined with no separator.
			JSONArray orariJson = new JSONArray(jsonobj.getString("hour"));
			for (int i = 0; i < orariJson.length(); i++) {
				JSONObject row = orariJson.getJSONObject(i);

				if (row.getString("name").equals("feriali")) {
					JSONObject ferialeJsonObj = new JSONObject(
							row.getString("values"));
					feriale += "Dalle " + ferialeJsonObj.get("start") + " alle "
							+ ferialeJsonObj.get("end");
					Log.d(AdUtil.TAG, feriale);
				} else if (row.getString("name").equals("festivi")) {
					JSONObject festivoJsonObj = new JSONObject(
							row.getString("values"));
					festivo += "Dalle " + festivoJsonObj.get("start")
							+ " alle " + festivoJsonObj.get("end");
					Log.d(AdUtil.TAG, festivo);
				}
			}

		} catch (JSONException e) {
			Log.e(AdUtil.TAG,
					"PopUpAdapter - getInfoContents  - JSONException " + e);
		} catch (Exception e) {
			Log.e(AdUtil.TAG,
					"PopUpAdapter - getInfoContents  - Exception " + e);
		}

		// A fresh view is inflated with no parent on each call.
		View popup = inflater.inflate(R.layout.popup, null);

		TextView tv = (TextView) popup.findViewById(R.id.tel);
		if (null == telephones || telephones.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			// The last two characters of the phone text are dropped, so the value must be at least
			// two characters long.
			tv.append(telephones.substring(0, telephones.length() - 2));
		}

		tv = (TextView) popup.findViewById(R.id.address);
		if (null == address || address.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.append(address);
		}

		tv = (TextView) popup.findViewById(R.id.hourFeriali);
		if (null == feriale || feriale.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.append(feriale);
		}

		tv = (TextView) popup.findViewById(R.id.hourFestivi);
		if (null == festivo || festivo.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.append(festivo);
		}

		tv = (TextView) popup.findViewById(R.id.distance);
		if (null == distance || distance.isEmpty()) {
			tv.setVisibility(View.GONE);
		} else {
			tv.append(distance);
		}

		return (popup);
	}

}
