/*
 * Shows a start screen. It opens the private SQLite database "db", creates table tbmasuk if it is
 * absent and queries rows whose Masuk is '1'. It then applies a font to its content. After a delay
 * it routes to Utama or Login depending on Mdl_Url.Masuk.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

public class Awal extends Activity {
    Mdl_Url urlModel= new Mdl_Url();
	static String ket;
	GpsService gps;
    SQLiteDatabase db = null;
	static String sket = "";
	private static int splashInterval = 3000;
	static String urlx;
	static String slat = "-2.9767552";
	static String slon = "104.7365988";
	static String mulaikan= "-2.9767552,104.7365988";
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
     	setContentView(R.layout.awal);

		// CREATE TABLE IF NOT EXISTS lets this statement run on every launch without failing once
		// the table exists.
		db = openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS tbmasuk(kd text,Nama text,Alamat text, Telpon text,Masuk text);");
		Cursor c = db.rawQuery("select kd,Nama,Alamat,Telpon,Masuk from tbmasuk where Masuk ='1'", null);
        if (c.getCount() > 0) {
            c.moveToFirst();
        }
		CUbahHuruf fc = new CUbahHuruf(getAssets(),  
			        "fonts/sambung.otf");
		fc.replaceFonts((ViewGroup)findViewById(android.R.id.content));
		
	    // The Runnable is posted to the main thread's looper and runs after 2000 ms.
	    new Handler().postDelayed(new Runnable(){

			public void run() {
                  /* Open the main screen when logged in, otherwise the login screen. */
				 if(Mdl_Url.Masuk.equals("1")){
					Intent mainIntent = new Intent(Awal.this,Utama.class);
					startActivity(mainIntent);
				}else{
					Intent mainIntent = new Intent(Awal.this,Login.class);
					startActivity(mainIntent);
				 }
				  // finish removes the start screen, so pressing Back on the next screen does not
				  // return to it.
				  finish();
			}
	    }, 2000);
	 }
}
