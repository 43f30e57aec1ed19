/*
 * Makes a new order from a PDF. The button opens the system content picker for "application/pdf",
 * and onActivityResult receives the chosen URI. It reads the file's display name and its bytes,
 * Base64-encodes the whole file in memory and passes both to upload. upload POSTs the file to
 * upload.php together with Mdl_Url.kd, the open invoice Mdl_Url.sNofaktur and the paper size
 * chosen in the spinner. A reply starting "1#" moves on to ListOrder; any other reply shows its
 * second field in messageText.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * New order: picks a PDF and uploads it to the open invoice with the chosen paper size.
 */
public class Order1 extends Activity {
	static final int PILIH_PDF = 1;
	Mdl_Url urlModel = new Mdl_Url();
	Spinner spinner;
	TextView messageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order1);
		spinner = (Spinner) findViewById(R.id.spinner1);
		messageText = (TextView) findViewById(R.id.messageText);

		findViewById(R.id.uploadButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pilih = new Intent(Intent.ACTION_GET_CONTENT);
				pilih.setType("application/pdf");
				startActivityForResult(pilih, PILIH_PDF);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns quietly for other request codes, a cancelled picker, or a result with no data.
		if (requestCode != PILIH_PDF || resultCode != RESULT_OK || data == null) {
			return;
		}
		Uri uri = data.getData();
		// This is the fallback name, used when the provider gives no DISPLAY_NAME row; for a file
		// URI it is the file name.
		String berkas = uri.getLastPathSegment();
		Cursor c = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				berkas = c.getString(0);
			}
			c.close();
		}
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			ByteArrayOutputStream isi = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads in 8 KB chunks until read returns -1, so the whole PDF is held in memory
			// before it is encoded.
			for (int n; (n = in.read(buf)) != -1;) {
				isi.write(buf, 0, n);
			}
			in.close();
			// Base64.DEFAULT wraps its output into lines, and the server receives that text in the
			// "Isi" field.
			upload(berkas, Base64.encodeToString(isi.toByteArray(), Base64.DEFAULT));
		} catch (IOException e) {
			// A read failure shows the exception message and sends nothing.
			messageText.setText(e.getMessage());
		}
	}

	private void upload(final String berkas, final String isi) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, urlModel.Link_semua()+"upload.php",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String kata) {
				// Splits the reply on '#'. Example: "1#ok" opens ListOrder, clearing the screens
				// above it; "0#bukan PDF" shows "bukan PDF".
				String[] kt = kata.toString().split("#");
				if (kt[0].equals("1")) {
					Intent i = new Intent(Order1.this, ListOrder.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					messageText.setText(kt[1].toString().trim());
				}
			}
		}, new Response.ErrorListener() {
			// A network error leaves the screen as it is, with no message.
			@Override
			public void onErrorResponse(VolleyError kalu_rusak) {
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request body, so the spinner is read then,
				// not when upload was called.
				Map<String, String> mapx = new Hashtable<String, String>();
				mapx.put("kd", Mdl_Url.kd.toString().trim());
				mapx.put("NoFaktur", Mdl_Url.sNofaktur.toString().trim());
				mapx.put("Kertas", spinner.getSelectedItem().toString());
				mapx.put("Berkas", berkas);
				mapx.put("Isi", isi);
				return mapx;
			}
		};
		// Each upload builds its own request queue.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
	}
}
