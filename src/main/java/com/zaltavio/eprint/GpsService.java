/*
 * Tracks the phone's position for callers that read it later. The constructor tries the GPS
 * provider, then the network provider, and asks each enabled one for updates every 10 s or 10 m.
 * canGetLocation becomes true if either provider is on. location starts as the first non-null
 * last-known fix and is then replaced by each new fix in onLocationChanged. The getters read that
 * shared field, and onBind returning null means the service cannot be bound.
 */
package com.zaltavio.eprint;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

/**
 * The phone's position from the GPS or the network provider.
 */
public class GpsService extends Service implements LocationListener {
	private final Context context;
	boolean canGetLocation = false;
	Location location;

	public GpsService(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS comes first in this array, so its last-known fix wins over the network's when both
		// exist.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (lm.isProviderEnabled(provider)) {
				canGetLocation = true;
				lm.requestLocationUpdates(provider, 10000, 10, this);
				Location last = lm.getLastKnownLocation(provider);
				// Example: GPS is enabled but has no last fix, and the network provider has one,
				// so location takes the network fix. If GPS had a fix, the network fix would be
				// ignored here.
				if (location == null) {
					location = last;
				}
			}
		}
	}

	public double getLatitude() {
		// With no fix yet, this gives 0, which looks the same as a real fix at 0 degrees.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/** Shows the dialog on the main thread; its callers run on a worker thread. */
	public void showSettingAlert() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle("Pengaturan GPS")
						.setMessage("GPS belum aktif. Buka pengaturan lokasi?")
						.setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						})
						.setNegativeButton("Batal", null)
						.show();
			}
		});
	}

	@Override
	public void onLocationChanged(Location fix) {
		location = fix;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
