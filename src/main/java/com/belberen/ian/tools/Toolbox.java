/*
 * Gathers static device helpers: running async tasks, checking connectivity, sizing SVG icons for
 * screen density, placing phone calls, and starting or stopping location updates. Tracking state
 * lives in the MyLocationListener instance and in myLocManager, which locationManagerStartTracking
 * assigns and locationManagerStopTracking then uses, so start must run first; a stop before that
 * meets a null manager, and the exception is swallowed. Stopping tracking and turnGPSOff are
 * suppressed while SendGPSDataService.sendingAlert is true.
 */
package com.belberen.ian.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belberen.ian.Dashboard;
import com.belberen.ian.gps.MyLocationListener;
import com.belberen.ian.gps.SendGPSDataService;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

public class Toolbox {
    /**
     * Set only by locationManagerStartTracking; null until then.
     */
    static LocationManager myLocManager;

    /**
     * An AsyncTask instance can execute only once, so each call needs a fresh task.
     */
    public final static void startAsyncTask(AsyncTask asyncTask, Object[] params) {
        asyncTask.execute(params);
    }

    /**
     * False when there is no active network; otherwise true while it is connected or connecting.
     */
    public final static boolean checkInternet(Context context) {
        boolean connected = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null)
            connected = conMgr.getActiveNetworkInfo().isConnectedOrConnecting();

        return connected;
    }

    /**
     * A zero width or height means size by screen density and make the icon square; otherwise the
     * given size is used as is. For 213 dpi the density snaps to DENSITY_HIGH, giving a 64 by 64
     * icon.
     */
    public final static Drawable createDrawableFromSVG(Activity activity, int resourceID, int width, int height) {
        if (width == 0 || height == 0) {
            int densityDpi = activity.getResources().getDisplayMetrics().densityDpi;
            // snap the screen density to the nearest of the four supported buckets

            if (densityDpi < 140) {
                densityDpi = DisplayMetrics.DENSITY_LOW; // 120dpi
            } else if (densityDpi >= 140 && densityDpi < 200) {
                densityDpi = DisplayMetrics.DENSITY_DEFAULT; // 160dpi
            } else if (densityDpi >= 200 && densityDpi < 280) {
                densityDpi = DisplayMetrics.DENSITY_HIGH; // 240dpi
            } else if (densityDpi >= 280) {
                densityDpi = DisplayMetrics.DENSITY_XHIGH; // 320dpi
            }

            switch (densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    width = 32;
                    break;
                case DisplayMetrics.DENSITY_DEFAULT:
                    width = 48;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    width = 64;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    width = 96;
                    break;
            }
            height = width;
        }
        SVG svg = SVGParser.getSVGFromResource(activity.getResources(), resourceID);
        return Dashboard.getResizeDrawable(svg, width, height, 0);
    }

    /**
     * Cuts the number at the first '*' and then at the first 'x', removes dashes and parentheses
     * and trims the ends, so "(555) 123-4567 x89" dials "555 1234567" with its inner space kept.
     * ACTION_CALL dials without confirmation; any failure, such as a missing call permission or a
     * null number, is silently ignored.
     */
    public final static void callPhone(String phoneNumber, Activity activity) {
        try {
            if (phoneNumber.contains("*")) {
                int divisor = phoneNumber.indexOf("*");
                phoneNumber = phoneNumber.substring(0, divisor);
            }

            if (phoneNumber.contains("x")) {
                int divisor = phoneNumber.indexOf("x");
                phoneNumber = phoneNumber.substring(0, divisor);
            }

            phoneNumber = phoneNumber.replace("-", "");
            phoneNumber = phoneNumber.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");
            phoneNumber = phoneNumber.trim();
            String uri = "tel:" + phoneNumber.trim();
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public final static void locationManagerStartTracking(Context context) {
        try {
            turnGPSOn(context);

            // Registration happens only when the listener's GPS flag is false, so a repeat call
            // after GPS was found enabled does nothing.
            if (!MyLocationListener.getInstance(context).getGPSActive()) {
                Criteria criteria = new Criteria();

                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_HIGH);
                myLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

                myLocManager.getBestProvider(criteria, true);
                // A device without GPS, or with only coarse location, still tracks by network.
                try {
                    // Updates arrive at most every 30 seconds and only after 50 meters of
                    // movement.
                    myLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 50, MyLocationListener.getInstance(context));
                } catch (Exception e) {
                }
                myLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 50,
                        MyLocationListener.getInstance(context));

                // These flags record which providers were enabled at registration; if GPS was off,
                // the flag stays false and a later call registers again.
                MyLocationListener.getInstance(context).setGPSActive(myLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
                MyLocationListener.getInstance(context).setNetworkActive(myLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

            }
        } catch (Exception e) {
        }
    }

    public final static void locationManagerStopTracking(Context context) {
        try {
            // Tracking runs on the network provider too, so either provider flag means updates to
            // remove.
            if (MyLocationListener.getInstance(context).isLocationPossible() && !SendGPSDataService.sendingAlert) {
                // Clearing both flags lets the next start call register updates again; while an
                // alert is being sent this block is skipped and tracking continues.
                MyLocationListener.getInstance(context).setGPSActive(false);
                MyLocationListener.getInstance(context).setNetworkActive(false);
                myLocManager.removeUpdates(MyLocationListener.getInstance(context));
                Log.w("IAN Location", "Stopping track.");
                turnGPSOff(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On SDK versions above KITKAT_WATCH this returns at once; on older versions it only logs, and
     * nothing is logged while an alert is being sent.
     */
    public final static void turnGPSOff(Context context) {
        if (!SendGPSDataService.sendingAlert) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                return;

            Log.w("IAN Location", "GPS turned off");
        }
    }


    /**
     * Like turnGPSOff, this changes nothing and at most logs, skipping the log above KITKAT_WATCH
     * or when the listener's GPS flag is already set.
     */
    public final static void turnGPSOn(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
            return;

        if (MyLocationListener.getInstance(context).getGPSActive()) {
            Log.w("IAN Location", "GPS already active");
            return;
        }

        Log.w("IAN Location", "GPS Turned ON");
    }

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a
     * context that is not an Activity.
     */
    public static void openLocationSettings(Context context) {
        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

}
