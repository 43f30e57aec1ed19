/*
 * Signs the user in by posting the username, the password and a fixed version value to login.php,
 * then parsing a '#'-separated reply. On success with the expected server version, it fills
 * Mdl_Url with the customer's address, phone and order data, records the login in the local
 * tbmasuk table and opens Utama. It also warns when GpsService reports no location, and links to
 * the registration and password-reset screens.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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

public class Login extends Activity {

    EditText usernameInput, passwordInput;
    Mdl_Url urlModel = new Mdl_Url();

    GpsService gps;

    /**
     * Local SQLite database "db"; tbmasuk is created here if it is absent and gets one row per
     * accepted login.
     */
    SQLiteDatabase db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        db = openOrCreateDatabase("db", android.content.Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tbmasuk(kd text,Nama text,Alamat text, Telpon text,Masuk text);");

        gps = new GpsService(this);

        CUbahHuruf fontChanger = new CUbahHuruf(getAssets(), "fonts/OpenSans-Regular.ttf");

        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        usernameInput = (EditText)findViewById(R.id.inputUsername);
        passwordInput = (EditText)findViewById(R.id.inputPassword);

        // Location availability is checked once, when the screen opens.
        if (gps.canGetLocation){
            ((TextView)findViewById(R.id.textView2)).setText(" ");
        }else{
            ((TextView)findViewById(R.id.textView2)).setText("Aktifkan dulu gps anda terima kasih");
            Toast.makeText(getApplicationContext(),"Aktifkan dulu gps anda terima kasih....", 2000).show();
        }
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Requires more than three characters after trimming: "abcd" is sent, while "abc"
                // only shows a toast.
                if(usernameInput.getText().toString().trim().length()>3) {
                    log();
                } else {
                    Toast.makeText(getApplicationContext(),"Penulisan username anda salah", 600).show();
                }
            }
        });
        findViewById(R.id.dft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inta = new Intent(Login.this, Daftar.class);
                inta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inta);
            }
        });

        findViewById(R.id.btnForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inta = new Intent(Login.this, Lupa.class);
                inta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(inta);
            }
        });

    }
    /**
     * Posts the credentials and handles the reply on the UI thread. The reply is split on '#':
     * part 0 is the status, 3 the customer code, 4 the server version, and 5 to 8 the address,
     * phone, reference and order count.
     */
    private void log()
    {
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlModel.Link_semua()+"login.php" ,

                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String kata) {

                        String [] parts = kata.toString().split("#");
                        // kd and ver are read before the status is checked, so even a failed reply
                        // is indexed up to part 4.
                        Mdl_Url.kd=parts[3].toString().trim();
                        String ver = parts[4].toString().trim();

                        if (parts[0].equals("1")) {
                            Mdl_Url.Alamat=parts[5].toString().trim();
                            Mdl_Url.Telpon=parts[6].toString().trim();
                            Mdl_Url.Masuk="1";
                            Mdl_Url.snoref=parts[7].toString().trim();
                            Mdl_Url.jOrder=parts[8].toString().trim();
                            // Only server version "4" lets the login proceed; any other value
                            // keeps the user here with an update message.
                            if(ver.equals("4")){
                                // Nama is stored as '1', and the customer code and address are
                                // bound as arguments.
                                db.execSQL("insert into tbmasuk (Masuk,kd,Nama,Alamat)  values('1',?,'1',?)",
                                        new Object[]{Mdl_Url.kd.toString(), Mdl_Url.Alamat.toString()});
                                Intent inta = new Intent(Login.this, Utama.class);
                                inta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(inta);
                            }else{
                                Toast.makeText(getApplicationContext(),"Wajib update aplikasi baru", 600).show();
                                ((TextView)findViewById(R.id.textView2)).setText("Wajib update aplikasi baru");
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"Login anda gagal...! " , 600).show();
                            Mdl_Url.Masuk="0";
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError kalu_rusak) {

                    }
                })

        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                Map<String,String> params = new Hashtable<String, String>();
                params.put("Username", usernameInput.getText().toString().trim());
                params.put("Password", passwordInput.getText().toString().trim());
                // Version value sent to the server, separate from the "4" compared against in the
                // reply.
                params.put("versi", "3");
                return params;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postRequest);
    }

}
