/*
 * Turns one station object from a JSON response into a serializable bean. The constructor copies
 * price, tel, address, coordinates, distance and an autostrada flag out of the JSONObject, and it
 * also keeps the object itself. Each key is read in its own try block, so a missing or malformed
 * key leaves only that field at its default and the others are still filled. Strings stay as
 * received, and only distance is converted to a number.
 */
package com.galmetra.model;

import android.util.Log;

import com.galmetra.util.AdUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Item implements Serializable{
	private String tel;
	private String address;
	/**
	 * Coordinates are kept as the raw JSON strings, so callers must parse them before use.
	 */
	private String lat;
	private String lng;
	private boolean isAutostrada;
	private String price;
	/**
	 * Stays 0.0 when the JSON has no usable distance key.
	 */
	private double distance;
	/**
	 * Holds the whole source object, including any keys the bean does not copy.
	 */
	private JSONObject jsobj = null;
	
	

	public boolean isAutostrada() {
		return isAutostrada;
	}
	public void setAutostrada(boolean isAutostrada) {
		this.isAutostrada = isAutostrada;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	

	public Item(JSONObject jsobj) {
		this.setJsobj(jsobj);
		try {
			// getString throws JSONException for a missing key; the exception is caught below and
			// only logged, so price stays null.
			if(jsobj.getString("price") != null)
				this.setPrice(jsobj.getString("price"));
		} catch (JSONException e) {
			Log.d(AdUtil.TAG, "JSONException - Item->setJsobj - : " + e);
		}catch (Exception e) {
			Log.d(AdUtil.TAG, "Exception - Item->setJsobj - : " + e);
		}
		try {
			if(jsobj.getString("tel") != null)
				this.setTel(jsobj.getString("tel"));
		} catch (JSONException e) {
			Log.d(AdUtil.TAG, "JSONException - Item->setJsobj - : " + e);
		}catch (Exception e) {
			Log.d(AdUtil.TAG, "Exception - Item->setJsobj - : " + e);
		}
		try {
			if(jsobj.getString("address") != null)
				this.setAddress(jsobj.getString("address"));
		} catch (JSONException e) {
			Log.d(AdUtil.TAG, "JSONException - Item->setJsobj - : " + e);
		}catch (Exception e) {
			Log.d(AdUtil.TAG, "Exception - Item->setJsobj - : " + e);
		}
		try {
			if(jsobj.getString("lat") != null)
				this.setLat(jsobj.getString("lat"));
		} catch (JSONException e) {
			Log.d(AdUtil.TAG, "JSONException - Item->setJsobj - : " + e);
		}catch (Exception e) {
			Log.d(AdUtil.TAG, "Exception - Item->setJsobj - : " + e);
		}
		try {
			if(jsobj.getString("lng") != null)
				this.setLng(jsobj.getString("lng"));
		} catch (JSONException e) {
			Log.d(AdUtil.TAG, "JSONException - Item->setJsobj - : " + e);
		}catch (Exception e) {
			Log.d(AdUtil.TAG, "Exception - Item->setJsobj - : " + e);
		}
		try {
			// The key is probed with getString but read with getDouble, which also accepts numeric
			// strings: "12.5" gives 12.5, while "abc" throws and leaves distance at 0.0.
			if(jsobj.getString("distance") != null)
				this.setDistance(jsobj.getDouble("distance"));
		} catch (JSONException e) {
			Log.d(AdUtil.TAG, "JSONException - Item->setJsobj - : " + e);
		}catch (Exception e) {
			Log.d(AdUtil.TAG, "Exception - Item->setJsobj - : " + e);
		}
		try {
			// Only the exact values "yes" or "si" set the flag. "Yes", "1" or true give false, and
			// a missing key also gives false through the catch blocks.
			if(jsobj.getString("autostrada") != null)
				if(jsobj.getString("autostrada").equals("yes") || jsobj.getString("autostrada").equals("si"))
					this.setAutostrada(true);
				else
					this.setAutostrada(false);
		} catch (JSONException e) {
			Log.d(AdUtil.TAG, "JSONException - Item->setJsobj - : " + e);
			this.setAutostrada(false);
		}catch (Exception e) {
			Log.d(AdUtil.TAG, "Exception - Item->setJsobj - : " + e);
			this.setAutostrada(false);
		}
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	public void setJsobj(JSONObject jsobj) {
		this.jsobj = jsobj;
	}

	public JSONObject getJsobj() {
		return jsobj;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
	
	@Override
	public String toString() {
		return "Item [tel=" + tel + ", address=" + address + ", lat=" + lat
				+ ", lng=" + lng + ", isAutostrada=" + isAutostrada
				+ ", price=" + price + ", distance=" + distance + ", jsobj="
				+ jsobj + "]";
	}
	public double getDistance() {
		return distance;
	}
	/**
	 * This int overload takes whole numbers only; the constructor uses the double overload above.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
}
