/*
 * A registration form that reads its text fields and sends them to the server's simpan_daftar.php
 * when either of two buttons is pressed. It sends only when the trimmed username is longer than
 * three characters. The server replies with a '#'-separated string. Its first field picks success
 * ("1") or failure, and its second is the message shown to the user. A progress dialog covers the
 * screen while the request runs and is dismissed on both reply and error.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

public class Daftar extends Activity 
{
	
	EditText
	No,
	Nama,
	Alamat,
	JK,
	Telpon,
	NoSeri,
	Email,
	Username,
	Password,
	REFF;
	
	Mdl_Url urlModel = new Mdl_Url();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daftar);
		
		// Applies the Roboto-Medium font asset to the views under the content root, so it must run
		// after setContentView has inflated them.
		CUbahHuruf fc = new CUbahHuruf(getAssets(), "fonts/Roboto-Medium.ttf");
	    fc.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
		
		No=(EditText)findViewById(R.id.No);
		Nama=(EditText)findViewById(R.id.Nama);
		Alamat=(EditText)findViewById(R.id.Alamat);
		JK=(EditText)findViewById(R.id.JK);
		Telpon=(EditText)findViewById(R.id.Telpon);
		NoSeri=(EditText)findViewById(R.id.NoSeri);
		Email=(EditText)findViewById(R.id.Email);
		Username=(EditText)findViewById(R.id.Username);
		Password=(EditText)findViewById(R.id.Passowrd);
		REFF=(EditText)findViewById(R.id.REFF);
		
		
		// The imageView2 image closes the form without sending anything.
		findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
			
		// The Jumlah view and button1 share the same check-then-send logic. For example, "abc"
		// (length 3) is refused with a toast and "abcd" is sent, and because of trim(), "  ab  "
		// counts as length 2.
		findViewById(R.id.Jumlah).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Username.getText().toString().trim().length()>3)
				{
					simpan();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Mohon dicek dulu penulisan data anda ", 600).show();
				}
				
			}
		});
		
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(Username.getText().toString().trim().length()>3)
				{
					simpan();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Mohon dicek dulu penulisan data anda ", 600).show();
				}
				
			}
		});
	}
	
	/**
	 * Sends the form through Volley asynchronously. The field values are read in getParams, which
	 * Volley calls when it builds the request body, not at the moment simpan is called.
	 */
	private void simpan() 
	{
		// The last argument false makes the dialog non-cancelable, so back or an outside tap
		// cannot close it. Only the reply or error listener dismisses it.
		final ProgressDialog loading = ProgressDialog.show(this,"Proses Simpan","Tunggu Sebentar...",false,false);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, urlModel.Link_semua()+"simpan_daftar.php",
				new Response.Listener<String>()
				{
	            @Override
	            public void onResponse(String kata) 
	            {
	            	loading.dismiss();
	            	// A reply such as "1#ok" splits into ["1","ok"]. kt[0] chooses the branch and
	            	// kt[1] is the message, so both branches need at least one '#' in the reply.
	            	String[] kt = kata.toString().split("#");
	            	
	            	if(kt[0].equals("1"))
	            	{
	            		 // On success the Tanggal text is cleared, the message is toasted, and the
	            		 // screen closes.
	            		 TextView tx1 = (TextView)findViewById(R.id.Tanggal);
	     	           	 tx1.setText("");
	     	           	 
	     	           	Toast.makeText(getApplicationContext(), kt[1].toString(), 600).show();
	     	           	
	     	           	finish();
	            	}
	            	else
	            	{
	            		 // On failure the trimmed server message is written into the Tanggal view
	            		 // and the form stays open.
	            		 TextView tx3 = (TextView)findViewById(R.id.Tanggal);
	     	           	 tx3.setText(kt[1].toString().trim());
	     	           	 
	     	           	Toast.makeText(getApplicationContext(), kt[1].toString(), 600).show();
	            	}
	               
	            }
	        }, 
	        new Response.ErrorListener()
	        {
	            @Override
	            public void onErrorResponse(VolleyError kalu_rusak) 
	            {
	            	// A network error only closes the dialog and shows no message.
	            	loading.dismiss();
	            }
	        })
	        {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError 
	            {
	                // Keys are the POST parameter names sent to the server. Values are trimmed so
	                // surrounding spaces are not sent.
	                Map<String,String> mapx = new Hashtable<String, String>();
            		
	               
	                mapx.put("Nama",Nama.getText().toString().trim());
	                mapx.put("Alamat",Alamat.getText().toString().trim());
	                mapx.put("JK",JK.getText().toString().trim());
	                mapx.put("Telpon",Telpon.getText().toString().trim());
	                mapx.put("NoSeri",NoSeri.getText().toString().trim());
	                mapx.put("Email",Email.getText().toString().trim());
	                mapx.put("Username",Username.getText().toString().trim());
	                mapx.put("Password",Password.getText().toString().trim());
	                mapx.put("REFF",REFF.getText().toString().trim());

	                return mapx;
	            }

	        };
	        // A new request queue is created for each submission.
	        RequestQueue requestQueue = Volley.newRequestQueue(this);
	        requestQueue.add(stringRequest);
	}
}
