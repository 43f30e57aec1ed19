/*
 * Lists past orders for the code in Mdl_Url.kd. It fetches list_order2.php once on creation and
 * copies eleven fields from each entry under "kirim" into a map. It then shows the rows through
 * AdapHistory. There is no polling, so the list refreshes only when the screen is created again.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListHistory extends Activity 
{
	ListView listview;
	AdapHistory adapter;
	JSONObject jsonobject;
	JSONArray jsonarray;
	ArrayList<HashMap<String, String>> arraylist;
	static String smilih;
	static String jika_milih="0";
	String msg="0",pil="0",pil2="0";
	
	Mdl_Url urlModel = new Mdl_Url();
	ProgressDialog mProgressDialog;
	Handler handler;
	
	
	/**
	 * Map keys for each order row, each equal to the JSON field it is copied from.
	 */
	static String 
	NoOrder="NoOrder",
	KodeProduk="KodeProduk",
	Jumlah="Jumlah",
	StatusOrder="StatusOrder",
	Tanggal="Tanggal",
	KodePetugas="KodePetugas",
	Berkas="Berkas",
	NamaProduk="NamaProduk",
	Info="Info",
	TotalSeluruh="TotalSeluruh",
	NoFaktur = "NoFaktur"
	;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_history);
		// A single fetch. The download runs off the UI thread and fills the list when it is done.
		new DownloadJSON().execute();
		
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	   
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
					.getJSONfromURL(urlModel.Link_semua()+"list_order2.php?kd="+Mdl_Url.kd.toString().trim());
			try 
			{
				// Locate the array name in JSON
				jsonarray = jsonobject.getJSONArray("kirim");
	
				for (int i = 0; i < jsonarray.length(); i++) 
				{
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
					// Retrive JSON Objects
					map.put(NoOrder, jsonobject.getString("NoOrder"));
					map.put(NoFaktur, jsonobject.getString("NoFaktur"));
					map.put(KodeProduk, jsonobject.getString("KodeProduk"));
					map.put(Jumlah, jsonobject.getString("Jumlah"));
					map.put(StatusOrder, jsonobject.getString("StatusOrder"));
					map.put(Tanggal, jsonobject.getString("Tanggal"));
					map.put(KodePetugas, jsonobject.getString("KodePetugas"));
					map.put(Berkas, jsonobject.getString("Berkas"));
					map.put(NamaProduk, jsonobject.getString("NamaProduk"));
					map.put(TotalSeluruh, jsonobject.getString("TotalSeluruh"));
					map.put(Info, jsonobject.getString("Info"));
					// Set the JSON Objects into the array
					arraylist.add(map);
				}
			} catch (JSONException e) {
				// A parse failure, such as an absent field making getString throw, keeps the rows
				// read so far, and those are still passed to the adapter.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread and binds the parsed rows. With zero rows the list is simply
		 * empty.
		 */
		@Override
		protected void onPostExecute(Void args) {
			// Locate the listview
			listview = (ListView) findViewById(R.id.listView1);
			// Pass the results into AdapHistory
			adapter = new AdapHistory(ListHistory.this, arraylist);
			// Set the adapter to the ListView
			listview.setAdapter(adapter);
			
		}
	}

}
