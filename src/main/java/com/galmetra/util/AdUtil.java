/*
 * Static helpers that keep no state apart from the log tag. They decide from an opening-hours
 * string whether a place is open now, using the device clock and default locale. They also turn a
 * JSON array into Item objects, decode an encoded polyline into points, and build or filter a town
 * map from resource arrays.
 */
package com.galmetra.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.galmetra.model.Item;
import com.galmetra.support.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
	public static String TAG = "MetanoItalia";

	/**
	 * Shows the string resource errstrg as a long toast on act.
	 */
	public static void GenericErrorOcurredToast(Activity act,int errstrg){
		Toast toast = Toast.makeText(act,
				errstrg, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Formats today with pattern E in the default locale and maps the Italian short names to
	 * English ones. The match is exact and case-sensitive, so Italian "lun" gives "mon", while an
	 * English device's "Mon" gives an empty string.
	 */
	public static String getDayOfTheWeek() {
		GregorianCalendar dataAttuale = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("E");
		String dayOfTheWeek = sdf.format(dataAttuale.getTime());
		if (dayOfTheWeek.equals("lun"))
			dayOfTheWeek = "mon";
		else if (dayOfTheWeek.equals("mar"))
			dayOfTheWeek = "tue";
		else if (dayOfTheWeek.equals("mer"))
			dayOfTheWeek = "wed";
		else if (dayOfTheWeek.equals("gio"))
			dayOfTheWeek = "thu";
		else if (dayOfTheWeek.equals("ven"))
			dayOfTheWeek = "fri";
		else if (dayOfTheWeek.equals("sab"))
			dayOfTheWeek = "sat";
		else if (dayOfTheWeek.equals("dom"))
			dayOfTheWeek = "sun";

		else
			dayOfTheWeek = "";

		return dayOfTheWeek;
	}

	/**
	 * Returns 0 to 23, because HH is the 24-hour field; 3 pm gives 15.
	 */
	public static int getHourOfTheDay() {
		GregorianCalendar dataAttuale = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("HH");
		String currentHour = sdf.format(dataAttuale.getTime());
		return Integer.parseInt(currentHour);
	}

	/**
	 * Returns "green" if the current time falls in either of the first two ranges in orario,
	 * otherwise "red". With pattern "HH:mm", "[ '08:00-12:00', '15:00-19:00' ]" loses its spaces
	 * and brackets, splits at the comma, drops its quotes and splits each part at "-". At 10:30
	 * the first range matches, giving "green". Null, "close" or a single range give "red". A part
	 * without "-" throws ArrayIndexOutOfBoundsException to the caller.
	 */
	public static String prepareCheckDateHour(String pattern, String orario) {
		boolean resultmattina = false;
		boolean resultPomeriggio = false;
		String result = null;
		if (orario != null) {
			orario = orario.replace(" ", "");
			orario = orario.replace("]", "");
			orario = orario.replace("[", "");
			if (!orario.equals("close")) {
				String[] tempArr = orario.split(",");
				if (tempArr.length > 1) {
					String mattina = tempArr[0];
					mattina = mattina.replace("'", "");
					mattina = mattina.replace("\"", "");
					String pomeriggio = tempArr[1];
					pomeriggio = pomeriggio.replace("'", "");
					pomeriggio = pomeriggio.replace("\"", "");
					String[] aperturaChiusuraMattina = mattina.split("-");

					String aperturaMattina = aperturaChiusuraMattina[0];
					String chiusuraMattina = aperturaChiusuraMattina[1];
					resultmattina = checkDateHour(aperturaMattina,
							chiusuraMattina, pattern);

					String[] aperturaChiusuraPomeriggio = pomeriggio
							.split("-");

					String aperturaPomeriggio = aperturaChiusuraPomeriggio[0];
					String chiusuraPomeriggio = aperturaChiusuraPomeriggio[1];
					resultPomeriggio = checkDateHour(aperturaPomeriggio,
							chiusuraPomeriggio, pattern);
				}

				if (resultmattina || resultPomeriggio) {
					Log.d(TAG, "AdUtil - prepareCheckDateHour - Aperto");
					result = "green";
				} else {
					Log.d(TAG, "AdUtil - prepareCheckDateHour - Chiuso");
					result = "red";
				}
			} else {
				Log.d(TAG, "AdUtil - prepareCheckDateHour - Close");
				result = "red";
			}
		} else {
			result = "red";
		}

		return result;
	}

	/**
	 * The current time is formatted with pattern and parsed back, so like the bounds it loses
	 * whatever the pattern omits, such as the date. The range is half-open: with "HH:mm", 08:00
	 * counts as open and 12:00 as closed. A range that crosses midnight, such as 22:00-06:00,
	 * never matches.
	 */
	public static boolean checkDateHour(String apertura,
			String chiusura, String pattern) {
		GregorianCalendar dataAttuale = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String curHour = sdf.format(dataAttuale.getTime());

		try {
			Date date1 = sdf.parse(curHour);
			Date date2 = sdf.parse(apertura);
			Date date3 = sdf.parse(chiusura);

			if (date1.compareTo(date3) < 0 && date1.compareTo(date2) >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			// A malformed bound therefore makes prepareCheckDateHour report "green".
			Log.e(TAG, "AdUtil - checkDateHour - ParseException " + e);
			return true; // in caso di errore, ritorniamo true
		}
	}

	/**
	 * Builds one Item per element of a JSON array of objects. Any failure, including an element
	 * that is not an object, discards the items already parsed and returns an empty list, never
	 * null.
	 */
	public static ArrayList<Item> parseJson(String message) {
		ArrayList<Item> feedList = null;
		try {
			JSONArray posts = new JSONArray(message);
			feedList = new ArrayList<Item>();
			JSONObject post = null;
			Item item = null;
			for (int i = 0; i < posts.length(); i++) {
				post = posts.getJSONObject(i);
				item = new Item(post);
				feedList.add(item);
			}
		} catch (JSONException e) {
			Log.e(TAG, "AdUtil - parseJson - JSONException: " + e);
			feedList = new ArrayList<Item>();
		} catch (Exception e) {
			Log.e(TAG, "AdUtil - parseJson - Exception: " + e);
			feedList = new ArrayList<Item>();
		}
		return feedList;
	}
	
	/**
	 * Decodes the encoded polyline format. Each character minus 63 gives 5 data bits, low bits
	 * first, and bit 32 marks that another character follows. An odd sum is negative after the
	 * shift (1 becomes -1 through ~0). Each value is a delta added to a running total, which is
	 * then divided by 1E5. Example: "AA" gives deltas 1 and 1, one point (0.00001, 0.00001). Null
	 * input returns null.
	 */
	public static List<LatLng> decodePoly(String encodedPoints) {
		List<LatLng> poly = null;
		if (encodedPoints != null && encodedPoints != "") {
			poly = new ArrayList<LatLng>();
			int index = 0;
			int lat = 0, lng = 0;
			char[] polylinechars = encodedPoints.toCharArray();
			try {
				while (index < polylinechars.length) {
					// calculate next latitude
					int sum = 0, shifter = 0;
					int next5bits;
					do {
						next5bits = polylinechars[index++] - 63;
						sum |= (next5bits & 31) << shifter;
						shifter += 5;
					} while (next5bits >= 32 && index < polylinechars.length);
					// Stops when the latitude used up the last character, since no longitude can
					// follow.
					if (index >= polylinechars.length)
						break;

					lat += ((sum & 1) == 1 ? ~(sum >> 1) : (sum >> 1));
					// calculate next longitude
					sum = 0;
					shifter = 0;
					do {
						next5bits = polylinechars[index++] - 63;
						sum |= (next5bits & 31) << shifter;
						shifter += 5;
					} while (next5bits >= 32 && index < polylinechars.length);
					// A longitude ending exactly on the last character is still kept; only one cut
					// off mid-run stops the loop.
					if (index >= polylinechars.length && next5bits >= 32)
						break;
					lng += ((sum & 1) == 1 ? ~(sum >> 1) : (sum >> 1));
					LatLng p = new LatLng(lat / 1E5, lng / 1E5);
					poly.add(p);
				}
			} catch (Exception e) {
			}
		}
		return poly;
	}
	
	/**
	 * With filtereList null, reads the capoluoghi array, or the comuni array for any other type.
	 * Each entry "Name:#:a:#:b" becomes Name mapped to {a, b}. Otherwise the keys of filtereList
	 * are walked. For a filterBy other than "none", the method keeps names whose lower-cased form
	 * starts with filterBy, taking their values from filtereList. For example, "mil" keeps
	 * "Milano" but "Mil" keeps nothing. Entries that fail are logged and skipped.
	 */
	public static LinkedHashMap<String, String[]> getCityList(Activity act, String type, String filterBy,LinkedHashMap<String, String[]> filtereList) {
		LinkedHashMap<String, String[]> returnValue = new LinkedHashMap<String, String[]>();
		String[] gps_array_dirty;
		if (filtereList == null){
			if (type.equals("capoluoghi")) {
				gps_array_dirty = act.getResources().getStringArray(R.array.capoluoghi_gps_array);
			} else {
				gps_array_dirty = act.getResources().getStringArray(R.array.comuni_gps_array);
			}
		}else{
			gps_array_dirty = convertToString(filtereList.keySet().toArray());
		}
		for (String elem : gps_array_dirty) {
			if (filterBy.equals("none")) {
				String[] ss;
				try {
					ss = elem.split(":#:");
					returnValue.put(ss[0], new String[] { ss[1], ss[2] });
				} catch (Exception e) {
					Log.e("AdUtil-getCityList", "Errore: " + e);
				}
			}else{
				try {
					if (elem.toLowerCase().startsWith(filterBy)) {
						returnValue.put(elem, new String[] { filtereList.get(elem)[0], filtereList.get(elem)[1] });
					}
				} catch (Exception e) {
					Log.e("AdUtil-getCityList", "Errore: " + e);
				}
			}


		}

		return returnValue;
	}
	
	/**
	 * Casts each element to String and copies it; an element that is not a String throws
	 * ClassCastException.
	 */
	public static String[] convertToString(Object[] objectArray ){
		String[] strArray = new String[objectArray.length];

		for( int i = 0 ; i < objectArray.length ; i++ ){
			strArray[i] = new String( (String)objectArray[i] );
		}
		return strArray;
	}

} // end AdUtil
