/*
 * Runs one HTTP GET or POST off the UI thread and passes the response text to a listener callback
 * chosen by a type code, with a progress dialog shown meanwhile. The constructor normalises the
 * request kind and parameters and picks the dialog message. onPreExecute shows the dialog and
 * hides the soft keyboard. doInBackground waits through a five-step delay loop, then fetches the
 * URL given as the first execute argument. onPostExecute dispatches the result, stops the
 * animation unless the type is "3", and dismisses the dialog.
 */
package com.galmetra.httputil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.galmetra.support.interfaces.LoadingTaskFinishedListener;
import com.galmetra.util.AdUtil;

import java.util.ArrayList;

public class LoadingTask extends AsyncTask<String, Integer, String> {
	
	private Activity act;
	private final LoadingTaskFinishedListener finishedListener;
	private AnimationDrawable mAnimation;
	private String type;
	private String typeReq;
	private ArrayList<String> paramsToPass;
	private LatLng fromCityLatLng;
	private ProgressDialog progressDialog;
	private String message;
	
	/**
	 * The animation starts here, at construction rather than at execute; type must not be null,
	 * because equals is called on it here and again in onPostExecute.
	 */
	public LoadingTask(Activity act, LoadingTaskFinishedListener finishedListener, String type, String typeReq, ArrayList<String> paramsToPass, LatLng fromCity, AnimationDrawable mAnimation) {
		this.type = type;
		this.act = act;				
		progressDialog = new ProgressDialog(this.act);
		this.mAnimation = mAnimation;
		if(this.mAnimation != null)
			this.mAnimation.start();		
		this.finishedListener = finishedListener;
		// Any value other than exactly "get" or "post", including null or "GET", falls back to
		// "get"; only "post" sends paramsToPass.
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
		
		// Types "1" and "2" share the stations message, "3" gets the route message, and any other
		// value gets the generic text.
		if(type.equals("2"))
			message = "Caricamento stazioni ....";
		else if(type.equals("1"))
			message = "Caricamento stazioni ....";
		else if(type.equals("3"))
			message = "Caricamento percorso ....";
		else
			message = "Caricamento ....";
	}
	
	
	@Override
	protected void onPreExecute() {
		progressDialog.setMessage(message);
		progressDialog.show();
		hideKeypad(act);
	}
	@Override
	protected String doInBackground(String... params) {

		// Only params[0] is read, so execute needs at least one string or this line throws
		// ArrayIndexOutOfBoundsException.
		Log.d(AdUtil.TAG, "LoadingTask - doInBackGround - :  Starting task with url: "+params[0]);
		if(resourcesDontAlreadyExist()){
			downloadResources();
		}

		return getJSONFromUrl(params[0], typeReq);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Type "2" goes to the itinerary callback with the stored coordinates, which may be null;
		// "1" and any unrecognised type both reach onTaskFinished.
		if(type.equals("2"))
			finishedListener.onTaskFinishedItinerario(result, fromCityLatLng);
		else if(type.equals("1"))
			finishedListener.onTaskFinished(result);
		else if(type.equals("3"))
			finishedListener.onTaskFinishedGetRoute(result);
		else
			finishedListener.onTaskFinished(result);
		
		// For type "3" the animation keeps running after the route callback.
		if(!type.equals("3"))
			if(mAnimation!=null)
				mAnimation.stop();

		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}		
	}
	
	public static void hideKeypad(Activity activity){
		if(activity != null){
			try{
				// Any exception, such as getCurrentFocus returning null when no view has focus, is
				// swallowed, so hiding the keypad never aborts the caller.
				InputMethodManager iMM = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				if(iMM.isAcceptingText()) {
					iMM.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				}	
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Returns null when the request throws, so listeners get null on failure instead of an
	 * exception.
	 */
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


		// Five passes with a one-second sleep each delay the request by about five seconds; i
		// stops at 4, so the published values are 0, 20, 40, 60 and 80, never 100, and interrupts
		// are ignored.
		for (int i = 0; i < count; i++) {
             // count up and update the progress bar
			int progress = (int)(((float)i/count)*100);
			publishProgress(progress);
	
             try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
         }
	}

}
