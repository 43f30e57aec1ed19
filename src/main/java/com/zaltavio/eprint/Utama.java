/*
 * Acts as the home screen. On create it deletes the app's data directory except "lib", then starts
 * two self-rescheduling Handler loops: a 3-second image animation, and a 10-second poll that
 * reports location and fetches assignment details. It also starts background tasks for location,
 * invoice number and balance, and loads several WebViews whose scripts call back through objects
 * registered as "app". Results land in static Mdl_Url fields that later callbacks read; for
 * example, kdPetugas gates the Jumlah button and notif decides whether TampilMitra opens. A
 * 50-second Timer and the poll both return to Login when Mdl_Url.kd equals "0".
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utama extends Activity {
	Mdl_Url urlConfig=new Mdl_Url();
	ProgressDialog mProgressDialog;
	WebView mainWebView;
	WebView wtot;
	String ttl=null;
	WebView wnotif;
	String noFaktur=null;
	/**
	 * Scratch state reassigned by cari_2 and by each AsyncTask as it parses its own response.
	 */
	String jsonText = null;
	ListView listview;
	ArrayList<HashMap<String, String>> arraylist;
	JSONObject jsonobject;
	JSONArray jsonarray;
	AdapOrder adapter;
	GpsService gps;
	Handler animHandler;
	Handler pollHandler;
	Timer timer;
	RequestQueue requestQueue;


	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.utama);
		// Runs before the GPS service and request queue are created, so anything they later write
		// is not removed by this call.
		hapusdata();
		gps = new GpsService(this);
		animHandler = new Handler();
		pollHandler = new Handler();  
		// Calling run() directly performs the first animation and poll at once on the main thread;
		// each then re-posts itself through its Handler.
		animRunnable.run();
		pollRunnable.run();
		new lokasiku().execute();
		new clasFaktur().execute();
		new cekSaldo().execute();
		mainWebView  = (WebView) findViewById(R.id.webView1);
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.loadUrl("http://app.example/p19/api/interval.php?kd="+Mdl_Url.kd.toString()+"&nopel="+Mdl_Url.kd.toString());
		// The page's script calls app.notif(a, b), which stores a into Mdl_Url.kdPetugas.
		mainWebView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app"); 

		// Never added to the layout; it exists only to run the page's script, which reports back
		// through app.notif.
		WebView fakt = new WebView(this);
		fakt.getSettings().setJavaScriptEnabled(true);
		fakt.loadUrl("http://app.example/p19/api/faktur.php?kd=" +Mdl_Url.kd.toString().trim());
		fakt.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");

		wtot = new WebView(this);
		wtot.getSettings().setJavaScriptEnabled(true);
		// wtot's page reports through app.total, which stores the trimmed value in
		// Mdl_Url.tot_sel.
		wtot.loadUrl(urlConfig.Link_semua() +"interval_total.php?no=" +Mdl_Url.kd.toString());
		wtot.addJavascriptInterface(new TotalJavaScriptInterface(this), "app");

		CUbahHuruf fc = new CUbahHuruf(getAssets(), "fonts/contl.ttf");
		fc.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

		timer = new Timer();
		// Runs on the Timer's thread, immediately and then every 50000 ms; the toast is posted to
		// the UI thread, while startActivity is called from the timer thread.
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				if(Mdl_Url.kd.equals("0")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "System Gangguan dari pusat.....", 1600).show(); 
						}
					});
					Intent a = new Intent(Utama.this, Login.class); 
					a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(a); 
				}
			}

		},0,50000);

		findViewById(R.id.Profil).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent a = new Intent(Utama.this, Profil.class); 
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(a);
			}
		});

		findViewById(R.id.Profil22).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// execute returns at once, so ListOrder starts without waiting for the invoice
				// number to refresh.
				new clasFaktur().execute();
				Intent a = new Intent(Utama.this, ListOrder.class); 
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(a);
			}
		});

		findViewById(R.id.Jumlah).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Order1 opens only while kdPetugas parses below 1, such as "0" from cari_2's
				// error path; "5" shows a toast instead. Text that is not a number makes parseInt
				// throw NumberFormatException.
				if(Integer.parseInt(Mdl_Url.kdPetugas.toString())< 1){
					Intent a = new Intent(Utama.this, Order1.class); 
					a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(a);
				}else{
					Toast.makeText(getApplicationContext(), "Orderan anda sedang berjalan ", 700).show();
				}

			}
		});

		findViewById(R.id.textView22).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent a = new Intent(Utama.this, ListHistory.class); 
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(a);

			}
		});
		bukaNotif();  
	}

	/**
	 * Reloads the slide animation on every run and restarts it on imageView2 every 3 seconds until
	 * onDestroy removes the callback.
	 */
	private final Runnable animRunnable= new Runnable() {

		@Override
		public void run() {
			ImageView image = (ImageView) findViewById(R.id.imageView2);
			Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
			image.startAnimation(animation1);
			animHandler.postDelayed(animRunnable,3*1000);
		}
	}; 

	// Deletes everything in the app's data directory except "lib"
	public void hapusdata(){

		File cache = getCacheDir();
		// The parent of the cache directory is the app's data directory; each entry other than
		// "lib" is removed recursively.
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
					Log.i("", s + " ");
				}
			}
		}

	}

	/**
	 * Depth-first: children are deleted before their directory, and it returns false at the first
	 * child that fails, leaving the remaining entries in place. A plain file is simply deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}


	public void tampilMitra(){
		// notif is set to "1" or otherwise by cari_2 or cari2 from the server's Notif field.
		if(Mdl_Url.notif.equals("1")){ 
			Intent a = new Intent(this, TampilMitra.class); 
			a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(a);  
		}
	}

	public class WebViewJavaScriptInterface { 
		private  Context context;
		public WebViewJavaScriptInterface(Context context){
			this.context = context; 
		}
		@JavascriptInterface
		public void notif(String a, String b){
			Mdl_Url.kdPetugas=a.toString().trim(); 
		}
	} 

	/**
	 * POSTs kd to user_cari_petugas2.php and copies the first element of the "kirim" array into
	 * five Mdl_Url fields. On a JSON error the fields keep their old values but tampilMitra still
	 * runs. On a network error all five fields become "0" and tampilMitra is not called.
	 */
	private void cari_2(){  
		final StringRequest stringRequest = new StringRequest(Request.Method.POST, urlConfig.Link_semua() +"user_cari_petugas2.php",
				new Response.Listener<String>() { 
			@Override
			public void onResponse(String kata) {
				jsonText = kata.toString();
				arraylist = new ArrayList<HashMap<String, String>>();
				try{ 
					jsonobject = new JSONObject(jsonText.toString());
					jsonarray = jsonobject.getJSONArray("kirim");
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(0);
					Mdl_Url.notif= jsonobject.getString("Notif");
					Mdl_Url.LokasiPetugas= jsonobject.getString("LokasiPetugas");
					Mdl_Url.NamaPetugas= jsonobject.getString("Nama");
					Mdl_Url.kdPetugas= jsonobject.getString("KodePetugas");
					Mdl_Url.Telpon= jsonobject.getString("Telpon");
					arraylist.add(map);   
				}catch(JSONException e){
					Log.e("Error", e.getMessage());
					e.printStackTrace();
				}
				tampilMitra();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError kalu_rusak) {
				Mdl_Url.notif= "0";
				Mdl_Url.LokasiPetugas= "0";
				Mdl_Url.NamaPetugas= "0";
				Mdl_Url.kdPetugas= "0";
				Mdl_Url.Telpon= "0";
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String>  params = new Hashtable<String, String>();  
				params.put("kd", Mdl_Url.kd.toString().trim());
				return params;
			}
		};

		// Created lazily on the first poll; since the poll runs in onCreate, the queue exists by
		// the time onDestroy stops it.
		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
		// Clears Volley's response cache after each enqueue.
		requestQueue.getCache().clear();  
	}

	/**
	 * Performs the same lookup as cari_2 with a GET on a background thread, then calls tampilMitra
	 * on the main thread.
	 */
	private class cari2 extends AsyncTask<Void, Void, Void> { 
		@Override
		protected void onPreExecute() { 
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			arraylist = new ArrayList<HashMap<String, String>>();
			jsonobject = JSONfunctions.getJSONfromURL(urlConfig.Link_semua() +"user_cari_petugas2.php?kd="+Mdl_Url.kd.toString().trim()); 
			try{
				jsonarray = jsonobject.getJSONArray("kirim");
				HashMap<String, String> map = new HashMap<String, String>();
				jsonobject = jsonarray.getJSONObject(0);
				Mdl_Url.notif= jsonobject.getString("Notif");
				Mdl_Url.LokasiPetugas= jsonobject.getString("LokasiPetugas");
				Mdl_Url.NamaPetugas= jsonobject.getString("Nama");
				Mdl_Url.kdPetugas= jsonobject.getString("KodePetugas");
				Mdl_Url.Telpon= jsonobject.getString("Telpon");
			}catch(Exception e){
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null; 
		}

		@Override
		protected void onPostExecute(Void args) {   
			tampilMitra();	
		}
	}

	/**
	 * Keeps the "Saldo" value of the last array element in ttl. onPostExecute copies it to
	 * Mdl_Url.Saldo only when non-null, so a failed fetch redisplays the previous balance.
	 */
	public class cekSaldo extends AsyncTask<Void, Void, Void> { 
		protected void preExecute() {
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			arraylist = new ArrayList<HashMap<String, String>>();
			jsonobject = JSONfunctions.getJSONfromURL(urlConfig.Link_semua() +"user_saldo.php?kd="+Mdl_Url.kd.toString().trim()); 
			try{
				jsonarray = jsonobject.getJSONArray("kirim");
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
					ttl= jsonobject.getString("Saldo").toString();
					arraylist.add(map);  
				}  	 	
			}catch(Exception e){
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) { 
			if (ttl != null) Mdl_Url.Saldo= ttl;
			TextView tx= (TextView) findViewById(R.id.textView1); 
			tx.setText(Mdl_Url.Saldo.toString()); 
		}
	}

	/**
	 * Takes NoFak from the first "kirim" entry; Mdl_Url.sNofaktur changes only when one was read.
	 */
	private class clasFaktur extends AsyncTask<Void, Void, Void> { 
		@Override
		protected void onPreExecute() { 
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			arraylist = new ArrayList<HashMap<String, String>>();
			jsonobject = JSONfunctions.getJSONfromURL(urlConfig.Link_semua() +"faktur.php?kd="+Mdl_Url.kd.toString().trim()); 
			try{
				jsonarray = jsonobject.getJSONArray("kirim");
				HashMap<String, String> map = new HashMap<String, String>();
				jsonobject = jsonarray.getJSONObject(0);
				noFaktur = jsonobject.getString("NoFak");  
				arraylist.add(map);
			}catch(Exception e){
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null; 
		}

		@Override
		protected void onPostExecute(Void args) { 
			if (noFaktur != null) Mdl_Url.sNofaktur=noFaktur.toString().trim();
		}
	}

	public class lokasiku extends AsyncTask<Void, Void, Void> { 
		protected void preExecute() {
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try{ 
				// When location is unavailable, it shows the settings alert and posts a toast to
				// the UI thread. Any exception also shows the alert.
				if (gps.canGetLocation == true)
				{    
					String slt= gps.getLatitude()+"";
					String slon= gps.getLongitude()+"";  
					jsonobject = JSONfunctions.getJSONfromURL(urlConfig.Link_semua() +"lokasi.php?kd="+Mdl_Url.kd.toString().trim()+"&lat="+slt.toString()+"&lon="+slon.toString().trim());
				}
				else
				{  
					gps.showSettingAlert(); 
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Lokasi harap disetting dulu ", 1000).show(); 
						}
					});
				}  
			}catch(Exception e){
				e.printStackTrace();
				gps.showSettingAlert();              	    
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {  

		}
	}

	/**
	 * The page calls app.tampil with a count string that decides whether TampilMitra opens.
	 */
	public void bukaNotif(){  
		wnotif = new WebView(this);
		wnotif.getSettings().setJavaScriptEnabled(true);
		wnotif.loadUrl("http://app.example/p19/api/app_class_notif.php?no=" +Mdl_Url.kd.toString());
		wnotif.addJavascriptInterface(new NotifJavaScriptInterface(this), "app");
	}

	public class NotifJavaScriptInterface { 
		private  Context context;
		public NotifJavaScriptInterface(Context context){
			this.context = context; 
		}
		@JavascriptInterface
		public void tampil(String s){
			// JavascriptInterface methods run on a WebView background thread, so UI work is posted
			// through runOnUiThread. A value such as "2" loads the hapus_notif request in a
			// throwaway WebView and opens TampilMitra; "0" only shows a toast.
			int pj = Integer.parseInt(s.toString());
			if (pj> 0) {
				runOnUiThread(new Runnable() {
					public void run() {
						WebView hps = new WebView(Utama.this);
						hps.loadUrl(urlConfig.Link_semua() +"interval_func.php?gos=hapus_notif&no=" +Mdl_Url.kd.toString());
						Intent a = new Intent(Utama.this, TampilMitra.class);
						startActivity(a);
					}
				});
			}else{
				Toast.makeText(getApplicationContext(), "Test"+s , 600).show(); 
			}
		}
	}

	public class TotalJavaScriptInterface { 
		private  Context context;
		public TotalJavaScriptInterface(Context context){
			this.context = context; 
		}
		@JavascriptInterface
		public void total(String a){
			Mdl_Url.tot_sel=a.toString().trim();
		}
	}

	/**
	 * Every 10 seconds it reports location and refreshes assignment details through cari_2. When
	 * kd is "0" it opens Login and removes pending callbacks.
	 */
	private final Runnable pollRunnable= new Runnable(){
		@Override
		public void run() { 
			new lokasiku().execute();
			cari_2();
			if(Mdl_Url.kd.equals("0")){
				Intent a = new Intent(Utama.this, Login.class); 
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(a);
				pollHandler.removeCallbacks(pollRunnable);
			} 
			pollHandler.postDelayed(pollRunnable,10*1000);
		}

	}; 

	@Override
	public void onDestroy() {
		super.onDestroy(); 
		// Clears the data directory again, then stops both Handler loops, the Timer and the Volley
		// queue so none of them keep calling into the destroyed activity.
		hapusdata();
		pollHandler.removeCallbacks(pollRunnable);
		animHandler.removeCallbacks(animRunnable);
		timer.cancel();
		requestQueue.stop();
	}

	@Override
	public void onBackPressed() {
		// Finishes this activity directly rather than taking the default back behaviour.
		finish();
	}

}
