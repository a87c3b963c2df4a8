/*
 * Callbacks a loading task invokes when it ends, with variants carrying a coordinate pair, a
 * result with its origin point, two city names, a result string, or nothing.
 */
package com.galmetra.support.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface LoadingTaskFinishedListener {
    public void onTaskFinishedDefaultCall(Double lat,Double lng);
    public void onTaskFinishedItinerario(String result,LatLng from);
    public void onTaskFinishedGetRouteFirst(String cityFrom, String cityTo);
    public void onTaskFinishedGetRoute(String result);
    public void onTaskFinished(String result);
    public void onTaskFinished();
};
