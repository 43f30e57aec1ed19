package com.zaltavio.eprint;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The invoice total, with the payment method once one is chosen in ListMetode.
 */
public class Total extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.total);

		((TextView) findViewById(R.id.textView1)).setText(Mdl_Url.tot_sel.toString().trim());
		// The method is written only when akses2 is "1". Otherwise textView2 keeps its layout
		// text.
		if (Mdl_Url.akses2.equals("1")) {
			((TextView) findViewById(R.id.textView2)).setText(Mdl_Url.MetodeBayar.toString().trim());
		}
	}
}
