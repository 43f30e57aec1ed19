/*
 * A chat screen for one order. It fetches messages from list_chat.php every three seconds, shows
 * them through AdapChat, and posts the text box contents to simpan_chat.php. Each fetch runs in an
 * AsyncTask that rebuilds the arraylist field in the background and hands it to a fresh adapter on
 * the UI thread. The order number and staff code are read from static Mdl_Url fields on each fetch
 * and each send. Polling stops when onDestroy removes the Handler callback.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChat extends Activity 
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
	 * Map keys for each message row, each equal to the JSON field it is copied from.
	 */
	static String 
	NoChat="NoChat",
	Tanggal="Tanggal",
	KodePetugas="KodePetugas",
	No="No",
	Isi="Isi",
	Sebagai="Sebagai"
	
	;
	AdapChat adapter;
	Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_chat);
		// Together with refreshTask.run() below, two fetches start on creation.
		new DownloadJSON().execute();
		
		handler = new Handler();
	    // handler must be set first, because run posts to it.
	    refreshTask.run();
	
	    findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v)
			{
				simpan_chat();
			}
		
	    });
	}
	
	/**
	 * Sends the typed message. The text box is cleared only after the server replies, so after an
	 * error the text stays.
	 */
	private void simpan_chat() 
	{
		StringRequest stringRequest = new StringRequest(Request.Method.POST, 
	    		urlModel.Link_semua()+"simpan_chat.php",
	    		
	    		new Response.Listener<String>() {
	            @Override
	            public void onResponse(String kata) 
	            {
	            	// Any reply clears the box, and the new message appears when the next poll
	            	// reloads the list.
	            	EditText txt = (EditText) findViewById(R.id.editText1);
	     	    	txt.setText("");
	     	    	
	            }
	        }, 
	        new Response.ErrorListener() 
	        {
	            @Override
	            public void onErrorResponse(VolleyError kalu_rusak) 
	            {
	            	
	            }
	        }) {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError 
	            {
	                Map<String,String> mapx = new Hashtable<String, String>();
	                mapx.put("KodePetugas",Mdl_Url.kdPetugas.toString().trim());
	    			mapx.put("No",Mdl_Url.sNofaktur.toString().trim());
	    			// The text is read from the view when Volley builds the body, not captured
	    			// when the button was pressed.
	    			mapx.put("Isi", ((EditText) findViewById(R.id.editText1)).getText().toString().trim());
	                return mapx;
	            }

	        };
	        RequestQueue requestQueue = Volley.newRequestQueue(this);
	        requestQueue.add(stringRequest);
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	/**
	 * Polls every 3000 ms. Each tick starts a new DownloadJSON whether or not the previous one has
	 * finished.
	 */
	private final Runnable refreshTask = new Runnable() 
	{
        @Override
        public void run() 
        {
        	new DownloadJSON().execute();
            handler.postDelayed(this, 3000);
        }
    };
 
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    // Stops the 3-second loop. A DownloadJSON already running still completes.
	    handler.removeCallbacks(refreshTask);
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
					.getJSONfromURL(urlModel.Link_semua()+"list_chat.php?kd="+Mdl_Url.sNofaktur.toString().trim()+"&kdpetugas="+Mdl_Url.kdPetugas.toString());
			try 
			{
				// Locate the array name in JSON
				jsonarray = jsonobject.getJSONArray("kirim");
	
				for (int i = 0; i < jsonarray.length(); i++) 
				{
					HashMap<String, String> map = new HashMap<String, String>();
					// jsonobject is reused, so after the loop it holds the last row, not the whole
					// reply.
					jsonobject = jsonarray.getJSONObject(i);
					// Retrive JSON Objects
					map.put(NoChat, jsonobject.getString("NoChat"));
					map.put(Tanggal, jsonobject.getString("Tanggal"));
					map.put(KodePetugas, jsonobject.getString("KodePetugas"));
					map.put(No, jsonobject.getString("No"));
					map.put(Isi, jsonobject.getString("Isi"));
					map.put(Sebagai, jsonobject.getString("Sebagai"));
					
					// Set the JSON Objects into the array
					arraylist.add(map);
				}
			} catch (JSONException e) {
				// A missing key or array stops the loop. Rows parsed before the error stay in the
				// list and are still shown.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread, and each poll replaces the old adapter with a new one.
		 */
		@Override
		protected void onPostExecute(Void args) {
			// Locate the listview
			listview = (ListView) findViewById(R.id.listView1);
			// Pass the results into AdapChat
			adapter = new AdapChat(ListChat.this, arraylist);
			// Set the adapter to the ListView
			listview.setAdapter(adapter);
		}
	}

}
