package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Saldo extends Activity {

	// Declare Variables
		Mdl_Url urlModel = new Mdl_Url();
		ProgressDialog mProgressDialog;
		ArrayList<HashMap<String, String>> arraylist;
		ListView listview;
		JSONArray jsonarray;
		JSONObject jsonobject;
		String saldo="0";
		AdapOrder adapter;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.saldo);		
	}
	
	

	
	// Fetches the balance entries for the current user
			public class cekSaldo extends AsyncTask<Void, Void, Void> {

				/**
				 * This name does not match onPreExecute, so AsyncTask never calls it.
				 */
				protected void onPrexecute() {
					
				}

				@Override
				protected Void doInBackground(Void... params) {	
					// Create an array
					arraylist = new ArrayList<HashMap<String, String>>();
					// Retrieve JSON Objects from the given URL address
					jsonobject = JSONfunctions
							.getJSONfromURL(urlModel.Link_semua()+"cek_saldo.php?kd="+Mdl_Url.kd.toString().trim());

					try {
						// Locate the array name in JSON
						jsonarray = jsonobject.getJSONArray("kirim");

						// One empty map is added per element of "kirim", so the list size equals
						// the entry count but carries no fields.
						for (int i = 0; i < jsonarray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							jsonobject = jsonarray.getJSONObject(i);
							
							// Set the JSON Objects into the array
							arraylist.add(map);
						}
					} catch (JSONException e) {
						Log.e("Error", e.getMessage());
						e.printStackTrace();
					}
					return null;
				}

				/**
				 * Without a Void parameter this does not override AsyncTask.onPostExecute, so it
				 * never runs.
				 */
				protected void onPostExecute() {
					
				}

			
			}

	
	
	
}
