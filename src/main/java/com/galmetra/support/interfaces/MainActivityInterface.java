/*
 * Operations a host screen offers to helper code: it hands out its shared ParamObjFormCaller,
 * takes an origin point, a polyline, a JSON result and a map center, and refreshes, clears or
 * closes its views.
 */
package com.galmetra.support.interfaces;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public interface MainActivityInterface {
	public ParamObjFormCaller GetParamObjFormCaller();
	public void SetFromCityLatLng(LatLng l);
	public void SetPolylineOptions(PolylineOptions p);
	public void SetJsonResult(String str);
	public void SetCustomCenterPosition(LatLng m);
	public void ManageViewsClosing();
	public void UpdateList(Boolean applyFilter,Boolean recalc);
	/**
	 * 
	 * Clear the map
	 */
	public void ClearMap();
	/**
	 * 
	 * to show a toast
	 */
	public void makeToast();
}
