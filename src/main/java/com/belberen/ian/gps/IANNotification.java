/*
 * Keeps one notification, under a fixed id, in a NotificationCompat.Builder and posts it through a
 * NotificationManager. The constructor applies the first title, text, ongoing, auto-cancel and
 * icon settings. Each setter only changes the builder, so nothing on screen changes until
 * notificate posts it again. deleteNotification cancels by the same id.
 */
package com.belberen.ian.gps;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belberen.ian.R;

public class IANNotification {

	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;
	RemoteViews contentView;
	int notificationId;

	@SuppressLint("NewApi")
	private int getNotificationIcon() {
		// Lollipop (API 21) and later get the androidicon drawable as the small icon; earlier
		// releases get the launcher icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.androidicon : R.drawable.ic_launcher;
	}

	public IANNotification(NotificationManager notifyManager, NotificationCompat.Builder builder, boolean onGoing, int id, boolean progressBar, String description, String progressDescription, boolean closeOnTouch) {
		this.mNotifyManager = notifyManager;
		this.mBuilder = builder;
		this.notificationId = id;
		mBuilder.setContentTitle(description).setContentText(progressDescription).setOngoing(onGoing).setAutoCancel(closeOnTouch).setSmallIcon(getNotificationIcon());

		if (progressBar) {
			mBuilder.setProgress(0, 0, false);
		}
	}
	
	public Notification getNotification(){
		return mBuilder.getNotification();
	}
	public void setContentIntent(PendingIntent intent){
		mBuilder.setContentIntent(intent);
	}

	public void deleteNotification() {
		mNotifyManager.cancel(notificationId);
	}

	public void setCloseOnTouch(boolean closeOnTouch) {
		mBuilder.setAutoCancel(closeOnTouch);
	}

	public void setProgressBar(int total, int process, boolean indeterminate) {
		mBuilder.setProgress(total, process, indeterminate);
	}

	public void setOnGoing(boolean onGoing) {
		mBuilder.setOngoing(onGoing);
	}

	public void setContentTitle(String contentTitle) {
		mBuilder.setContentTitle(contentTitle);
	}

	public void setContentText(String contentText) {
		mBuilder.setContentText(contentText);
	}

	public void notificate() {
		// build makes a new Notification from the builder's current state, and notifying with the
		// same id replaces the one already shown, so repeated calls update a single entry.
		mNotifyManager.notify(notificationId, mBuilder.build());
	}

}
