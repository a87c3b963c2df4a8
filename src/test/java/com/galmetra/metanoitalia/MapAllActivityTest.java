/*
 * Robolectric tests run MapAllActivity against a local StationsServer whose URLs replace those in
 * AdUtilLoc, covering the first load, the InfoWindow, routes, and adding and editing stations.
 * Each test starts through startAt, which simulates a GPS fix before building the activity and
 * waits until markers appear. Helpers idle the main looper and poll with waitFor until results
 * show up, and rotate recreates the activity to check that open dialogs survive. press holds
 * AsyncTask work in a paused executor so the dialog's click handling finishes before the post
 * runs.
 */
package com.galmetra.metanoitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.galmetra.httputil.HttpsUtil;
import com.galmetra.metanoitalia.util.AdUtilLoc;
import com.galmetra.metanoitalia.util.LocationService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stations.StationsServer;

@RunWith(RobolectricTestRunner.class)
public class MapAllActivityTest {
	private static final double[] ROMA = { 41.9028, 12.4964 };
	private static final double[] MILANO = { 45.4642, 9.1900 };
	private static final double[] NAPOLI = { 40.8518, 14.2681 };

	private StationsServer server;
	private ActivityController<MapAllActivity> controller;

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port, and all four URLs point at the same server.
		server = new StationsServer(0, null);
		AdUtilLoc.urlGetStations = server.url("/stations");
		AdUtilLoc.urlItinerario = server.url("/route");
		AdUtilLoc.urlGetStationForItinerario = server.url("/stations_route");
		AdUtilLoc.urlAdd = server.url("/add");
		// The static instance field is cleared through reflection so that no LocationService
		// object from an earlier test is reused.
		Field instance = LocationService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startLoadsStationsNearTheUserNearestFirst() throws Exception {
		MapAllActivity act = startAt(MILANO);
		// 45.4642 is the simulated Milano latitude, and the zoom is the configured initial one.
		assertEquals(45.4642, act.map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(AdUtilLoc.initialCameraZoom, act.map.getCameraPosition().zoom, 0);
		assertEquals(List.of("Viale Certosa 100", "Via Emilia 50"), rows(act));
		assertEquals(2, act.map.getMarkers().size());
		double first = new JSONObject(act.map.getMarkers().get(0).getSnippet()).getDouble("distance");
		double second = new JSONObject(act.map.getMarkers().get(1).getSnippet()).getDouble("distance");
		// The snippets carry a distance field, and ascending distances confirm the nearest-first
		// order.
		assertTrue(first < second);

		controller.destroy();
		// Destroying the activity must leave no location update listener on the shadow
		// LocationManager.
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void startWithoutFixUsesDefaultCenter() throws Exception {
		// With no simulated location, onCreate falls back to DEFULT_CENTER.
		MapAllActivity act = startAt(null);
		assertEquals(AdUtilLoc.DEFULT_CENTER.latitude, act.map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(AdUtilLoc.DEFULT_CENTER.longitude, act.map.getCameraPosition().target.longitude, 1e-9);
		assertEquals("Via Aurelia 680", rows(act).get(0));
		assertEquals(5, rows(act).size());
	}

	@Test
	public void infoWindowShowsTheStationAndNavigates() throws Exception {
		MapAllActivity act = startAt(MILANO);
		// Opening marker 1 first and then marker 0 checks that the shared window's views follow
		// the marker shown: hourFestivi is hidden for one marker and visible for the other.
		act.map.getMarkers().get(1).showInfoWindow();
		assertEquals(View.GONE, act.map.getInfoWindowView().findViewById(R.id.hourFestivi).getVisibility());
		Marker marker = act.map.getMarkers().get(0);
		marker.showInfoWindow();
		View window = act.map.getInfoWindowView();
		assertEquals(View.VISIBLE, window.findViewById(R.id.hourFestivi).getVisibility());
		assertEquals("Indirizzo: Viale Certosa 100", text(window, R.id.address));
		assertEquals("Tel: 02 3921234", text(window, R.id.tel));
		double distance = new JSONObject(marker.getSnippet()).getDouble("distance");
		String shown = text(window, R.id.distance);
		assertTrue(shown, shown.matches("Distanza: \\d+\\.\\d{1,2} Km"));
		// The shown text has one or two decimals, so a tolerance of 0.005 accepts a distance
		// rounded to two places.
		assertEquals(distance, Double.parseDouble(shown.split(" ")[1]), 0.005);
		assertEquals("Orario(feriale): Dalle 06:00 alle 22:00", text(window, R.id.hourFeriali));
		assertEquals("Orario(festivo): Dalle 07:00 alle 21:00", text(window, R.id.hourFestivi));

		tapInInfoWindow(act, marker, R.id.buttonNaviga);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Marker 0's position, 45.496,9.145, becomes the navigation URI.
		assertEquals("google.navigation:q=45.496,9.145", intent.getData().toString());
	}

	@Test
	public void routeBetweenTwoTownsShowsTheStationsAlongIt() throws Exception {
		// The itinerary dialog is opened, then rotate recreates the activity so that sendRoute
		// works on the dialog re-initialised by onCreate.
		shadowOf(startAt(ROMA)).clickMenuItem(R.id.action_itinerario);
		shadowOf(Looper.getMainLooper()).idle();
		MapAllActivity act = rotate();
		sendRoute(act, "Bologna", "Firenze");
		// The polyline appears only after further loads, so the test polls for it.
		waitFor(() -> !act.map.getPolylines().isEmpty());
		List<LatLng> line = act.map.getPolylines().get(0).getPoints();
		assertEquals(43.7696, line.get(line.size() - 1).latitude, 1e-5);
		assertEquals(11.2558, line.get(line.size() - 1).longitude, 1e-5);
		assertEquals(List.of("Via Stalingrado 80", "Via Porrettana 290", "Autostrada A1, area di servizio Aglio",
				"Via di Prato 20", "Via Pratese 160"), rows(act));
		assertEquals(5, act.map.getMarkers().size());
		assertEquals(44.4949, act.map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(11.3426, act.map.getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void routeErrorsShowAToastAndKeepTheMap() throws Exception {
		MapAllActivity act = startAt(ROMA);
		// An unknown town name must bring makeToast's message and leave no ProgressDialog as the
		// latest dialog.
		askRoute(act, "Atlantide", "Firenze");
		assertEquals("Prego inserire un nome di citta valido selezionandolo dalla lista", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		// Empty, non-JSON and empty-array route answers are fed straight to
		// onTaskFinishedGetRoute, and each must give the generic error toast.
		for (String route : new String[] { "", "percorso", "[]" }) {
			ShadowToast.reset();
			act.callerRequestManager.onTaskFinishedGetRoute(route);
			assertEquals(act.getString(R.string.GenericErrorOccurredText), ShadowToast.getTextOfLatestToast());
		}
		// The five stations of the first load and an empty polyline list show that the map was
		// left as it was.
		assertEquals(5, act.map.getMarkers().size());
		assertTrue(act.map.getPolylines().isEmpty());
	}

	@Test
	public void addedStationShowsInTheNextLoad() throws Exception {
		MapAllActivity act = startAt(NAPOLI);
		shadowOf(act).clickMenuItem(R.id.action_aggiungi);
		AlertDialog incomplete = dialog(act, "add");
		setText(incomplete, R.id.nomeTelefono, "081 1234567");
		// Only the phone is filled, so no thanks toast may follow.
		press(incomplete);
		assertFalse(ShadowToast.showedToast("La ringraziamo per la segnalazione"));

		shadowOf(act).clickMenuItem(R.id.action_aggiungi);
		AlertDialog dialog = dialog(act, "add");
		setText(dialog, R.id.AddCittaAuto, "Napoli");
		setText(dialog, R.id.AddCompagnia, "Eni");
		setText(dialog, R.id.nomeStazione, "Via Marina 10");
		setText(dialog, R.id.nomeTelefono, "081 7654321");
		setText(dialog, R.id.nomePrezzo, "1.359");
		// Selects the motorway "si" option, which is checked later in the autostrada field.
		dialog.findViewById(R.id.radioAutostradaSi).performClick();
		submit(dialog);

		// A new activity at the same fix reloads from the server, where the new station now comes
		// first.
		MapAllActivity next = startAt(NAPOLI);
		assertEquals(List.of("Via Marina 10", "Via Argine 300"), rows(next));
		JSONObject added = new JSONObject(next.map.getMarkers().get(0).getSnippet());
		// Coordinates are stored with six decimals and match the Napoli fix.
		assertEquals("40.851800", added.getString("lat"));
		assertEquals("14.268100", added.getString("lng"));
		assertEquals("081 7654321", added.getString("tel"));
		assertEquals("1.359", added.getString("price"));
		assertEquals("Napoli", added.getString("city"));
		assertEquals("Eni", added.getString("company"));
		assertEquals("si", added.getString("autostrada"));
	}

	@Test
	public void editFromTheInfoWindowChangesOnlyTheChangedFields() throws Exception {
		MapAllActivity shown = startAt(MILANO);
		Marker marker = shown.map.getMarkers().get(0);
		marker.showInfoWindow();
		tapInInfoWindow(shown, marker, R.id.buttonModifica);
		// The edit dialog is taken after rotate, so the station must come back from the fragment's
		// arguments.
		AlertDialog dialog = dialog(rotate(), "edit");
		assertEquals("Viale Certosa 100", ((TextView) dialog.findViewById(R.id.nomeStazione)).getText().toString());
		setText(dialog, R.id.nomePrezzo, "1.299");
		submit(dialog);

		// Queries the server directly near the station's own position; the first result must be
		// station 6 with only the price changed.
		JSONObject station = new JSONArray(HttpsUtil.getInternetData(AdUtilLoc.urlGetStations + "?lat=45.496&lng=9.145")).getJSONObject(0);
		assertEquals(6, station.getInt("id"));
		assertEquals("1.299", station.getString("price"));
		assertEquals("Viale Certosa 100", station.getString("address"));
		assertEquals("02 3921234", station.getString("tel"));
		assertEquals("Milano", station.getString("city"));
		assertEquals("Eni", station.getString("company"));
		assertEquals("no", station.getString("autostrada"));
		assertEquals("45.496000", station.getString("lat"));
	}

	/** Starts the activity with the given fix (null: none) and waits for its first load. */
	private MapAllActivity startAt(double[] position) throws InterruptedException {
		// A null position skips the simulated location, so the activity starts without a fix.
		if (position != null) {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(position[0]);
			location.setLongitude(position[1]);
			location.setTime(System.currentTimeMillis());
			// Time and elapsed realtime are set so the simulated location is a complete, current
			// fix.
			location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(locationManager()).simulateLocation(location);
		}
		controller = Robolectric.buildActivity(MapAllActivity.class).setup();
		return loaded(controller.get());
	}

	/** Recreates the activity, as a rotation does, and waits for the new one's first load. */
	private MapAllActivity rotate() throws InterruptedException {
		return loaded(controller.recreate().get());
	}

	private static MapAllActivity loaded(MapAllActivity act) throws InterruptedException {
		// The first load counts as done once any marker is on the map.
		waitFor(() -> !act.map.getMarkers().isEmpty());
		return act;
	}

	private static LocationManager locationManager() {
		// The application-wide LocationManager, whose shadow feeds fixes and tracks listeners.
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private void askRoute(MapAllActivity act, String from, String to) {
		shadowOf(act).clickMenuItem(R.id.action_itinerario);
		sendRoute(act, from, to);
	}

	private static void sendRoute(MapAllActivity act, String from, String to) {
		AlertDialog dialog = dialog(act, "itinerario");
		setText(dialog, R.id.itinerareioFrom, from);
		setText(dialog, R.id.itinerareioTo, to);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the centre of a button of the open info window, through the layout around the map. */
	private void tapInInfoWindow(MapAllActivity act, Marker marker, int buttonId) {
		View window = act.map.getInfoWindowView();
		View button = window.findViewById(buttonId);
		// Starts at the centre of the button and adds each ancestor's left and top up to the
		// window, giving the point inside the window.
		float x = button.getWidth() / 2f, y = button.getHeight() / 2f;
		for (View v = button; v != window; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		Point p = act.map.getProjection().toScreenLocation(marker.getPosition());
		int offset = (int) (MapAllActivity.INFO_WINDOW_OFFSET_DP * act.getResources().getDisplayMetrics().density);
		// Undoes MapWrapperLayout's shift: with the marker at (500, 800), a 300×200 window and an
		// offset of 118, the window origin is (350, 482), so a button centre at (60, 170) in the
		// window is tapped at (410, 652).
		x += p.x - window.getWidth() / 2;
		y += p.y - window.getHeight() - offset;
		View wrapper = act.findViewById(R.id.map_wrapper);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// DOWN then UP at the same inside point is a complete press for
			// OnInfoWindowElemTouchListener, which then calls onClickConfirmed.
			wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		// Runs what the click posted to the main looper before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void submit(AlertDialog dialog) {
		press(dialog);
		assertEquals("La ringraziamo per la segnalazione", ShadowToast.getTextOfLatestToast());
	}

	/** Presses "invia" in a device's order: the fragment is gone before the post answers. */
	private static void press(AlertDialog dialog) {
		// The paused executor holds the AsyncTask background work until runAll, so the click's
		// main-thread work, including closing the dialog, is done first.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Runs the held work, then idles again to deliver its results on the main thread.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// Restores the default executor for later AsyncTasks.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private static AlertDialog dialog(MapAllActivity act, String tag) {
		// Idling first executes the pending fragment transactions from show, so findFragmentByTag
		// can see the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment fragment = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(fragment);
		return (AlertDialog) fragment.getDialog();
	}

	private static void setText(AlertDialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static List<String> rows(MapAllActivity act) {
		ListView list = (ListView) act.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		// Reads the adapter rather than the child views, so rows scrolled out of view still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add((String) list.getAdapter().getItem(i));
		return rows;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails after 30 seconds; each pass idles the main looper to deliver posted results and
		// sleeps 50 ms so other threads can progress.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
