/*
 * Shows a one-time list fetched from list_metode.php for the code in Mdl_Url.kd through
 * AdapMetode. Each row holds KodeMetode, Keterangan and Deskripsi. The download and JSON parsing
 * run on an AsyncTask background thread, and the ListView is bound in onPostExecute on the UI
 * thread.
 */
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

public class ListMetode extends Activity 
{
	ProgressDialog mProgressDialog;
	ListView listview;
	JSONObject jsonobject;
	JSONArray jsonarray;
	ArrayList<HashMap<String, String>> arraylist;
	static String smilih;
	static String jika_milih="0";
	
	Mdl_Url urlModel = new Mdl_Url();
	
	/**
	 * Map keys for each row, matching the JSON field names they are copied from.
	 */
	static String 
	KodeMetode="KodeMetode",
	Keterangan="Keterangan",
	Deskripsi="Deskripsi"
	;
	AdapMetode adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_metode);
		new DownloadJSON().execute();
		
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	// DownloadJSON AsyncTask
	private class DownloadJSON extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute() 
		{
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// Create an array
			arraylist = new ArrayList<HashMap<String, String>>();
			// Retrieve JSON Objects from the given URL address
			jsonobject = JSONfunctions
					.getJSONfromURL(urlModel.Link_semua()+"list_metode.php?kd="+Mdl_Url.kd.toString().trim());
			try 
			{
				// Locate the array name in JSON
				jsonarray = jsonobject.getJSONArray("kirim");
	
				for (int i = 0; i < jsonarray.length(); i++) 
				{
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
					// Retrive JSON Objects
					map.put(KodeMetode, jsonobject.getString("KodeMetode"));
					map.put(Keterangan, jsonobject.getString("Keterangan"));
					map.put(Deskripsi, jsonobject.getString("Deskripsi"));
					
					// Set the JSON Objects into the array
					arraylist.add(map);
				}
			} catch (JSONException e) {
				// On a JSON error, rows already parsed remain and are still displayed.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * An empty reply array leaves the list view blank rather than failing.
		 */
		@Override
		protected void onPostExecute(Void args) {
			// Locate the listview
			listview = (ListView) findViewById(R.id.listView1);
			// Pass the results into AdapMetode
			adapter = new AdapMetode(ListMetode.this, arraylist);
			// Set the adapter to the ListView
			listview.setAdapter(adapter);
			
		}
	}

}
