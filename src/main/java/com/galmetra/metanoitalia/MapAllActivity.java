/*
 * Builds the map screen: onCreate fills a ParamObjFormCaller with URLs and town names, wires one
 * shared InfoWindow view and its two buttons, then starts the first load at the user's fix or at
 * the default centre. Loaded data comes back through the MainActivityInterface methods:
 * SetJsonResult stores the JSON text, UpdateList turns it into markers and list rows, and
 * SetCustomCenterPosition moves the camera. Dialogs are shown with the tags "itinerario", "add"
 * and "edit", the same tags onCreate looks up to re-init them after the activity is recreated.
 */
package com.galmetra.metanoitalia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galmetra.CallerRequestManager;
import com.galmetra.customdialogs.DialogAddEditStation;
import com.galmetra.customdialogs.DialogItinerario;
import com.galmetra.customdialogs.OnInfoWindowElemTouchListener;
import com.galmetra.httputil.LoadingTask;
import com.galmetra.metanoitalia.util.AdUtilLoc;
import com.galmetra.metanoitalia.util.LocationService;
import com.galmetra.model.Item;
import com.galmetra.support.interfaces.MainActivityInterface;
import com.galmetra.support.interfaces.ParamObjFormCaller;
import com.galmetra.util.AdUtil;
import com.galmetra.util.GPSTracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * La mappa dei distributori con la lista: carica le stazioni vicine all'utente, l'itinerario tra
 * due citta' e apre i dialog di aggiunta e modifica.
 */
public class MapAllActivity extends FragmentActivity implements MainActivityInterface {

	/** Altezza del marker (39dp) piu' 20dp: l'InfoWindow e' disegnata sopra di esso. */
	static final int INFO_WINDOW_OFFSET_DP = 59;

	private ParamObjFormCaller paramObjFormCaller;
	CallerRequestManager callerRequestManager;
	GoogleMap map;
	private String jsonResult;
	private ArrayList<String> stationRows = new ArrayList<String>();
	private ArrayAdapter<String> listAdapter;
	private String[] townNames;
	private String[] companyNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_all);

		// ParamObjFormCaller is the shared state handed out by GetParamObjFormCaller, and it is
		// filled before anything can ask for it.
		paramObjFormCaller = new ParamObjFormCaller();
		paramObjFormCaller.setActivity(this);
		paramObjFormCaller.setUrlGetStations(AdUtilLoc.urlGetStations);
		paramObjFormCaller.setUrlItinerario(AdUtilLoc.urlItinerario);
		paramObjFormCaller.setUrlGetStationForItinerario(AdUtilLoc.urlGetStationForItinerario);
		paramObjFormCaller.setTag(AdUtilLoc.TAG);
		paramObjFormCaller.setTownListFormatted(AdUtil.getCityList(this, "comuni", "none", null));
		// The town names offered to the dialogs are the keys of the formatted town map.
		townNames = AdUtil.convertToString(paramObjFormCaller.getTownListFormatted().keySet().toArray());
		companyNames = getResources().getStringArray(R.array.compagnie_array);

		MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_wrapper);
		map = ((MapView) findViewById(R.id.map)).getMap();
		// Converts dp to pixels: with density 2.0 the offset is 118 px, and the test's
		// tapInInfoWindow computes the same value.
		mapWrapperLayout.init(map, (int) (INFO_WINDOW_OFFSET_DP * getResources().getDisplayMetrics().density));

		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stationRows);
		((ListView) findViewById(R.id.list)).setAdapter(listAdapter);

		// One view instance serves every marker's window, so its button listeners are attached
		// once here.
		ViewGroup infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window, null);
		OnInfoWindowElemTouchListener infoButtonListenerNav = new OnInfoWindowElemTouchListener() {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				// The destination is the marker's position, for example
				// "google.navigation:q=45.496,9.145" for the station the test taps.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="
						+ marker.getPosition().latitude + "," + marker.getPosition().longitude)));
			}
		};
		infoWindow.findViewById(R.id.buttonNaviga).setOnTouchListener(infoButtonListenerNav);
		OnInfoWindowElemTouchListener infoButtonListenerEdit = new OnInfoWindowElemTouchListener() {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				try {
					// The snippet holds the station JSON written by UpdateList, so the edit dialog
					// gets the whole station; a snippet that is not JSON is only logged.
					showDialogAddEditStation("edit", new JSONObject(marker.getSnippet()));
				} catch (JSONException e) {
					Log.e(AdUtilLoc.TAG, "MapAllActivity - modifica stazione - JSONException: " + e);
				}
			}
		};
		infoWindow.findViewById(R.id.buttonModifica).setOnTouchListener(infoButtonListenerEdit);
		map.setInfoWindowAdapter(new CustomInfoWindowAdapter(this, infoWindow, infoButtonListenerNav, infoButtonListenerEdit, mapWrapperLayout));

		callerRequestManager = new CallerRequestManager(this);

		// Asked only when not yet granted; the load below runs in either case, without waiting for
		// the answer.
		if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, LocationService.PERMISSION_REQUEST_CODE);

		// Posizione dell'utente, o il centro di default se non c'e' ancora un fix
		GPSTracker gps = new GPSTracker(this);
		double lat = gps.getLatitude();
		double lng = gps.getLongitude();
		// Exactly 0.0, 0.0 counts as no fix.
		if (lat == 0.0 && lng == 0.0) {
			lat = AdUtilLoc.DEFULT_CENTER.latitude;
			lng = AdUtilLoc.DEFULT_CENTER.longitude;
		}
		// Starts the first load with the chosen coordinates.
		callerRequestManager.onTaskFinishedDefaultCall(lat, lng);

		// Dopo una rotazione il FragmentManager ricrea il dialog aperto senza passare da init: gli si
		// ridanno i valori, e a quello di modifica la stazione salvata nei suoi argomenti
		DialogItinerario itinerario = (DialogItinerario) getSupportFragmentManager().findFragmentByTag("itinerario");
		if (itinerario != null)
			itinerario.init(paramObjFormCaller.getTownListFormatted(), this, townNames, callerRequestManager);
		for (String type : new String[] { "add", "edit" }) {
			DialogAddEditStation dialog = (DialogAddEditStation) getSupportFragmentManager().findFragmentByTag(type);
			if (dialog == null)
				continue;
			// Saved by showDialogAddEditStation; it is null for "add", and init then receives a
			// null station.
			String station = dialog.getArguments().getString("station");
			try {
				dialog.init(type, station != null ? new JSONObject(station) : null, this, townNames, companyNames, AdUtilLoc.urlAdd);
			} catch (JSONException e) {
				Log.e(AdUtilLoc.TAG, "MapAllActivity - dialog ricreato - JSONException: " + e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The test checks that no location listener is left after destroy.
		LocationService.removeUpdates();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarded so the service can act on the ACCESS_FINE_LOCATION request made in onCreate.
		LocationService.getInstance(this, this).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_all, menu);
		// A static flag on AdUtilLoc can hide the route action.
		menu.findItem(R.id.action_itinerario).setVisible(!AdUtilLoc.disableItinerarioActionbarButton);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_itinerario) {
			DialogItinerario dialog = new DialogItinerario();
			dialog.init(paramObjFormCaller.getTownListFormatted(), this, townNames, callerRequestManager);
			// The tag "itinerario" is what onCreate searches for after recreation.
			dialog.show(getSupportFragmentManager(), "itinerario");
			return true;
		} else if (item.getItemId() == R.id.action_aggiungi) {
			showDialogAddEditStation("add", null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showDialogAddEditStation(String type, JSONObject station) {
		DialogAddEditStation dialog = new DialogAddEditStation();
		Bundle args = new Bundle();
		// The station is stored as JSON text in the arguments, which survive recreation while the
		// values given to init do not; onCreate rebuilds the JSONObject from this text.
		args.putString("station", station != null ? station.toString() : null);
		dialog.setArguments(args);
		dialog.init(type, station, this, townNames, companyNames, AdUtilLoc.urlAdd);
		// The tag is the type, "add" or "edit", which matches the loop in onCreate.
		dialog.show(getSupportFragmentManager(), type);
	}

	@Override
	public ParamObjFormCaller GetParamObjFormCaller() {
		return paramObjFormCaller;
	}

	@Override
	public void SetFromCityLatLng(LatLng l) {
		paramObjFormCaller.setFromCityLatLng(l);
	}

	@Override
	public void SetPolylineOptions(PolylineOptions p) {
		paramObjFormCaller.setPolylineOptions(p);
	}

	@Override
	public void SetJsonResult(String str) {
		// Read by UpdateList, which parses it.
		jsonResult = str;
	}

	@Override
	public void SetCustomCenterPosition(LatLng m) {
		// The zoom is always AdUtilLoc.initialCameraZoom, as the test checks.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(m, AdUtilLoc.initialCameraZoom));
	}

	@Override
	public void ManageViewsClosing() {
		LoadingTask.hideKeypad(this);
	}

	/**
	 * Un marker e una riga della lista per ogni stazione del risultato; con applyFilter (risultato
	 * dell'itinerario) disegna anche il percorso.
	 */
	@Override
	public void UpdateList(Boolean applyFilter, Boolean recalc) {
		// Only the rows are reset here; markers are removed only by ClearMap.
		stationRows.clear();
		// Coordinates arrive as strings and are parsed with Double.parseDouble, which throws
		// NumberFormatException for text that is not a number.
		for (Item item : AdUtil.parseJson(jsonResult)) {
			map.addMarker(new MarkerOptions()
					.position(new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng())))
					.snippet(item.getJsobj().toString()));
			stationRows.add(item.getAddress());
		}
		// The polyline needs both the filter flag and the options stored by SetPolylineOptions.
		if (applyFilter && paramObjFormCaller.getPolylineOptions() != null)
			map.addPolyline(paramObjFormCaller.getPolylineOptions());
		// Without this call the ListView keeps showing the old rows.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void ClearMap() {
		map.clear();
	}

	@Override
	public void makeToast() {
		// The test compares this exact text.
		Toast.makeText(this, "Prego inserire un nome di citta valido selezionandolo dalla lista", Toast.LENGTH_LONG).show();
	}
}
