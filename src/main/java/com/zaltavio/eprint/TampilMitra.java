/*
 * Shows the partner assigned to the current invoice, whose name, location and phone come from
 * Mdl_Url statics filled before this screen opens. button1 opens ListChat and button2 opens Batal.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the partner (mitra) of the current invoice; from here the user chats with or cancels them.
 */
public class TampilMitra extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tampil_mitra);

		((TextView) findViewById(R.id.textView1)).setText(Mdl_Url.NamaPetugas.toString().trim());
		((TextView) findViewById(R.id.textView2)).setText(Mdl_Url.LokasiPetugas.toString().trim());
		((TextView) findViewById(R.id.textView3)).setText(Mdl_Url.Telpon.toString().trim());

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent a = new Intent(TampilMitra.this, ListChat.class);
				// FLAG_ACTIVITY_CLEAR_TOP: if ListChat is already in the back stack, the screens
				// above it are finished and it is reused.
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(a);
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Batal is opened the same way, with CLEAR_TOP.
				Intent a = new Intent(TampilMitra.this, Batal.class);
				a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(a);
			}
		});
	}
}
