/*
 * Turns each Firebase data message into a system notification with a large icon chosen by alert
 * type. onMessageReceived readies RecordManagement and passes the data map to sendNotificationMap.
 * That method splits the AlertType text into a heading and body, appends the current 12-hour time,
 * and posts through NotificationManager under a rotating id kept in RecordManagement. The large
 * icon comes from getNotificationIcon(int), which reads the cached SVG for the alert type. On a
 * miss it calls restoreIcon to start a download, sleeps and looks once more before using the
 * bundled default. Icons pass through pictureDrawable2Bitmap and getCircleBitmap to become
 * bitmaps.
 */
package com.belberen.ian;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belberen.ian.tools.NotificationUtils;
import com.belberen.ian.tools.RecordManagement;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {
    private NotificationUtils mNotificationUtils;
    private NotificationManager mNotificationManager;

    /**
     * Cache directory with a trailing separator; set in restoreIcon and read later by the download
     * callback.
     */
    private String downloadDirectory;
    private int attempts = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RecordManagement.getInstance(getApplicationContext());

        try{
            // A null data map or any NullPointerException thrown while building the notification
            // is caught here and only printed.
            sendNotificationMap(remoteMessage.getData());
        }catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    private void sendNotificationMap(Map msg){
        mNotificationUtils = new NotificationUtils(this);

        String title = "";
        String message = "";
        String timeString = "";
        int alertTypeId = 0;

        // Raw Map get returns null for a missing key, so a missing AlertType gives the title "null
        // Alarm" and a missing Time the message "null". A missing or non-numeric AlertTypeId is
        // caught and leaves alertTypeId at 0, so the icon lookup uses 0.svg; fields read before
        // the failure keep their values.
        try{
            title = msg.get("AlertType") + " Alarm";
            message = String.valueOf(msg.get("Time"));
            alertTypeId = Integer.valueOf(msg.get("AlertTypeId").toString());

        }catch(NullPointerException npe) {
            npe.printStackTrace();
        }
        catch(NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // Position of the second "-" in the title
        int position = title.replaceFirst("-", "#").indexOf("-");

        String notificationTitle = "Test";
        String notificationMsg = title + "\n" + message;

        try{
            // Example: AlertType "A-B-C" makes title "A-B-C Alarm", position 3, heading "A-B" and
            // body "C Alarm". With fewer than two dashes the heading stays "Test" and the body
            // stays title, newline, message with its quotes.
            if(position != -1){
                notificationTitle = title.substring(0, position);
                String valueMsg = title.substring(position + 1, title.length());
                // Quotes are stripped only in this branch; the stripped message is also the
                // collapsed content text set below.
                message = message.replaceAll("\"", "");

                notificationMsg = valueMsg + "\n" + message;
            }

            //Calendar with actual hour
            Calendar now = Calendar.getInstance();
            // now supplies only the AM/PM marker; the digits are formatted from a second Date
            // below.
            now.setTime(new Date());
            // The time below is 12-hour, so 14:05:09 is shown as " 02:05:09 PM".
            String period = now.get(Calendar.AM_PM) == Calendar.PM ? "PM" : "AM";
            //Format new date without date

            DateFormat newFormat = new SimpleDateFormat("hh:mm:ss");
            Date date = new Date();
            timeString = " " + newFormat.format(date) + " " + period;

        }catch(Exception e){
            // Any exception in this block, including the substring steps, falls back to the
            // unsplit title and message; timeString stays empty if the failure came before it was
            // set.
            notificationMsg = title + "\n" + message;
        }

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens Dashboard.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), Dashboard.class), 0);

        NotificationCompat.Builder notificationBuilder = null;

        // The two version checks are exclusive and cover every API level, so notificationBuilder
        // is non-null when setContentIntent runs. From O on, the builder is tied to
        // NotificationUtils.ANDROID_CHANNEL_ID. The collapsed view shows title and message, the
        // expanded one the split heading and body plus the time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), NotificationUtils.ANDROID_CHANNEL_ID)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(notificationTitle)
                            .bigText(notificationMsg+timeString))
                    .setContentText(message);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This call can block for about five seconds when the icon is not cached yet.
                Bitmap largeIcon = getNotificationIcon(alertTypeId);
                notificationBuilder.setLargeIcon(largeIcon);
            }
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(notificationTitle)
                            .bigText(notificationMsg+timeString))
                    .setContentText(message);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Bitmap largeIcon = getNotificationIcon(alertTypeId);
                notificationBuilder.setLargeIcon(largeIcon);
            }
        }
        notificationBuilder.setContentIntent(contentIntent);

        // The same number is used as tag and id, so a new notification replaces the one posted
        // earlier with that id. After the increment 10 becomes 11 and wraps to 1, so once the
        // counter is in 1 to 10 each alert replaces the one posted ten alerts earlier.
        int id = RecordManagement.self.loadNotificationId();
        mNotificationManager.notify(String.valueOf(id),id, notificationBuilder.build());
        id++;
        if (id > 10)
            id = 1;
        RecordManagement.self.saveNotificationId(id);

    }

    /**
     * Lollipop and later get androidicon, earlier versions ic_launcher.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.androidicon : R.drawable.ic_launcher;
    }
    /**
     * Draws the picture once into a new ARGB_8888 bitmap of its intrinsic size;
     * Bitmap.createBitmap throws if that width or height is not positive.
     */
    private static Bitmap pictureDrawable2Bitmap(Picture picture){
        PictureDrawable pictureDrawable = new PictureDrawable(picture);
        Bitmap bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                pictureDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(pictureDrawable.getPicture());

        return bitmap;
    }

    /**
     * Returns a new bitmap the same size as the input. It clears the canvas, draws a red oval over
     * the full bounds, fills with #2196F3 and draws the input on top. The input bitmap is
     * recycled, so callers must not use it afterwards.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawColor(Color.parseColor("#2196F3"));
        canvas.drawBitmap(bitmap, rect, rect, null);
        bitmap.recycle();

        return output;
    }

    /**
     * The attempts field carries retry state across calls. A cache hit resets it. The first miss
     * starts a download, waits five seconds and retries once. The second miss falls back to
     * icon_default and resets it.
     */
    private Bitmap getNotificationIcon(int alertTypeId) {
        // Example: alertTypeId 7 reads <cacheDir>/7.svg, the same name that restoreIcon checks and
        // requests.
        String path = getCacheDir() + File.separator + alertTypeId + ".svg";
        File file = new File(path);

        if(file.exists()){

            attempts = 0;
            PictureDrawable pictureDrawable = null;
            // try-with-resources closes the stream on both paths, and a hit returns without
            // touching the download branch.
            try (FileInputStream iconStream = new FileInputStream(file)) {
                pictureDrawable = SVGParser.getSVGFromInputStream(iconStream).createPictureDrawable();
                return getCircleBitmap(pictureDrawable2Bitmap(pictureDrawable.getPicture()));
            } catch (IOException e1) {
                e1.printStackTrace();
                return getCircleBitmap(pictureDrawable2Bitmap(pictureDrawable.getPicture()));
            }
        }else{

            // First miss: try to download the icon, wait and retry once
            if(attempts == 0) {
                attempts = 1;
                restoreIcon(alertTypeId);
                try {
                    // The sleep blocks this thread while the download runs. The recursive call
                    // then finds attempts at 1, so the recursion goes at most one level deep.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return getNotificationIcon(alertTypeId);
            }else{

                attempts = 0;
                // Bundled fallback SVG, converted the same way as a cached icon.
                SVG svg = SVGParser.getSVGFromResource(this.getResources(), R.raw.icon_default);
                return getCircleBitmap(pictureDrawable2Bitmap(svg.createPictureDrawable().getPicture()));
            }
        }
    }

    /**
     * Starts a download for <alertType>.svg unless that file is already in the cache directory. It
     * creates <dataDir>/icons if needed and passes the app data directory and the file name to
     * ThreadDownloadIcon. It returns without waiting, and the caller learns of the result only by
     * checking the cache path again.
     */
    void restoreIcon(final int alertType) {
        downloadDirectory = getCacheDir() + File.separator;

        String icon = downloadDirectory + alertType + ".svg";
        File file = new File(icon);
        if (!file.exists()) {
            PackageManager m = getPackageManager();
            String s = getPackageName();
            PackageInfo p = null;
            try {
                p = m.getPackageInfo(s, 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            s = p.applicationInfo.dataDir;

            final File dir = new File(s + File.separator + "icons");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            ThreadDownloadIcon threadDownload = new ThreadDownloadIcon();
            threadDownload.execute(s, alertType + ".svg", getApplicationContext());

            threadDownload.setOnReadUrlLoadedListener(new ThreadDownloadIcon.DownIcoLoadedListener() {
                @Override
                public void onReadUrlLoaded(String result) {
                    // The callback rebuilds the cache path from downloadDirectory and alertType,
                    // opens the file and closes it again; an IOException, such as when the file is
                    // absent, is only printed.
                    String icon = downloadDirectory + alertType + ".svg";
                    File file2 = new File(icon);

                    FileInputStream iconStream = null;
                    try {
                        iconStream = new FileInputStream(file2);
                        iconStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                }
            });
        }
    }
}
