package com.belberen.ian;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belberen.ian.tools.EncriptDecript;
import com.belberen.ian.tools.IANConstants;
import com.belberen.ian.tools.RecordManagement;
import com.belberen.ian.tools.VolleyRequest;

public class RegisterGCMUrl {
    // Receive url interface
    public interface ReadGCMLoadedListener {
        void onReadUrlLoaded(String result);
    }

    ReadGCMLoadedListener mReadUrlLoadedListener;

    /**
     * params is ignored. With a null or empty token nothing is sent and the listener is never
     * called.
     */
    protected void execute(Object[] params){
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken != null && !refreshedToken.equals("")) {
            sendRegistrationIdToBackend(refreshedToken);
        }
    }

    /**
     * Sends the registration token to the server when it differs from the stored one.
     */
    private boolean sendRegistrationIdToBackend(String token) {
        String currentToken = RecordManagement.self.loadRegistrationId();
        // An unchanged token returns without a request and without calling the listener.
        if(currentToken.equals(token)) {
            Log.e("GCM Sender", "GCM REGISTER ID EQUALS!!!");
            return true;
        } else {
            Log.e("GCM Sender", "GCM REGISTER ID NOT EQUALS!!!");
        }
        // The token is stored before the server confirms it. A rejected reply or a network error
        // clears it to "", so the next call no longer matches and sends again.
        RecordManagement.self.saveRegistrationId(token);
        String deviceId =  RecordManagement.self.loadDeviceId();
        String rawParameters = "DeviceID=" + deviceId + "&TrackingNumber="+token;
        String urlEncrypt = EncriptDecript.changeCharstoHex(EncriptDecript.encode(rawParameters),"\n!*'();:@&=+$,/?%#[]");
        String url = IANConstants.SEND_REGISTRATION_ID + urlEncrypt;

        try {
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            // Plain substring test: only the quoted form "Pass":"True" counts as
                            // success, so an unquoted boolean true would clear the stored token.
                            if(!result.contains("\"Pass\":\"True\"")){
                                RecordManagement.self.saveRegistrationId("");
                            }
                            mReadUrlLoadedListener.onReadUrlLoaded(result);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the listener gets "-1" and the stored token is cleared,
                    // so the next call sends it again.
                    RecordManagement.self.saveRegistrationId("");
                    mReadUrlLoadedListener.onReadUrlLoaded("-1");
                }
            });
            request.setRetryPolicy(VolleyRequest.setRetryPolicy());
            VolleyRequest.getInstance().addToRequestQueue(request, "REQUEST VOLLEY GCM");
            // True means only that the request was queued, not that the server accepted it.
            return true;
        } catch (Exception e) {
            mReadUrlLoadedListener.onReadUrlLoaded("-1");
            return false;
        }
    }


    public void setOnReadUrlLoadedListener(ReadGCMLoadedListener listener) {
        this.mReadUrlLoadedListener = listener;
    }
}
