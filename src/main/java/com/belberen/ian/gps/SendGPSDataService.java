/*
 * Runs one location report per start. It posts an ongoing notification with id 1337 and runs
 * ThreadSendGPSData on a new thread with the AlertType extra. It then parses the JSON reply, whose
 * "d" object holds Pass, FromContact, LocationSent and ResponseMessage. sendGPSStatus broadcasts
 * these to AlertCenter's receiver action, sets the final notification and stops the service.
 * updateNotification and its error field work together: once a failure is shown, later updates are
 * ignored, so the failure stays on screen.
 */
package com.belberen.ian.gps;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.belberen.ian.AlertCenter;
import com.belberen.ian.Dashboard;
import com.belberen.ian.Login;
import com.belberen.ian.R;
import com.belberen.ian.tools.IANConstants;

import org.json.JSONObject;

public class SendGPSDataService extends Service {

	int progressTotal = 0, progressPrimary = 0, progressSecondary = 0;
	String feedbackText;

	// variable to know the state of the service
	private boolean error = false;
	public static boolean sendingAlert = false;

	private Intent feedbackIntent = null;
	IBinder mBinder;

	AlertCenter.SyncDataReceiver receiver;
	private IANNotification ianNotification;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void updateNotification(int progressTotal, int progressPrimary, String textToUpdate, boolean error) {
		// Once any call passes error as true, this.error stays true and every later call in this
		// service instance does nothing.
		if (!this.error) {
			// update notification
			if (progressPrimary == progressTotal && !(progressPrimary == 0)) {
				ianNotification.setContentTitle(getResources().getString(R.string.success));
				ianNotification.setContentText(getResources().getString(R.string.GPS_finished));
				ianNotification.setOnGoing(false);
				ianNotification.setCloseOnTouch(true);
				if (!IANConstants.EXECUTION_MODE_RELEASE) {
					Log.e("SyncService", "Notification closed");
				}
			} else {
				ianNotification.setContentTitle(getResources().getString(R.string.GPS_upper_case));
				ianNotification.setContentText(textToUpdate);
			}

			// Checked after the branch above, so an error overrides whichever title and text it
			// set; e.g. (0, 0, msg, true) shows the failed title with msg and sets the sticky
			// error field.
			if (error) {
				ianNotification.setContentTitle(getResources().getString(R.string.failed));
				ianNotification.setContentText(textToUpdate);
				ianNotification.setOnGoing(false);
				ianNotification.setCloseOnTouch(true);
				this.error = true;
				if (!IANConstants.EXECUTION_MODE_RELEASE) {
					Log.e("SyncService", "Notification closed");
				}
			}

			ianNotification.notificate();
		}

	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		if (!IANConstants.EXECUTION_MODE_RELEASE) {
			Log.e("SyncDataService", "Service has died");
		}
		super.onDestroy();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(this, Login.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent dashboard = new Intent(this, Dashboard.class);
		// Tapping the notification opens Dashboard through this pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, dashboard, 0);

		NotificationCompat.Builder mBuilderNoti = new NotificationCompat.Builder(this);

		// The notification starts ongoing, with no progress bar, not closed on touch, and with the
		// waiting-for-signal texts. The fixed id means a later start replaces it.
		ianNotification = new IANNotification(notifyManager, mBuilderNoti, true, 1337 /* Notification ID */, false, getResources()
				.getString(R.string.waiting_for_gps_signal), getResources().getString(R.string.fetching_gps_signal), false);
		ianNotification.setContentIntent(pendingIntent);

		ianNotification.notificate();

		Bundle extras = intent.getExtras();
		String alertType = extras.getString("AlertType");
		final ThreadSendGPSData sendGps = new ThreadSendGPSData(getApplicationContext(), alertType);
		sendGps.setOnReadUrlGPSLoadedListener(new ThreadSendGPSData.ReadUrlGPSLoadedListener() {
			// On a timeout or a failure while building the request, this runs on the worker thread
			// started below; otherwise Volley delivers the result.
			@Override
			public void onReadUrlLoaded(String readURL) {

				String FromCon = "";
				String LocationSent = "";
				Boolean Pass = false;
				String ResponseMessage = "";

				try {
					// ThreadSendGPSData signals failure with the literal "", which this reference
					// check matches; the failure is reported with the time_exceeded text.
					if (readURL == "") {
						updateNotification(0, 0, getResources().getString(R.string.time_exceeded), true);
						sendGPSStatus("", "", Pass, "");
						return;
					}
					JSONObject reader = new JSONObject(readURL);
					JSONObject report = reader.getJSONObject("d");

					Pass = report.getBoolean("Pass");
					FromCon = report.getString("FromContact");

					// If LocationSent or ResponseMessage is missing, a JSONException reaches the
					// inner handler, which reports failure with the Pass and FromContact values
					// already read.
					try {
						LocationSent = report.getString("LocationSent");
						ResponseMessage = report.getString("ResponseMessage");
						if (Pass) {
							updateNotification(1, 1, getResources().getString(R.string.success), false);
							sendGPSStatus(FromCon, LocationSent, Pass, ResponseMessage);
						} else {
							updateNotification(0, 0, getResources().getString(R.string.server_error), true);
							sendGPSStatus(FromCon, LocationSent, Pass, ResponseMessage);
						}

					} catch (Exception e) {
						updateNotification(0, 0, getResources().getString(R.string.operation_failed_connection), true);
						sendGPSStatus(FromCon, LocationSent, Pass, ResponseMessage);
					}

				} catch (Exception e) {
					// manage error
					updateNotification(0, 0, getResources().getString(R.string.operation_failed_connection), true);
					// Reached on malformed JSON, or when "d", Pass or FromContact is missing; the
					// broadcast then carries whatever defaults remain.
					sendGPSStatus(FromCon, LocationSent, Pass, ResponseMessage);
				}

			}
		});
		// The wait for a fix sleeps between polls, so it runs off the main thread, which delivers
		// the fixes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendGps.sendGPSData();
			}
		}).start();

		// If the process is killed before stopSelf, the system restarts the service with the same
		// intent, so the report runs again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	private void sendGPSStatus(String FromCon, String LocationSent, Boolean Pass, String ResponseMessage) {
		// A new intent is built for each report; the extras carry the parsed values, or the empty
		// defaults on failure.
		feedbackIntent = new Intent();

		feedbackIntent.setAction(AlertCenter.SyncDataReceiver.PROCESS_RESPONSE);
		feedbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
		feedbackIntent.putExtra("FromCon", FromCon);
		feedbackIntent.putExtra("LocationSent", LocationSent);
		feedbackIntent.putExtra("Pass", Pass);
		feedbackIntent.putExtra("ResponseMessage", ResponseMessage);
		try {
			sendBroadcast(feedbackIntent);
			// Callers have already posted the outcome. If it was an error, the sticky error field
			// turns this update and the one below into no-ops, so the failure text stays.
			updateNotification(progressPrimary, progressTotal, feedbackText, false);
			if (!IANConstants.EXECUTION_MODE_RELEASE) {
				Log.e("ThreadLogin", "Sync ended");
			}
		} catch (Exception e) {
			if (!IANConstants.EXECUTION_MODE_RELEASE) {
				Log.e("ThreadLogin", e.getMessage());
			}
		}

		// If an error was posted earlier, both branches are blocked. So even a Pass of true, read
		// before a later parse failure, leaves the failure shown.
		if (Pass) {
			updateNotification(1, 1, getResources().getString(R.string.success_gps), false);
		} else {
			updateNotification(0, 0, getResources().getString(R.string.failed_gps), true);
		}

		// Each start ends after one report; onDestroy then unregisters the receiver if one was
		// set.
		stopSelf();

	}

}
