package com.belberen.ian.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Makes sure that the channel which the push notifications are posted on exists (API 26 on).
 */
public class NotificationUtils {

    public static final String ANDROID_CHANNEL_ID = "com.belberen.ian.ANDROID";

    public NotificationUtils(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(ANDROID_CHANNEL_ID, "Alerts", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
