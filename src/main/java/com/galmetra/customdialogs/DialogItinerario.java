/*
 * Shows a dialog with two autocomplete fields for a departure city and an arrival city, both fed
 * by one adapter over comuni_only_labels. When the user confirms, the raw texts of both fields go
 * to callerRequest.onTaskFinishedGetRouteFirst, so the caller computes the route. init must be
 * called before the dialog is created, because onCreateDialog uses the activity, the labels and
 * the listener it stores.
 */
package com.galmetra.customdialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.galmetra.support.R;
import com.galmetra.support.interfaces.LoadingTaskFinishedListener;

import java.util.LinkedHashMap;

public class DialogItinerario extends DialogFragment{
	
	private View viewRoot;
	private LinkedHashMap<String, String[]> towns_list_formatted;
	AutoCompleteTextView textViewFrom;
	AutoCompleteTextView textViewTo;
	Activity act;
	private String[] comuni_only_labels;
	String cityFrom;
	String cityTo;
	LatLng fromCityLatLng = null;
	LoadingTaskFinishedListener callerRequest;
	
	/**
	 * Stores only references; nothing is checked here, so null labels or a null listener fail
	 * later, in onCreateDialog or on confirm.
	 */
	public void init(LinkedHashMap<String, String[]> towns_list_formatted, Activity act, String[] comuni_only_labels, LoadingTaskFinishedListener callerRequest){
		this.towns_list_formatted = towns_list_formatted;
		this.act = act;
		this.comuni_only_labels = comuni_only_labels;
		this.callerRequest = callerRequest;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    
	    viewRoot = inflater.inflate(R.layout.dialog_itinerario, null);
	    
	    textViewFrom = (AutoCompleteTextView) viewRoot.findViewById(R.id.itinerareioFrom);
	    textViewFrom.setHint("Inserire citt\u00e0 di partenza");
	    textViewTo = (AutoCompleteTextView) viewRoot.findViewById(R.id.itinerareioTo);
	    textViewTo.setHint("Inserire citt\u00e0 di arrivo");
	    
	    // Use the Builder class for convenient dialog construction
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
	    // One adapter serves both fields, so departure and arrival offer the same suggestions.
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_dropdown_item_1line, comuni_only_labels);
	    textViewFrom.setAdapter(adapter);
	    textViewTo.setAdapter(adapter);
	    
	    builder.setView(viewRoot)
	    // Add action buttons
	           .setPositiveButton("invia", new DialogInterface.OnClickListener() {
	               @Override
				public void onClick(DialogInterface dialog, int id) {
	            	// get the value of the form fields
	            	cityFrom = textViewFrom.getText().toString();
	            	cityTo = textViewTo.getText().toString();
	            	
	               callerRequest.onTaskFinishedGetRouteFirst(cityFrom, cityTo);
	            	
	               }
	           })
	           .setNegativeButton("annulla", new DialogInterface.OnClickListener() {
	               // Closes the dialog without calling the listener.
	               public void onClick(DialogInterface dialog, int id) {
	                   DialogItinerario.this.getDialog().cancel();
	               }
	           });
	    return builder.create();
	    
	}
	
	/**
	 * Shows a long toast asking the user to choose a valid city name from the list.
	 */
	private void makeToast(){
		Toast toast = Toast.makeText(act, "Prego inserire un nome di citta valido selezionandolo dalla lista",
		 Toast.LENGTH_LONG);
		toast.show();
	}

}
