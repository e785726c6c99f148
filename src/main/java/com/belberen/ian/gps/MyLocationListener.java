/*
 * Tracks the latest accepted location and whether GPS and the network are available. The state
 * lives in a lazily created singleton that other code polls. Latitude and longitude are kept as
 * strings and stay null until the first fix better than 100 m arrives. A connectivity broadcast
 * receiver, registered on the application context during construction, sets and clears the network
 * flag. Provider enable and disable callbacks set the GPS flag and show or hide the Dashboard
 * dialog. openDialog offers to open the location settings screen.
 */
package com.belberen.ian.gps;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.belberen.ian.Dashboard;
import com.belberen.ian.R;

public class MyLocationListener implements LocationListener {

	String GPSLatitud, GPSLongitud, GPSConection;
	boolean GPSActive = false;
	boolean networkActive = false;

	Context context;

	public static MyLocationListener self;

	/**
	 * Not synchronized; once self is set, the context argument is ignored and the first instance
	 * is returned.
	 */
	public static MyLocationListener getInstance(Context context) {
		if (self != null) {
			return self;
		} else {
			return self = new MyLocationListener(context);
		}
	}

	public MyLocationListener(Context context) {
		this.context = context;
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				if (intent.getExtras() != null) {

					NetworkInfo netInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

					if (netInfo != null) {
						// Only a CONNECTED state sets the flag; other states leave it as it was,
						// and only the no-connectivity extra below clears it.
						if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
							networkActive = true;
						}
					}
				}

				if (intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
					// There is no connectivity
					networkActive = false;
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Fixes with accuracy of 100 m or more are dropped, so the stored coordinates keep their
		// last accepted value; e.g. a fix with accuracy 150 changes nothing, and before any
		// accepted fix both stay null, which keeps ThreadSendGPSData polling.
		if (loc.getAccuracy() < 100) {
			GPSLatitud = Double.toString(loc.getLatitude());
			GPSLongitud = Double.toString(loc.getLongitude());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		GPSConection = "Gps Deactivated";
		GPSActive = false;
		Dashboard.openDialog(true);
	}

	@Override
	public void onProviderEnabled(String provider) {
		GPSConection = "Gps Activated";
		GPSActive = true;
		Dashboard.hideDialog();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public String getGPSLatitud() {
		return GPSLatitud;
	}

	public String getGPSLongitud() {
		return GPSLongitud;
	}

	/**
	 * Before the first accepted fix, both values print as "null".
	 */
	public String getGPSCoordinates() {
		return "My Coordinates: " + "Long : " + GPSLongitud + " Latitude: " + GPSLatitud;
	}

	public String getGPSConecction() {
		return GPSConection;
	}

	public boolean getGPSActive() {
		return GPSActive;
	}

	public void setGPSActive(boolean gPSActive) {
		GPSActive = gPSActive;
	}

	public boolean isNetworkActive() {
		return networkActive;
	}

	public void setNetworkActive(boolean networkActive) {
		this.networkActive = networkActive;
	}

	/**
	 * The network flag starts false, so right after construction this depends on the GPS flag
	 * until a CONNECTED broadcast arrives.
	 */
	public boolean isLocationPossible() {
		return getGPSActive() || networkActive;
	}

	Dialog dialog = null;

	/**
	 * A call that finds no dialog builds it, and every call shows it. Both buttons clear the field,
	 * so the call after that builds a fresh dialog.
	 */
	public void openDialog(final Context ctx) {
		if (dialog == null) {
			dialog = new Dialog(ctx);
			dialog.setContentView(R.layout.dialog_gps);
			Button dialogButton = dialog.findViewById(R.id.dialog_ok);
			dialogButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					ctx.startActivity(myIntent);
					dialog.dismiss();
					dialog = null;
				}
			});
			Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
			dialogCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					dialog = null;
				}
			});

			dialog.setTitle(R.string.location_title);
		}
		try {
			// A BadTokenException or IllegalStateException from show is caught and ignored,
			// leaving the dialog unshown but still held in the field for the next call.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (WindowManager.BadTokenException e) {

		} catch (IllegalStateException e) {

		}
	}

}
