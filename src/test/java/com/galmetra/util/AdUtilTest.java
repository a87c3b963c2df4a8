/*
 * Checks the static helpers of AdUtil on the JVM through Robolectric: polyline decoding, parsing
 * of the stations JSON, city lists read from Android resources, and the open or closed colour for
 * a list of opening hours. Each test feeds fixed input and asserts exact results, so the numbers
 * and strings expected here are the behaviour a change to AdUtil must keep. Only getCityList needs
 * an Activity, for its resources; the other helpers take plain strings.
 */
package com.galmetra.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galmetra.model.Item;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {

	@Test
	public void decodePolyReadsSignedDeltasAndDropsALatitudeWithoutLongitude() {
		// The expected points differ by signed steps, e.g. 38.5 to 40.7 is +2.2 in latitude while
		// -120.2 to -120.95 is -0.75 in longitude, so a decoder that mishandles either sign fails
		// here.
		List<LatLng> poly = AdUtil.decodePoly("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
		assertEquals(3, poly.size());
		assertEquals(38.5, poly.get(0).latitude, 1e-9);
		assertEquals(-120.2, poly.get(0).longitude, 1e-9);
		assertEquals(40.7, poly.get(1).latitude, 1e-9);
		assertEquals(-120.95, poly.get(1).longitude, 1e-9);
		assertEquals(43.252, poly.get(2).latitude, 1e-9);
		assertEquals(-126.453, poly.get(2).longitude, 1e-9);

		// The input is a prefix of the string above that, per the test's name, ends after a
		// latitude with no longitude; only the complete first point may come back, and no
		// exception.
		assertEquals(1, AdUtil.decodePoly("_p~iF~ps|U_ulL").size());
	}

	@Test
	public void parseJsonReadsEachStationAndGivesAnEmptyListOnBadInput() {
		ArrayList<Item> items = AdUtil.parseJson("[{\"id\":1,\"address\":\"Via Roma 1\",\"tel\":\"06 1\",\"price\":\"1.39\","
				+ "\"lat\":\"41.900000\",\"lng\":\"12.480000\",\"autostrada\":\"si\",\"distance\":2.7},"
				+ "{\"address\":\"Via Po 2\",\"autostrada\":\"no\"}]");
		assertEquals(2, items.size());
		assertEquals("Via Roma 1", items.get(0).getAddress());
		// Coordinates and price stay the strings from the JSON, so "41.900000" keeps its trailing
		// zeros, while distance is read as a number.
		assertEquals("41.900000", items.get(0).getLat());
		assertEquals("1.39", items.get(0).getPrice());
		assertEquals(2.7, items.get(0).getDistance(), 1e-9);
		assertTrue(items.get(0).isAutostrada());
		// The second station has only address and autostrada, so this checks "no" gives false and
		// a missing tel gives null.
		assertFalse(items.get(1).isAutostrada());
		assertEquals(null, items.get(1).getTel());

		assertTrue(AdUtil.parseJson("non json").isEmpty());
		// One element that is not an object empties the whole result: the valid first station is
		// not kept either.
		assertTrue(AdUtil.parseJson("[{\"address\":\"Via Roma 1\"}, 3]").isEmpty());
	}

	@Test
	public void getCityListSplitsTheResourceArraysAndFiltersByPrefix() {
		Activity act = Robolectric.buildActivity(Activity.class).create().get();
		// With "none" as the filter the whole list comes back, each city mapped to its latitude
		// and longitude as two strings.
		LinkedHashMap<String, String[]> comuni = AdUtil.getCityList(act, "comuni", "none", null);
		assertArrayEquals(new String[] { "41.9028", "12.4964" }, comuni.get("Roma"));
		assertArrayEquals(new String[] { "45.4642", "9.1900" }, comuni.get("Milano"));
		assertTrue(comuni.containsKey("Frascati"));
		LinkedHashMap<String, String[]> capoluoghi = AdUtil.getCityList(act, "capoluoghi", "none", null);
		assertTrue(capoluoghi.containsKey("Napoli"));
		assertFalse(capoluoghi.containsKey("Frascati"));

		// Filtering "mi" against the map built above keeps only Milano, so the match ignores case
		// at the start of the name.
		LinkedHashMap<String, String[]> filtered = AdUtil.getCityList(act, "comuni", "mi", comuni);
		assertEquals(1, filtered.size());
		assertArrayEquals(new String[] { "45.4642", "9.1900" }, filtered.get("Milano"));
	}

	@Test
	public void prepareCheckDateHourIsGreenOnlyInsideOneOfTwoRanges() {
		// The two ranges together cover the whole day, so the result is green whatever the clock
		// says when the test runs; quotes around each range must be accepted.
		assertEquals("green", AdUtil.prepareCheckDateHour("HH:mm", "['00:00-12:00', '12:00-24:00']"));
		assertEquals("red", AdUtil.prepareCheckDateHour("HH:mm", "[00:00-00:00, 00:00-00:00]"));
		// A single range over the whole day is still red, so only the two-range form can give
		// green.
		assertEquals("red", AdUtil.prepareCheckDateHour("HH:mm", "[00:00-24:00]"));
		// Text that is no list of ranges, and null, give red rather than an exception.
		assertEquals("red", AdUtil.prepareCheckDateHour("HH:mm", "close"));
		assertEquals("red", AdUtil.prepareCheckDateHour("HH:mm", null));
	}
}
