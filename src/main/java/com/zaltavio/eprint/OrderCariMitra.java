/*
 * Looks up the officer assigned to the current invoice and records that officer's details where
 * other screens can read them. cari_2 posts Mdl_Url.sNofaktur to a server script. The JSON reply
 * must hold a "kirim" array, and only its first entry is read; its Notif, LokasiPetugas, Nama,
 * KodePetugas and Telpon values go into static Mdl_Url fields. ListOrder is then started in every
 * reply case. A network error instead shows a toast and closes the activity.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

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

public class OrderCariMitra extends Activity {
// Declare Variables
Mdl_Url urlModel = new Mdl_Url();
ProgressDialog mProgressDialog;
ArrayList<HashMap<String, String>> arraylist;
ListView listview;
JSONArray jsonarray;
JSONObject jsonobject;
AdapOrder adapter;


  GpsService gps;
   Handler handler;
   Handler handler2;
   String title=null;
   String noFaktur=null;
     String jsonText=null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The request is sent asynchronously, so onCreate returns right away and the reply arrives
		// later on the main thread.
		cari_2();
	}

 		/**
 		 * This activity never sets a layout. It only runs the lookup and hands off to ListOrder,
 		 * or, when the request fails, says so and closes.
 		 */
 		private void cari_2(){
 	        // Looks up the assigned officer for the current invoice, then opens the order list
 			final StringRequest request = new StringRequest(Request.Method.POST, urlModel.Link_semua()+"user_cari_petugas2.php", new Response.Listener<String>() {

 				@Override
 				public void onResponse(String response) {
                   String kata =response.toString();
 					jsonText=kata;
 				   		arraylist = new ArrayList<HashMap<String, String>>(); 
 				   	 
 				   		try {

 				        	// A reply that is not JSON or has no "kirim" key throws JSONException
 				        	// here, and none of the Mdl_Url fields change.
 				        	jsonobject = new JSONObject(jsonText.toString());
 				        	jsonarray = jsonobject.getJSONArray("kirim");
 				            
 				            HashMap<String, String> map2 = new HashMap<String, String>();
 				             // An empty "kirim" array throws here. If a later key is missing, the
 				             // fields assigned before it stay updated and the rest keep their old
 				             // values.
 				             jsonobject = jsonarray.getJSONObject(0); 
 				            		Mdl_Url.notif = jsonobject.getString("Notif");
 				        			Mdl_Url.LokasiPetugas = jsonobject.getString("LokasiPetugas");
 				        			Mdl_Url.NamaPetugas = jsonobject.getString("Nama");
 				        			Mdl_Url.kdPetugas = jsonobject.getString("KodePetugas");
 				        			Mdl_Url.Telpon= jsonobject.getString("Telpon");
 				        			arraylist.add(map2);   
 								   				          

 						} catch (JSONException e) {
 				            Log.e("Error", e.getMessage());
 				            e.printStackTrace();
 				        }
				
					// This runs after the catch, so ListOrder opens even when parsing failed,
					// using whatever officer values Mdl_Url already held.
					Intent intent = new Intent(OrderCariMitra.this,ListOrder.class);
				    // With CLEAR_TOP, an existing ListOrder in the task is brought forward and the
				    // activities above it are removed.
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(intent);
 				}

 			}, new Response.ErrorListener() {

 				@Override
 				public void onErrorResponse(VolleyError kalu_rusak) {
 					Toast.makeText(getApplicationContext(), "System Gangguan dari pusat.....", 1600).show();
 					// Closing here keeps the user off this activity, which has no layout of its
 					// own.
 					finish();
 				}

 			})
 			
 			{
 				@Override
 				protected Map<String, String> getParams() throws AuthFailureError {
 					Map<String, String> params = new Hashtable<String, String>();
 					
 					
 					// Mdl_Url.sNofaktur must be set before this activity starts; if it is null,
 					// toString throws when Volley builds the body.
 					params.put("NoFaktur", Mdl_Url.sNofaktur.toString().trim());
 					
 					return params;
 				}
 			};
 			RequestQueue requestQueue = Volley.newRequestQueue(this);
 			requestQueue.add(request); 
 			// The cache is cleared as soon as the request is queued, not after the reply arrives.
 			requestQueue.getCache().clear();
 		}
 		}
