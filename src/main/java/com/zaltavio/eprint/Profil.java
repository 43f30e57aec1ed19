/*
 * Shows account details taken from static Mdl_Url fields and lets the user change the password.
 * Tapping button1 calls ubahPas, which posts kd with the old and new password from the two
 * EditTexts. Any server reply is shown as a toast and leads back to Utama. A network error only
 * shows a toast and leaves the entered text in place.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profil extends Activity {
	/**
	 * These are static, so their values are shared by every Profil instance. Only jika_milih gets
	 * an initial value; smilih starts as null.
	 */
	static String smilih,jika_milih="0";
	// Declare Variables
	ProgressDialog mProgressDialog;
	ArrayList<HashMap<String, String>> arraylist;
	ListView listview;
	JSONArray jsonarray;
	JSONObject jsonobject;
	AdapBatal adapter;
	Mdl_Url urlModel = new Mdl_Url();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profil);

		TextView tx5 = (TextView) findViewById(R.id.textView5);
        TextView tx7 = (TextView) findViewById(R.id.textView7);
        TextView tx8 = (TextView) findViewById(R.id.textView8);
        TextView tx3 = (TextView) findViewById(R.id.textView3);

		// Saldo, Alamat, Telpon, jOrder and snoref must all be non-null before onCreate, or
		// toString throws and the screen fails to open.
		tx5.setText(Mdl_Url.Saldo.toString().trim());
		tx7.setText(Mdl_Url.Alamat.toString().trim());
		tx8.setText(Mdl_Url.Telpon.toString().trim());
		tx3.setText(Mdl_Url.jOrder.toString().trim());
		
		TextView tx12 = (TextView) findViewById(R.id.textView12);
		tx12.setText(Mdl_Url.snoref.toString().trim());
		
		
									
		View ML = findViewById(R.id.button1);
		ML.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // Nothing is sent to the server until the button is tapped.
				 ubahPas();
			}});

		
	}

		private void ubahPas(){
	        // Sends the old and new password to the server, then returns to the main screen
			StringRequest request = new StringRequest(Request.Method.POST, urlModel.Link_semua()+"ubah_profil.php", new Response.Listener<String>() {

				@Override
				public void onResponse(String kata) {
					// The reply text is shown as is. Navigation follows any reply, whether the
					// server accepted the change or rejected it.
					Toast.makeText(Profil.this.getApplicationContext(), kata.toString(), 600).show();
					Intent intent = new Intent(Profil.this,Utama.class);
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(intent);
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError kalu_rusak) {
					// The activity stays open, so the user can send again without retyping.
					Toast.makeText(Profil.this.getApplicationContext(), "System Gangguan dari pusat.....", 1600).show();
				}

			})
			{
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new Hashtable<String, String>();
					// getParams runs when Volley builds the request body, so the fields are read
					// at send time.
					EditText ed1 = (EditText) findViewById(R.id.editText1);
					EditText ed2 = (EditText) findViewById(R.id.editText2);								
					// Mdl_Url.kd must be set before the request is sent; if it is null, toString
					// throws.
					params.put("kd",Mdl_Url.kd.toString());
					params.put("PasswordLama",ed1.getText().toString());
					params.put("PasswordBaru",ed2.getText().toString());
					
					return params;
				}
			};
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(request); 
		}
		@Override
		public void onBackPressed() {
			// The activity just closes, with no CLEAR_TOP jump, so the user goes back to whatever
			// screen was below it.
			finish();
		}
		@Override
		public void onDestroy(){
		 
			super.onDestroy();
		
		}

}
