/*
 * Applies the results of the app's HTTP requests to the map screen reached through
 * MainActivityInterface, and starts the follow-up requests. Every LoadingTask it creates is given
 * this object as its listener, so finished requests report back to these callbacks. One path
 * centres the map on a point and asks for the stations nearby. The route path looks up two towns,
 * requests an itinerary, draws its decoded polyline, posts that polyline to get the stations along
 * the route, then drops stations whose coordinates are zero. State is shared through the
 * activity's param object, which holds the URLs, the town list, the log tag and the polyline
 * options.
 */
package com.galmetra;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galmetra.httputil.LoadingTask;
import com.galmetra.support.R;
import com.galmetra.support.interfaces.LoadingTaskFinishedListener;
import com.galmetra.support.interfaces.MainActivityInterface;
import com.galmetra.util.AdUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallerRequestManager implements LoadingTaskFinishedListener{

	/**
	 * Every result is applied through this interface, and the request URLs, the town table, the
	 * log tag and the shared PolylineOptions are read from its param object.
	 */
	private MainActivityInterface mapAllActivity;

	public CallerRequestManager(MainActivityInterface act) {
		this.mapAllActivity = act;
	}

	@Override
	public void onTaskFinished(String result) {
		// Passo i risultati ricevuti dalla http request e aggiorno mappa e lista
		this.mapAllActivity.SetJsonResult(result);
		this.mapAllActivity.ClearMap();
		this.mapAllActivity.UpdateList(false, true);
		this.mapAllActivity.ManageViewsClosing();		
	}

	@Override
	public void onTaskFinished() {
		
	}
	
	@Override
	public void onTaskFinishedDefaultCall(Double latTo, Double lngTo) {
		// Centro la mappa sulla posizione e richiedo i distributori vicini
		this.mapAllActivity.SetCustomCenterPosition( new LatLng(latTo, lngTo) );
		// Doubles are joined with Double.toString, so latTo 45.1 and lngTo 9.2 give the stations
		// URL followed by "?lat=45.1&lng=9.2".
		String urlGetStations = this.mapAllActivity.GetParamObjFormCaller().getUrlGetStations() + "?lat=" + latTo +"&lng=" + lngTo;
		LoadingTask lt = new LoadingTask( this.mapAllActivity.GetParamObjFormCaller().getActivity(), this, "1", null, null, null, null);
		lt.execute(urlGetStations);
		
	}
	
	@Override
	public void onTaskFinishedGetRouteFirst(String cityFrom, String cityTo) {
		String urlToCall = this.mapAllActivity.GetParamObjFormCaller().getUrlItinerario();
		
		// Both cities must be keys of the formatted town table, otherwise only makeToast runs and
		// no request is sent.
		if (cityFrom != "" && cityTo != ""
				&& this.mapAllActivity.GetParamObjFormCaller().getTownListFormatted().containsKey(cityFrom)
				&& this.mapAllActivity.GetParamObjFormCaller().getTownListFormatted().containsKey(cityTo)) {

			// Each town entry holds latitude at index 0 and longitude at index 1 as strings. They
			// go into the URL as they are, and are also parsed into a LatLng, which throws if they
			// are not numeric.
			String[] paramForStartQueryString = this.mapAllActivity.GetParamObjFormCaller().getTownListFormatted().get(cityFrom);
			String queryStringStart = "?start_lat=" + paramForStartQueryString[0] + "&" + "start_lng="+ paramForStartQueryString[1];
			this.mapAllActivity.SetFromCityLatLng( new LatLng(Double.parseDouble(paramForStartQueryString[0]), Double.parseDouble(paramForStartQueryString[1])) );

			String[] paramForEndQueryString = this.mapAllActivity.GetParamObjFormCaller().getTownListFormatted().get(cityTo);
			String queryStringEnd = "&end_lat=" + paramForEndQueryString[0]	+ "&" + "end_lng=" + paramForEndQueryString[1];

			// For example, the itinerary URL followed by
			// "?start_lat=45.46&start_lng=9.19&end_lat=41.90&end_lng=12.49".
			urlToCall += (queryStringStart + queryStringEnd);

			Log.d(this.mapAllActivity.GetParamObjFormCaller().getTag(), "@@@@@@@@@@@@@@@@@@@" + "Devo calcolare l'itinerario da " + cityFrom+ " a " + cityTo + " @@@@@@@@@@@@@@@@@@@" + " Url: "+ urlToCall);

			// passo il tipo "3" per la richiesta di itinerario
			LoadingTask lt = new LoadingTask( this.mapAllActivity.GetParamObjFormCaller().getActivity(), this, "3", null, null, null, null);
			lt.execute(urlToCall);
		} else {
			this.mapAllActivity.makeToast();
		}
	}

	@Override
	public void onTaskFinishedGetRoute(String encoded) {
		// A null response, a parse failure, or an array without a non-null element 0 leaves the
		// flow with errorOccurred set.
		JSONArray jsonPolylines = null;
		boolean errorOccurred = false;

		if (encoded != null) {
			try {
				// If parsing fails, jsonPolylines stays null and the code falls through to the
				// error branch.
				jsonPolylines = new JSONArray(encoded);
			} catch (JSONException e) {
				Log.e(this.mapAllActivity.GetParamObjFormCaller().getTag(), "MapAllActivity - onTaskFinishedGetRoute - JSONException elaborazione json dei polilinea: " + e + " => " + e.getMessage());
			}
			if (jsonPolylines != null && !jsonPolylines.isNull(0)) {

				List<LatLng> geopointList = null;

				try {
					geopointList = AdUtil.decodePoly(jsonPolylines.getString(0));
				} catch (JSONException e) {
					Log.e(this.mapAllActivity.GetParamObjFormCaller().getTag(), "MapAllActivity - onTaskFinishedGetRoute - JSONException elaborazione array dei polilinea: " + e + " => " + e.getMessage());
				}

				// A new PolylineOptions replaces any earlier route before the points are added to
				// the one held by the param object.
				this.mapAllActivity.SetPolylineOptions(new PolylineOptions());
				int pointIndex = 0;
				for (LatLng geo : geopointList) {
					// For decoded points A, B and C, only B and C are added to the polyline.
					if (pointIndex != 0) { // escludo la prima posizione, quella di partenza
						this.mapAllActivity.GetParamObjFormCaller().getPolylineOptions().add(geo);
					}
					pointIndex++;
				}

				this.mapAllActivity.GetParamObjFormCaller().getPolylineOptions().width(10).color(Color.CYAN);

				// Chiamo il servizio http per recuperare la lista dei distributori
				// della tratta passandogli il polilinea
				ArrayList<String> param = new ArrayList<String>();
				try {
					// The single POST entry is the prefix "rt:#:" joined to the encoded polyline
					// string as it was received.
					param.add("rt:#:" + jsonPolylines.getString(0));
				} catch (JSONException e) {
					Log.e(this.mapAllActivity.GetParamObjFormCaller().getTag(), "MapAllActivity - onTaskFinishedGetRoute - JSONException aggiungendo il polilinea al parametro POST: " + e + " => " + e.getMessage());
				}

				Log.d(this.mapAllActivity.GetParamObjFormCaller().getTag(), "MappAllActivity - onTaskFinishedGetRoute - Ho decodificato e creato il polilinea da inmserire nella mappa adesso provvedo a fare richiesta della lista di distributori " +
						"lungo la tratta selezionata");

				// The start city coordinates go with the request for the stations along the route.
				LoadingTask lt1 = new LoadingTask( this.mapAllActivity.GetParamObjFormCaller().getActivity(), this, "2", "post", param, this.mapAllActivity.GetParamObjFormCaller().getFromCityLatLng(), null);
				lt1.execute(this.mapAllActivity.GetParamObjFormCaller().getUrlGetStationForItinerario());

			} else if (jsonPolylines != null && !jsonPolylines.isNull(0)) {
				ArrayList<String> param = new ArrayList<String>();

				try {
					param.add("rt:#:" + jsonPolylines.getString(0));
				} catch (JSONException e) {
					Log.e(this.mapAllActivity.GetParamObjFormCaller().getTag(), "MapAllActivity - onTaskFinishedGetRoute - JSONException aggiungendo il polilinea al parametro POST: " + e + " => " + e.getMessage());
				}

				LoadingTask lt1 = new LoadingTask( this.mapAllActivity.GetParamObjFormCaller().getActivity(), this, "2", "post", param, null, null);
				lt1.execute(this.mapAllActivity.GetParamObjFormCaller().getUrlGetStationForItinerario());
			} else {
				errorOccurred = true;
			}
		} else {
			errorOccurred = true;
		}

		// A null response, or one that is not a JSON array with element 0, reaches this toast.
		if (errorOccurred) {
			AdUtil.GenericErrorOcurredToast(this.mapAllActivity.GetParamObjFormCaller().getActivity(), R.string.GenericErrorOccurredText);
		}
		
		// The views are closed on every path, whether or not an error occurred.
		this.mapAllActivity.ManageViewsClosing();
	}

	@Override
	public void onTaskFinishedItinerario(String result, LatLng from) {
		// An error is flagged for a null result, an empty result, a JSON failure or any other
		// exception, and each of these ends in the generic toast.
		boolean errorOccurred = false;
		
		if (result != null) {
			if (!result.equals("")) {
				try {

					JSONArray jarrCleaned = new JSONArray();
					JSONObject jobj = new JSONObject(result);
					// "stations" is read as a string and parsed again as a JSON array.
					JSONArray jarr = new JSONArray(jobj.getString("stations"));

					for (int i = 0; i < jarr.length(); i++) {
						JSONObject row = jarr.getJSONObject(i);

						// Controllo i distributori con indirizzo a 0,0 e li
						// escludo dal filterd array di risultati
						if (!row.getString("lat").equals("0.000000")
								&& !row.getString("lng").equals("0.000000")) {
							jarrCleaned.put(row);
						}
					}

					// The filtered array replaces the stored result before the map is cleared and
					// centred on the start point.
					this.mapAllActivity.SetJsonResult(jarrCleaned.toString());
					this.mapAllActivity.ClearMap();
					this.mapAllActivity.SetCustomCenterPosition(from);
					this.mapAllActivity.UpdateList(true, true);
					
				} catch (JSONException e) {
					Log.e(this.mapAllActivity.GetParamObjFormCaller().getTag(),
							"MappAllActivity - onTaskFinished - error parsing JSONArray");
					errorOccurred = true;
				} catch (Exception e) {
					Log.e(this.mapAllActivity.GetParamObjFormCaller().getTag(),
							"MappAllActivity - onTaskFinished - eccezione genrica:"
									+ e);
					errorOccurred = true;
				}
			} else {
				errorOccurred = true;
			}

		} else {
			errorOccurred = true;
		}

		if (errorOccurred) {
			AdUtil.GenericErrorOcurredToast(
					this.mapAllActivity.GetParamObjFormCaller().getActivity(),
					R.string.GenericErrorOccurredText);
		}
		
		this.mapAllActivity.ManageViewsClosing();
	}

}
