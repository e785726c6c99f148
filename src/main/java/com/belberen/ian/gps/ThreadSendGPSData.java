package com.belberen.ian.gps;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belberen.ian.tools.EncriptDecript;
import com.belberen.ian.tools.IANConstants;
import com.belberen.ian.tools.RecordManagement;
import com.belberen.ian.tools.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Waits for a fix from MyLocationListener, then sends the device id, a UTC timestamp, the alert
 * type and the location in one encoded Submit parameter. The listener must be set before
 * sendGPSData; it receives one callback, with "" on any failure.
 */
public class ThreadSendGPSData {

	Context context;
	String alertType;

	public interface ReadUrlGPSLoadedListener {
		void onReadUrlLoaded(String readURL);
	}

	ReadUrlGPSLoadedListener mReadUrlLoadedListener;

	public ThreadSendGPSData(Context context, String alertType) {
		this.context = context;
		this.alertType = alertType;
	}

	protected void sendGPSData() {

		Calendar calendarStart = Calendar.getInstance();
		calendarStart.setTime(new Date());

		Calendar calendarEnd = Calendar.getInstance();

		// wait for a location fix, giving up after five minutes
		while (MyLocationListener.getInstance(context).getGPSLatitud() == null || MyLocationListener.getInstance(context).getGPSLongitud() == null) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}

			calendarEnd.setTime(new Date());

			// Polls every 200 ms and gives up once 300000 ms (five minutes) have passed.
			if (calendarEnd.getTimeInMillis() - calendarStart.getTimeInMillis() > 300000) {
				mReadUrlLoadedListener.onReadUrlLoaded("");
				return;
			}
		}

		try {

			// TimeStamp
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			// 14 digits with the year first, always in UTC whatever the device time zone.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			String requestTimeStamp = format.format(new Date());

			String encryptVector = "DeviceID=" + RecordManagement.self.loadDeviceId() + "&DateTimeStamp=" + requestTimeStamp + "&AlertTypeId=" + alertType + "&Location="
					+ MyLocationListener.getInstance(context).getGPSLatitud() + "," + MyLocationListener.getInstance(context).getGPSLongitud();

			// The character list passed in holds newline plus URL-reserved characters.
			String encryptedVector = EncriptDecript.changeCharstoHex(EncriptDecript.encode(encryptVector), "\n!*'();:@&=+$,/?%#[]");

			String urlString = IANConstants.SEND_LOCATION + encryptedVector;

			StringRequest request = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					mReadUrlLoadedListener.onReadUrlLoaded(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// Network errors are reported as "", the same as a timeout, so the caller
					// cannot tell them apart.
					mReadUrlLoadedListener.onReadUrlLoaded("");
				}
			});

			// this will set the retry policy
			request.setRetryPolicy(VolleyRequest.setRetryPolicy());

			VolleyRequest.getInstance().addToRequestQueue(request, "REQUEST VOLLEY SEND GPS DATA");

		} catch (Exception e) {
			// A failure while building or queueing the request is also reported as "".
			mReadUrlLoadedListener.onReadUrlLoaded("");
		}
	}

	public void setOnReadUrlGPSLoadedListener(ReadUrlGPSLoadedListener listener) {
		mReadUrlLoadedListener = listener;
	}

}
