/*
 * Performs the same fetch and dispatch as the dialog-based loading task, but its only visual
 * feedback is an AnimationDrawable started in the constructor. doInBackground delays, then sends a
 * GET or POST to the first execute argument. onPostExecute routes the response by type code and
 * stops the animation unless the type is "3". No dialog is shown and the keyboard is left alone.
 */
package com.galmetra.httputil;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.galmetra.support.interfaces.LoadingTaskFinishedListener;
import com.galmetra.util.AdUtil;

import java.util.ArrayList;

public class LoadingTaskDots extends AsyncTask<String, Integer, String> {
	
	private AnimationDrawable mAnimation;
	private final LoadingTaskFinishedListener finishedListener;
	private String type;
	private String typeReq;
	private ArrayList<String> paramsToPass;
	private LatLng fromCityLatLng;
	
	/**
	 * The animation is started without a null check, so a null mAnimation throws here; type must
	 * also be non-null for onPostExecute.
	 */
	public LoadingTaskDots(AnimationDrawable mAnimation, LoadingTaskFinishedListener finishedListener, String type, String typeReq, ArrayList<String> paramsToPass, LatLng fromCity) {
		this.mAnimation = mAnimation;
		this.type = type; 
		this.mAnimation.start();
		this.finishedListener = finishedListener;
		// Anything but exactly "get" or "post" becomes "get"; only "post" sends paramsToPass.
		if(typeReq == null || (!typeReq.equals("get") && !typeReq.equals("post")))
			this.typeReq = "get";
		else 
			this.typeReq = typeReq;
		if(paramsToPass != null)
			this.paramsToPass = paramsToPass;
		else
			this.paramsToPass = new ArrayList<String>();		
		
		if(fromCity != null)
			this.fromCityLatLng = fromCity;
		else
			this.fromCityLatLng = null;
	}

	@Override
	protected String doInBackground(String... params) {

		Log.d(AdUtil.TAG, "LoadingTask - doInBackGround - :  Starting task with url: "+params[0]);

		if(resourcesDontAlreadyExist()){
			downloadResources();
		}

		// If the request throws, getJSONFromUrl logs the error and the listener receives null.
		return getJSONFromUrl(params[0], typeReq);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// "1" and any unrecognised type both reach onTaskFinished; "2" also passes fromCityLatLng,
		// which may be null.
		if(type.equals("2"))
			finishedListener.onTaskFinishedItinerario(result, fromCityLatLng);
		else if(type.equals("1"))
			finishedListener.onTaskFinished(result);
		else if(type.equals("3"))
			finishedListener.onTaskFinishedGetRoute(result);
		else
			finishedListener.onTaskFinished(result);
		
		if(!type.equals("3"))
			mAnimation.stop();
	}
	
	private String getJSONFromUrl(String url, String typeReq){
		String json = null;
		
		try {
			if(typeReq.equals("get"))
				json = HttpsUtil.getInternetData(url);
			else
				json = HttpsUtil.postInternetData(url, paramsToPass);
			
		} catch (Exception e) {
			Log.e(AdUtil.TAG, "LoadingTask - getJSONFromUrl: Eccezione: "+e);
		}
		return json;
	}
	
	private boolean resourcesDontAlreadyExist(){
		return true;
	}
	
	private void downloadResources(){

		int count = 5;


		for (int i = 0; i < count; i++) {
             // count up and update the progress bar
			int progress = (int)(((float)i/count)*1000);
			publishProgress(progress);
	
             try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
         }
	}

}
