package com.google.android.fcm;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.belberen.ian.tools.EncriptDecript;
import com.belberen.ian.tools.IANConstants;
import com.belberen.ian.tools.RecordManagement;
import com.belberen.ian.tools.VolleyRequest;

/**
 * Reports a refreshed push token to the alert service only when it differs from the stored
 * registration id.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static String TAG = "RefreshToken";
    @Override
    public void onTokenRefresh() {
        // The push host can start this service when no activity has set up the records.
        RecordManagement.getInstance(getApplicationContext());
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String token) {

        // A failed or refused update clears the stored id, so the next refresh no longer matches
        // and sends again.
        if(RecordManagement.self.loadRegistrationId().equals(token)){
            Log.e("GCM Sender","GCM REGISTER ID EQUALS!!!");
        }else {
            Log.e("GCM Sender","GCM REGISTER ID NOT EQUALS!!!");

            // The token is stored before the request finishes. A reply without "Pass":"True" or no
            // reply undoes this.
            RecordManagement.self.saveRegistrationId(token);

            // DeviceID and token go inside the single Submit parameter, built the same way as
            // SendAlert in AlertCenter.
            String url = IANConstants.SEND_REGISTRATION_ID +EncriptDecript.changeCharstoHex(EncriptDecript.encode("DeviceID="+ RecordManagement.self.loadDeviceId() +"&TrackingNumber="+token),
                    "\n!*'();:@&=+$,/?%#[]");

            try {
                StringRequest stringRequest = new StringRequest(Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Forget the stored id so the next refresh retries the update
                                if ( !response.contains("\"Pass\":\"True\"") ) {
                                    RecordManagement.self.saveRegistrationId("");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Unsent, so the next refresh sends it again
                                RecordManagement.self.saveRegistrationId("");
                            }
                        });

                stringRequest.setRetryPolicy(VolleyRequest.setRetryPolicy()); //set timeout method

                VolleyRequest.getInstance().addToRequestQueue(stringRequest,"REQUEST VOLLEY GCM");
            } catch (Exception e) {
                e.getMessage();
            }

        }

    }
}
