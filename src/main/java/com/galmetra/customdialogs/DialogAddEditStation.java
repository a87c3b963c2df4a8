/*
 * Builds the dialog for adding a fuel station or editing one and posts the user's data to a server
 * address. The caller must first call init with the mode ("edit" or otherwise), the station JSON,
 * the activity, the city and company suggestion lists and the post URL, because onCreateDialog
 * reads all of these. On confirm, the click handler builds paramsToPass from the form, the device
 * and the GPS, then checks the required fields. If the check passes, DownloadWebPageTask posts
 * paramsToPass to urlAdd in the background and shows a result toast.
 */
package com.galmetra.customdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galmetra.httputil.HttpsUtil;
import com.galmetra.support.R;
import com.galmetra.util.AdUtil;
import com.galmetra.util.DeviceInfoUtil;
import com.galmetra.util.GPSTracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * classe che definisce il Dialog per l'aggiunta o la modifica di una stazione
 */
public class DialogAddEditStation extends DialogFragment{
	
	/**
	 * Built again on every confirm and read later by DownloadWebPageTask. Each entry joins a key
	 * and a value with ":#:".
	 */
	private ArrayList<String> paramsToPass; 
	private String[] companyList;
	
	private AutoCompleteTextView citta;
	private AutoCompleteTextView compagnia;
	EditText addressView;
	EditText telView;
	EditText priceView;
	private RadioGroup radioAutostrada;
	private RadioButton radioAutostradaButtonSelected;
	private View viewRoot;
	
	/**
	 * In edit mode this is the station being edited; its "address", "tel", "price" and "id" keys
	 * are read.
	 */
	private JSONObject json = null;
	/**
	 * Set when any sent field differs from its starting value; in edit mode it decides whether an
	 * incomplete form may still be posted.
	 */
	private boolean atLeastOneIsChanged = false;
	/**
	 * These stay null in add mode, or when the JSON lacks the key. A typed text then never equals
	 * them, so that field always counts as changed.
	 */
	private String address_old;
	private String tel_old;
	private String price_old;
	private String type;
	private String urlAdd;
	private String[] cityList;
	Activity act;
	public String jsonString;
	private GPSTracker gps;
	
	/**
     *  INIZIALIZZAZIONE 
     */
    public void init(String type, JSONObject json, Activity act, String[] citta, String[] compagnie, String urlAdd){	
		// type must not be null, since onCreateDialog and the click handler call type.equals on
		// it.
		this.type = type;
		this.json = json;
		this.cityList = citta;
		this.companyList = compagnie;
		this.urlAdd = urlAdd;
		this.act = act;
    	if(json != null){
    		Log.e(AdUtil.TAG, json.toString());
    		this.jsonString = json.toString();
    	}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	   
		LayoutInflater inflater = getActivity().getLayoutInflater();
		viewRoot = inflater.inflate(R.layout.dialog_fragment_custom_add_edit_station, null);
		
		citta = (AutoCompleteTextView) viewRoot.findViewById(R.id.AddCittaAuto);
		compagnia = (AutoCompleteTextView) viewRoot.findViewById(R.id.AddCompagnia);
		addressView = (EditText) viewRoot.findViewById(R.id.nomeStazione);
		telView = (EditText) viewRoot.findViewById(R.id.nomeTelefono);
		priceView = (EditText) viewRoot.findViewById(R.id.nomePrezzo);
		radioAutostrada = (RadioGroup) viewRoot.findViewById(R.id.radioAutostrada);
		// Coordinates are read from this tracker only when the user confirms, not when the dialog
		// opens.
		gps = new GPSTracker(getActivity());
		
		// The suggestion lists come from init; a null array here would fail when the adapter is
		// built.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_dropdown_item_1line, cityList);
		citta.setAdapter(adapter);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(act, android.R.layout.simple_dropdown_item_1line, companyList);
		compagnia.setAdapter(adapter1);

	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    if(type.equals("edit")){
	    	addressView.setHint("Aggiungi info stazione"); 
	    	// Each key has its own try, so a missing "address" still lets "tel" and "price" be
	    	// filled in.
	    	try {
				addressView.setText(json.getString("address"));
				address_old = json.getString("address");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	try {
				telView.setText(json.getString("tel"));
				tel_old = json.getString("tel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	try {
				priceView.setText(json.getString("price"));
				price_old = json.getString("price");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	    }else{
	    	addressView.setHint("Aggiungi stazione"); 
	    }
		
	    builder.setView(viewRoot)
	    // Add action buttons
	           .setPositiveButton("invia", new DialogInterface.OnClickListener() {
	               @Override
				public void onClick(DialogInterface dialog, int id) {
	            	   // address	
	            	   String address_current= addressView.getText().toString();
	            	   // tel	
	            	   String tel_current= telView.getText().toString(); 
	            	   // price
	            	   String price_current= priceView.getText().toString(); 
	            	   //autostrada
	            	  int selectedId = radioAutostrada.getCheckedRadioButtonId();
	            	  Log.e(AdUtil.TAG, "" + selectedId);
	            	  radioAutostradaButtonSelected = (RadioButton) viewRoot.findViewById(selectedId);
	            	  String autostradeChoise = (String) radioAutostradaButtonSelected.getText();
	            	 
	            	//Se le stringe sono uguali a quelle presenti all'inizio vuol dire che non sono cambiate
	                paramsToPass  = new ArrayList<String>();
	                // These entries are always sent, whatever the user changed.
	                paramsToPass.add("os:#:android");
	                paramsToPass.add("udid:#:" + DeviceInfoUtil.getAndroidId(getActivity()));
	                paramsToPass.add("lat:#:" + gps.getLatitude());
	                paramsToPass.add("lng:#:" + gps.getLongitude());
	                
	                // add to paramsToPass only new data change
	                if(!citta.getText().toString().equals("...scegli")){
	                	atLeastOneIsChanged = true;
	                	paramsToPass.add("city:#:" + citta.getText().toString());
	                }
	                if(!compagnia.getText().toString().equals("...scegli")){
	                	atLeastOneIsChanged = true;
	                	paramsToPass.add("company:#:" + compagnia.getText().toString());
	                }
	                // For example, editing a station with price "1.5" to "1.6" adds "price:#:1.6",
	                // while an unchanged address is left out.
	                if(!address_current.equals(address_old)){
	                	atLeastOneIsChanged = true;
	                	paramsToPass.add("address:#:" + address_current);
	                }
	                if(!tel_current.equals(tel_old)){
	                	atLeastOneIsChanged = true;
	                	paramsToPass.add("tel:#:" + tel_current);
	                }
					if(!price_current.equals(price_old)){
						atLeastOneIsChanged = true;
	                	paramsToPass.add("price:#:" + price_current);
	                }
					// Only the "Autostrada" label adds a parameter; any other choice sends no
					// autostrada key.
					if(autostradeChoise.equals("Autostrada")){
	                	paramsToPass.add("autostrada:#:" + "si");
	                }
	                // Edit requests carry the station id so the server can find the record; if the
	                // id is missing, the request is sent without it.
	                if(type.equals("edit")){
	                	paramsToPass.add("type:#:edit");
	                	try {
							paramsToPass.add("id:#:" + json.getString("id"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
	                }else{
	                	paramsToPass.add("type:#:add");
	                }  		                   
	                
	                // The post is skipped only if a required field (city, price, address) is
	                // missing and the request is an add or an edit with no change. Example: an
	                // edit with city still "...scegli" but a new tel is posted; an add with an
	                // empty price is not.
	                if( (citta.getText().toString().equals("...scegli") ||  price_current.equals("") || address_current.equals("")) && (!type.equals("edit") || atLeastOneIsChanged==false) ){
		    	    	Log.w(AdUtil.TAG, "CustomAddStationActivity - onCreateDialog - NON ERANO PRESENTI I PARAMTRI OBLIGATORI o nessuno \u00e8 cambiato(edit) , NOME CITTA E PREZZO");
		    	    	}else{
		    	    	try {
		    		         // No URL is passed: the task reads urlAdd and paramsToPass directly
		    		         // from the fragment.
		    		         new DownloadWebPageTask().execute();
		    		     }catch (Exception e) {
		    	    		 Log.e(AdUtil.TAG,"CustomAddStationActivity - onCreateDialog - Eccezione in CustiomAddStationAvtivity try call DownloadWebPageTask().execute(); " + e);
		    		     }
	            	}
	            }
	        })
	           .setNegativeButton("annulla", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   DialogAddEditStation.this.getDialog().cancel();
	               }
	           });
	    return builder.create();
	}
	
	/**
	 * Linear search for the first exact match. For {"Roma","Milano"} and "Milano" it returns 1;
	 * with no match, or an empty array, it returns -1.
	 */
	public int getposition(String[] array, String toFind){
		int position = -1;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(toFind)) {
		        position = i;
		        break;
	    	}
		}
		return position;
	}
	 /**
	  * Posts paramsToPass to urlAdd. The urls argument is ignored. The result is an empty string,
	  * or null when the post fails; then the error toast is shown instead of the thank-you one.
	  */
	 private class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
	     protected String doInBackground(String... urls) {
	         // Stays empty on success, so onPostExecute sees a non-null result and thanks the
	         // user.
	         String response = "";
	         try{
	        	 Log.d(AdUtil.TAG, "DialogAddEditStation DownloadWebPageTask Fatta richiesta per add/edit di una stazione=> " + urlAdd + " with params: " + paramsToPass.toString());
	        	HttpsUtil.postInternetData(urlAdd, paramsToPass);
	         }catch (Exception e) {
	             Log.e(AdUtil.TAG,"CustomAddStationActivity - DownloadWebPageTask - Eccezione in CustiomAddStationAvtivity try call the url: " + urlAdd + " with params: " + paramsToPass.toString()+ " " + e);
	             response = null;
	         }
	         return response;
	    }
	    @Override
	     protected void onPostExecute(String result) {
	    	 Toast toast = Toast.makeText(act, result != null ? "La ringraziamo per la segnalazione" : act.getString(R.string.GenericErrorOccurredText),
	                 Toast.LENGTH_LONG);
	    	 			toast.show();
	    	 			// The fragment may already have lost its dialog by the time the post ends,
	    	 			// hence the null check.
	    	 			if(getDialog() != null) getDialog().cancel();
	    }
	 }

}
