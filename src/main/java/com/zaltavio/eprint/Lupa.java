/*
 * Password-reset screen that posts the e-mail typed into editText1 to lupa.php. It shows the
 * server's trimmed reply as a toast, or a fixed message when the request fails. Fonts in the
 * layout are replaced with OpenSans when the screen opens.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class Lupa extends Activity {

    Mdl_Url urlModel = new Mdl_Url();
    EditText emailInput;
    EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lupa);

        CUbahHuruf fontChanger = new CUbahHuruf(getAssets(), "fonts/OpenSans-Regular.ttf");

        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));


        emailInput = (EditText)findViewById(R.id.editText1);

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                simpan();
            }
        });
    }


    /**
     * Builds and queues the request; Volley reads the e-mail when it asks for params, at send
     * time.
     */
    private void simpan()
    {

        StringRequest postRequest = new StringRequest(Request.Method.POST, urlModel.Link_semua()+"lupa.php" ,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String kata)
                    {
                        Toast.makeText(getApplicationContext(),kata.toString().trim(), 600).show();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError kalu_rusak) {
                        Toast.makeText(getApplicationContext(), "System Gangguan dari pusat.....", 1600).show();
                    }
                })
        {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError
            {
                Map<String,String> params = new Hashtable<String, String>();
                params.put("Email", emailInput.getText().toString().trim());
                return params;

            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postRequest);
    }

}
