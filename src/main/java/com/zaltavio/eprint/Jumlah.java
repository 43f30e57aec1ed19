/*
 * Shows two values for the current order and keeps them current by polling the server's noPdf.php
 * every two seconds. It also lets the user delete the order. On creation it first clears the app's
 * data directory except "lib". It then starts a poll loop that reschedules itself on a Handler
 * until onDestroy removes it. The order and staff codes are read from static Mdl_Url fields.
 * Deleting posts to hapus.php and then returns to ListOrder, and the back button does the same.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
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
import java.util.Hashtable;
import java.util.Map;

public class Jumlah extends Activity 
{
	Handler handler;
	Mdl_Url urlModel = new Mdl_Url();
	Spinner spinner;
	
	@Override
	protected void onCreate(Bundle saveInstanceState)
	{
		super.onCreate(saveInstanceState);
		setContentView(R.layout.jumlah_halaman);
		// Runs before anything is shown, so the wipe happens each time this screen is created.
		hapusdata();
		
		// handler must be assigned before refreshTask.run(), because run posts to it.
		handler = new Handler();
	    // Calling run directly sends the first request at once, and run then reposts itself 2000
	    // ms later.
	    refreshTask.run();
		
		CUbahHuruf fc = new CUbahHuruf(getAssets(), "fonts/NEXA LIGHT.OTF");
	    fc.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
	    
	    // A second immediate fetch, in addition to the one refreshTask.run() already queued.
	    tampil();
		
	    // spinner is assigned only here. getParams reads it later, when Volley builds each request
	    // body.
	    spinner = (Spinner) findViewById(R.id.spinner1);
	    Toast.makeText(getApplicationContext(), Mdl_Url.sNoOrder.toString(), 600).show();
	    
	    findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// kdPetugas must parse as an integer. A value below 1 (e.g. "0") allows deletion,
				// while "1" or more shows the refusal toast instead.
				if(Integer.parseInt(Mdl_Url.kdPetugas.toString())<1)
				{
					hpus();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Maaf anda tidak menghapus data ini silakan batalin dulu orderan anda ", 2600).show();
				}
				
				
			}
			
		});
	}
	private void tampil() 
	{
		 
	    // The order number goes in the query string, while kd and the spinner's selected item go
	    // in the POST body.
	    StringRequest stringRequest = new StringRequest(Request.Method.POST, 
	    		urlModel.Link_semua()+"noPdf.php?kd="+Mdl_Url.sNoOrder.toString().trim(),
	    		
	    		new Response.Listener<String>() {
	            @Override
	            public void onResponse(String kata) 
	            {
	            	// The reply is "first#second". For "12#5", Profil shows "12" and textView22
	            	// shows "5".
	            	String[] kt = kata.toString().split("#");
	            	
	            	TextView jml = (TextView) findViewById(R.id.Profil);
   		        	TextView tx2 = (TextView)findViewById(R.id.textView22);
   		        
   		        	tx2.setText(kt[1].toString().trim());
   	            	jml.setText(kt[0].toString().trim());
	            	
	            }
	        }, 
	        new Response.ErrorListener() 
	        {
	            // Failures are ignored, and the next poll two seconds later simply sends again.
	            @Override
	            public void onErrorResponse(VolleyError kalu_rusak) 
	            {
	            }
	        }) {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError 
	            {
	                Map<String,String> mapx = new Hashtable<String, String>();
	                mapx.put("kd",Mdl_Url.kd.toString().trim());
	                mapx.put("Warna",spinner.getSelectedItem().toString().trim());
	                return mapx;
	            }

	        };
	        RequestQueue requestQueue = Volley.newRequestQueue(this);
	        requestQueue.add(stringRequest);
		}
	
	/**
	 * A self-rescheduling poll: each run fetches and then queues itself on handler 2000 ms later.
	 * Requests continue until onDestroy calls removeCallbacks.
	 */
	private final Runnable refreshTask = new Runnable() 
	{
        @Override
        public void run() 
        {
            tampil();
            handler.postDelayed(this, 2000);
        }
    };
    
    /**
     * Deletes the current order on the server by sNoOrder, then reopens ListOrder.
     */
    private void hpus() 
    {
	   StringRequest stringRequest = new StringRequest(Request.Method.POST, 
				urlModel.Link_semua()+"hapus.php",
		    		
		    		new Response.Listener<String>() {
		            @Override
		            public void onResponse(String kata) 
		            {
		            	// Any reply is treated as success, whatever its content.
		            	Toast.makeText(getApplicationContext(), "Data berhasil dihapus", 600).show();
		            	
		            	Intent i = new Intent(Jumlah.this, ListOrder.class);
				    	// CLEAR_TOP finishes the activities above an existing ListOrder in the
				    	// back stack, this one included, instead of stacking a new copy on top.
				    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    	startActivity(i);
		            	
		            	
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
		                mapx.put("kd",Mdl_Url.sNoOrder.toString().trim());
		                return mapx;
		            }

		        };
		        RequestQueue requestQueue = Volley.newRequestQueue(this);
		        requestQueue.add(stringRequest);
    }
    
    /**
     * Takes the parent of the cache directory, which is the app's data directory, and deletes each
     * entry in it recursively except the one named "lib".
     */
    public void hapusdata()
    {
    	File dir = getCacheDir();
    	File ddir = new File(dir.getParent());
        if (ddir.exists()) 
        {
            String[] children = ddir.list();
            for (String name : children) 
            {
            	if(!name.equals("lib"))
            	{
            		File f = new File(ddir, name);
                    deleteDir(f);
                    // Logs each processed name under an empty tag.
                    Log.i("", name +" "); 
            	}
            }
        }
    	
    }
    
    /**
     * Deletes depth-first, because File.delete only removes empty directories. It returns false at
     * the first child that cannot be deleted and leaves the rest in place. A plain file skips the
     * loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) 
    {
        if (dir != null && dir.isDirectory()) 
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }
	
	
	@Override
	public void onDestroy() 
	{
	    super.onDestroy();
	    // Stops the poll loop. Without this, the handler would keep reposting and sending requests
	    // after the screen is gone.
	    handler.removeCallbacks(refreshTask);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back returns to ListOrder the same way a delete does, rather than only finishing this
		// screen.
		Intent i = new Intent(Jumlah.this, ListOrder.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
	}
}
