/*
 * Collects a star rating for the text in Mdl_Url.ketBatal and posts it. Touches on ratingBar1 copy
 * the bar's value into the static Nilai. button1 calls simpan, which sends a form POST through
 * Volley to simpan_bintang.php with Nilai and several Mdl_Url fields. A reply is shown in a toast
 * and leads back to Utama. imageView1 and Back only close the screen.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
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

public class Bintang extends Activity {
    Mdl_Url urlModel = new Mdl_Url();
    static String jika_milih = "0";
    static String smilih;
    /**
     * Nilai is static, so its value outlives this activity. Until the bar is touched it still
     * holds the string "Nilai", and that string is what gets posted as Bintang. A later Bintang
     * screen starts with the previous rating string.
     */
    static String Nilai = "Nilai";
    AdapBatal adapter;
    ProgressDialog mProgressDialog;
    RatingBar r;
    JSONObject jsonobject;
    JSONArray jsonarray;
    ListView listview;
    ArrayList<HashMap<String, String>> arraylist;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bintang);
        r=(RatingBar)findViewById(R.id.ratingBar1);
        TextView t = (TextView)findViewById(R.id.textView4);
        // Mdl_Url.ketBatal must be set before this screen opens, which AdapBatal does on a row
        // tap; a null value throws here.
        t.setText(Mdl_Url.ketBatal.toString());
        findViewById(R.id.ratingBar1).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener runs before the bar processes the same event, so each read reflects
                // the rating as of the previous event. For example, it yields the text "4.0".
                // Returning false lets the bar still handle the touch itself.
                Nilai =""+r.getRating();
                Toast.makeText( getApplicationContext(),Nilai.toString(), 600).show();
                return false;
            }
        });

        findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                            simpan();

            }
        });
    }

    private void simpan(){

        // Volley calls getParams when it builds the request body, so the Mdl_Url fields and Nilai
        // are read at send time.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlModel.Link_semua()+"simpan_bintang.php",
                new Response.Listener<String>() {@Override
                public void onResponse(String kata) {
                    Toast.makeText( getApplicationContext(), kata.toString(), 600).show();
                    Intent i = new Intent(Bintang.this, Utama.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                },
                new Response.ErrorListener() {@Override
                public void onErrorResponse(VolleyError kalu_rusak) {
                }
                }
        ){@Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Hashtable rejects null values, and each value comes from a toString call. So kd,
            // kdPetugas, ketBatal and sNofaktur in Mdl_Url must all be set.
            Map<String, String> mapx= new Hashtable<String, String>();
            mapx.put("kd", Mdl_Url.kd.toString());
            mapx.put("KodePetugas", Mdl_Url.kdPetugas.toString());
            mapx.put("Bintang", Nilai.toString());
            mapx.put("Ket", Mdl_Url.ketBatal.toString());
            mapx.put("NoFaktur", Mdl_Url.sNofaktur.toString());
            return mapx;
        }
        };
        // A new queue is created on each press, so every press sends its own request. On failure,
        // the empty error listener leaves the screen unchanged.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
