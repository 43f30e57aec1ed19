/*
 * Shows the jumlah_halaman layout with its fonts replaced, and inflates the main options menu.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TabHost;

public class MenuTransaksi extends Activity {

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.jumlah_halaman);

		CUbahHuruf fontChanger = new CUbahHuruf(getAssets(),
				"fonts/NEXA LIGHT.OTF");
		fontChanger
				.replaceFonts(((ViewGroup) this.findViewById(android.R.id.content)));

		getTabHost();

	}

	/**
	 * Returns null; onCreate calls it and discards the result.
	 */
	private TabHost getTabHost() {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
