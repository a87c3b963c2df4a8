/*
 * Reads device details from an Activity: locale, Android ID, device id, active network type, Wi-Fi
 * MAC, carrier name and screen density. It also scales a fixed 320 by 50 base size by that
 * density. Locale and carrier name come back URL-encoded, and several methods return a placeholder
 * such as "unknown" or "none" when a value is missing.
 */
package com.galmetra.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfoUtil {
	/**
	 * Base size that getWidthToDisplay and getHeightToDisplay multiply by density.
	 */
	public final static int width = 320;
    public final static int heigth = 50;


	/**
	 * A locale such as it_IT passes through URL encoding unchanged; "unknown" is returned only on
	 * UnsupportedEncodingException.
	 */
	public static String getLanguage(Activity act) {
		String languageParam =  act.getResources().getConfiguration().locale.toString();
		String language;
		try {
			language = URLEncoder.encode(languageParam, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			language = "unknown";
		}
		return language;
	}

	public static String getAndroidId(Activity act) {
		return Settings.Secure.getString(act.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getImei(Activity act) {
		String deviceId;
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			deviceId = tm.getDeviceId();
		} else {
			deviceId = "unknown";
		}
		Log.d(AdUtil.TAG, "DeviceInfoUtil - DEVICE_ID: " + deviceId);
		return deviceId;
	}

	/**
	 * Returns the type name of the active network, such as "WIFI" or "MOBILE", or "none" when
	 * nothing is connected.
	 */
	public static String getNetInterface(Activity act) {
		ConnectivityManager manager = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.getTypeName();
		} else {
			return "none";
		}
	}

	/**
	 * Any exception, such as a missing Wi-Fi service, leaves the four-character string "null".
	 */
	public static String getMacAddress(Activity act) {
		String macAddress = "null";
		try {
			WifiManager wifiMgr = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		}catch (Exception e) {
		}
		return macAddress;
	}

	/**
	 * An empty operator name becomes "none"; spaces encode as "+", so "Alpha Net" gives
	 * "Alpha+Net".
	 */
	public static String getCarrierName(Activity act) {
		TelephonyManager manager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		if (carrierName.equalsIgnoreCase("")) {
			carrierName = "none";
		}
		try {
			carrierName = URLEncoder.encode(carrierName, "utf-8");
		} catch (UnsupportedEncodingException ex) {
			carrierName = "UnsupportedEncodingExceptionName";
		}
		return carrierName;
	}
	
	/**
	 * The product is truncated: density 1.5 gives 480 and 1.33 gives 425, while a zero or negative
	 * density keeps 320.
	 */
	public static int getWidthToDisplay(float density) {
		int w;
		if (density > 0) {
			w = (int) (width * density);
		} else {
			w = width;
		}
		return w;
	}
	
	/**
	 * Height follows the same rule: density 1.5 gives 75 and 3.0 gives 150.
	 */
	public static int getHeightToDisplay(float density) {
		int h;
		if (density > 0) {
			h = (int) (heigth * density);
		} else {
			h = heigth;
		}
		return h;
	}
	
	public static float getDensity(Activity act) {
		final DisplayMetrics dm = act.getResources().getDisplayMetrics();
		Log.d(AdUtil.TAG, "- DeviceInfoUtil - getDensity ## DEVICE METRICS: " + dm.toString());
		return dm.density;
	}
}
