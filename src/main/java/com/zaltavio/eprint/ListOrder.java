/*
 * Shows the order list for the invoice held in Mdl_Url.sNofaktur and lets the user place the
 * order. On creation it first wipes the app's data directory. It then starts DownloadJSON to fetch
 * list_order.php rows into arraylist for an AdapOrder list, loads a page into a WebView and posts
 * to potSaldo.php to show a balance figure. The WebView page calls back through
 * WebViewJavaScriptInterface, which can update officer fields in Mdl_Url or re-run DownloadJSON
 * when told the order is finished. Background tasks and callbacks share the fields arraylist,
 * jsonobject, jsonarray and pil, and static Mdl_Url state that other screens also read and write.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListOrder extends Activity {
	static String smilih;
	static String jika_milih = "0";
	ListView listview;
	ProgressDialog mProgressDialog;
	Handler handler;
	WebView webView;
	JSONArray jsonarray;
	JSONObject jsonobject;
	ArrayList<HashMap<String, String>> arraylist;
	/**
	 * Keys of each row map; each constant's value equals the JSON field it is filled from, so the
	 * adapter can read rows by these names.
	 */
	static String NoOrder = "NoOrder";
	static String KodeProduk = "KodeProduk";
	static String Jumlah = "Jumlah";
	static String StatusOrder = "StatusOrder";
	static String Tanggal = "Tanggal";
	static String KodePetugas = "KodePetugas";
	static String Berkas = "Berkas";
	static String NamaProduk = "NamaProduk";
	static String Info = "Info";
	static String TotalSeluruh = "TotalSeluruh";
	static String NamaPetugas = "NamaPetugas";

	static String Bintang = "Bintang";
	static String LokasiPetugas = "LokasiPetugas";

	AdapOrder adapter;
	Mdl_Url urlModel = new Mdl_Url();
	String msg = "0";
	/**
	 * Grand total shown in textView2, set from every downloaded row's TotalSeluruh.
	 */
	static String Tot = "0";
	static String MetodeBayar ="MetodeBayar";
	/**
	 * Last value passed to jikaSelesai; "1" triggers a list reload.
	 */
	static String str_jika_selesai = "0";
	String saldox = "0";
	/**
	 * Balance option sent to potSaldo.php: "1" while checkBox1 is ticked, "0" otherwise.
	 */
	String pil = "0";
	String pil2 = "0";
	TextView textView7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_order);
		// Clears the app's data directory (see hapusdata) before any download starts.
		hapusdata();
		new DownloadJSON().execute();
		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page receives the invoice number and Mdl_Url.kd as query parameters, and its script
		// calls back through the object registered as "app" below.
		webView.loadUrl("http://server.example/p19/app/interval.php"
				+ "?kd=" + Mdl_Url.sNofaktur.toString() + "&nopel=" + Mdl_Url.kd);
		webView.addJavascriptInterface(new WebViewJavaScriptInterface(this),"app");
		handler = new Handler();
		// First balance request, sent while pil is still "0".
		potSaldo2();
		textView7 = (TextView) findViewById(R.id.textView7);
		textView7.setText(Mdl_Url.sNofaktur.toString().trim());
		
		findViewById(R.id.checkBox1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox tget = (CheckBox) findViewById(R.id.checkBox1);
				
					// Each click sets pil to the box's new state and re-requests the balance so
					// textView1 follows it.
					if (tget.isChecked()) {
						pil = "1";
					} else {
						pil = "0";
					}
					potSaldo2();
					Toast.makeText(getApplicationContext(),
							pil.toString(), 600)
							.show();
				
			}
		});
		findViewById(R.id.btnButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new pesan().execute();
			}
		});
		findViewById(R.id.Jumlah).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intt = new Intent(ListOrder.this, TampilMitra.class);
				intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intt);
			}
		});
		findViewById(R.id.imageView2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// kdPetugas stays "0" until a "cari" row in DownloadJSON or a notif call
						// sets it, so the mitra screen opens only once an officer is known.
						if (Mdl_Url.kdPetugas.equals("0")) {
							Toast.makeText(
									getApplicationContext(),
									"Data Petugas Tidak Ada ", 600)
									.show();
						} else {
							Intent intt = new Intent(ListOrder.this,
									TampilMitra.class);
							intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intt);
						}
					}
				});
	}
	
	/**
	 * Fetches the order rows for the trimmed invoice number in the background and hands them to
	 * the list on the UI thread. It runs at start and again on each jikaSelesai("1").
	 */
	private class DownloadJSON extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			// A fresh list on each run, so a reload replaces the rows instead of appending to
			// them.
			arraylist = new ArrayList<HashMap<String, String>>();
			jsonobject = JSONfunctions
					.getJSONfromURL(urlModel.Link_semua() + "list_order.php"
							+ "?kd=" + Mdl_Url.sNofaktur.toString().trim());
			try {
				jsonarray = jsonobject.getJSONArray("kirim");
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
					// Retrive JSON Objects
					map.put(NoOrder, jsonobject.getString("NoOrder"));
					map.put(KodeProduk, jsonobject.getString("KodeProduk"));
					map.put(Jumlah, jsonobject.getString("Jumlah"));
					map.put(StatusOrder, jsonobject.getString("StatusOrder"));
					map.put(Tanggal, jsonobject.getString("Tanggal"));
					map.put(KodePetugas, jsonobject.getString("KodePetugas"));
					map.put(Berkas, jsonobject.getString("Berkas"));
					map.put(NamaProduk, jsonobject.getString("NamaProduk"));
					map.put("TotalSeluruh",
							jsonobject.getString("TotalSeluruh"));
					// Overwritten on every row; with rows totalling 10, 20 and 35, Tot ends as 35.
					Tot=jsonobject.getString("TotalSeluruh");
					String nor =jsonobject.getString("NoOrder");
					
					// A row whose NoOrder is "cari" carries the assigned officer, which is copied
					// to Mdl_Url for the mitra screen; the row is still added to the list.
					if(nor.equals("cari")){
						Mdl_Url.kdPetugas=jsonobject.getString("KodePetugas");
						Mdl_Url.NamaPetugas=jsonobject.getString("NamaPetugas");
						Mdl_Url.LokasiPetugas=jsonobject.getString("LokasiPetugas");
					}
					// Only the "total" row gets a MetodeBayar entry; other rows' maps lack that
					// key.
					if(nor.equals("total")){
						map.put("MetodeBayar",jsonobject.getString("MetodeBayar"));
						
					}
					
					map.put(Info,jsonobject.getString("Info"));
					arraylist.add(map);
				}
			} catch (JSONException e) {
				// A missing field ends the loop; rows added before it stay in arraylist and are
				// still shown.
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// Runs on the UI thread, so views are touched only here; a new adapter is built each
			// time over the current arraylist.
			listview = (ListView) findViewById(R.id.listView1);
			adapter = new AdapOrder(ListOrder.this, arraylist);
			listview.setAdapter(adapter);
			TextView text11 = (TextView) findViewById(R.id.textView2);
			text11.setText(Tot.toString().trim());
		}

	}

	/**
	 * Sends the order for customer Mdl_Url.kd to pesan.php and closes the screen once the reply is
	 * handled.
	 */
	private class pesan extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			arraylist = new ArrayList<HashMap<String, String>>();
			jsonobject = JSONfunctions.getJSONfromURL(urlModel.Link_semua()
					+ "pesan.php?" + "kd=" + Mdl_Url.kd.toString().trim());
			try {
				jsonarray = jsonobject.getJSONArray("kirim");
				// msg ends up holding only the last element's msg value.
				for (int i = 0; i < jsonarray.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					jsonobject = jsonarray.getJSONObject(i);
					// Retrive JSON Objects
					msg = jsonobject.getString("msg");
				}
			} catch (JSONException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// Runs even after a parse error, so a failed send also closes the screen.
			finish();
		}

	}

	/**
	 * Posts the invoice number and pil to potSaldo.php and writes the raw response text into
	 * textView1; errors are dropped, leaving the old text in place.
	 */
	private void potSaldo2() {
		
		StringRequest postRequest = new StringRequest(Request.Method.POST,
				urlModel.Link_semua() + "potSaldo.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String kata) {
						TextView ts = (TextView) findViewById(R.id.textView1);
						ts.setText(kata.toString());
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError kalu_rusak) {

					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls getParams when it sends the request, so pil is read at that moment,
				// not when the request was built.
				Map<String, String> params = new Hashtable<String, String>();
				params.put("kd", Mdl_Url.sNofaktur.toString().trim());
				params.put("pil", pil.toString().trim());
				return params;
			}
		};

		// Each call builds its own request queue.
		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(postRequest);
	}


	/**
	 * Deletes every entry of the app's data directory, the parent of the cache directory, except
	 * "lib"; with entries cache, databases and lib, only lib remains. Each entry is removed
	 * through deleteDir.
	 */
	public void hapusdata() {
		File cache = getCacheDir();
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
	 * Deletes a file or a whole directory tree depth first, children before their directory,
	 * because File.delete removes only empty directories. Returns false at the first child that
	 * cannot be deleted, leaving its later siblings in place.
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
		// The directory is now empty so now it can be deleted
		return dir.delete();
	}

	/**
	 * Sends the same potSaldo.php request as potSaldo2 but ignores both the response and errors.
	 */
	private void service() {
		StringRequest postRequest = new StringRequest(Request.Method.POST,
				urlModel.Link_semua() + "potSaldo.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String kata) {
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError kalu_rusak) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new Hashtable<String, String>();
				params.put("kd", Mdl_Url.sNofaktur.toString().trim());
				params.put("pil", pil.toString().trim());
				return params;
			}
		};

		RequestQueue queue = Volley.newRequestQueue(this);
		queue.add(postRequest);
	}

	/**
	 * Closes this screen and opens Utama, clearing activities above it if Utama is already on the
	 * stack.
	 */
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(ListOrder.this, Utama.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Exposed to the page as "app"; WebView calls these methods on its own background thread, not
	 * the UI thread.
	 */
	public class WebViewJavaScriptInterface {

		private Context context;

		public WebViewJavaScriptInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void notif(String from, String nopelpol) {
			// Only a from value of "1" changes state; kdPetugas then becomes "1", which also
			// enables the imageView2 button.
			if (from.equals("1")) {
				Mdl_Url.kdPetugas = from.toString().trim();
				Mdl_Url.telpPetugas = nopelpol.toString().trim();
			}
		}

		@JavascriptInterface
		public void cariMitra(String nan) {
		}

		@JavascriptInterface
		public void jikaSelesai(String pass) {
			str_jika_selesai = pass.toString();
			// Only "1" reloads the list.
			if (str_jika_selesai.equals("1")) {
				new DownloadJSON().execute();
			}
		}
	}
}
