/*
 * Fetches a list from list_batal.php off the main thread and shows it through AdapBatal.
 * doInBackground builds one map per element of the "kirim" array, with keys No, Isi and Nilai.
 * onPostExecute, on the main thread, then attaches that list to listView1. button1 closes the
 * screen and returns to Utama.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Batal extends Activity {
    Mdl_Url urlModel = new Mdl_Url();
    static String jika_milih = "0";
    static String smilih;
    JSONObject jsonobject;
    JSONArray jsonarray;
    ListView listview;
    ArrayList<HashMap<String, String>> arraylist;
    /**
     * These are the map keys for each row. AdapBatal reads its text through Batal.Isi, so changing
     * these values changes what the list shows.
     */
    static String No = "No";
    static String Isi = "Isi";
    static String Nilai = "Nilai";
    AdapBatal adapter;
    ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batal);
        // Execute the DownloadJSON AsyncTask
        new DownloadJSON().execute();

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish runs before the new intent, so this screen is gone whether or not Utama
                // is already on the stack.
                finish();

                Intent i = new Intent(Batal.this, Utama.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });


    }

    /**
     * Back only finishes, without the Utama restart that button1 performs.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private class DownloadJSON extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is created on each run, so rows never accumulate across executions.
            arraylist = new ArrayList<HashMap<String, String>>();
            jsonobject = JSONfunctions.getJSONfromURL(urlModel.Link_semua() + "list_batal.php");
            try {
                // On a JSONException the loop stops and the error is logged. The rows parsed
                // before the failure are still handed to the adapter.
                jsonarray = jsonobject.getJSONArray("kirim");

                // Each element must carry No, Isi and Nilai, because getString throws on a missing
                // key and ends the loop at that element.
                for (int i = 0; i < jsonarray.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    jsonobject = jsonarray.getJSONObject(i);
                    // Retrive JSON Objects
                    map.put(No, jsonobject.getString("No"));
                    map.put(Isi, jsonobject.getString("Isi"));
                    map.put(Nilai, jsonobject.getString("Nilai"));
                    arraylist.add(map);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // Locate the listview in batal.xml
            listview = (ListView) findViewById(R.id.listView1);
            // Pass the results into AdapBatal
            adapter = new AdapBatal(Batal.this, arraylist);
            // Set the adapter to the ListView
            listview.setAdapter(adapter);
        }
    }
}
