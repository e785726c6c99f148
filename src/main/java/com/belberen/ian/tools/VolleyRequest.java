package com.belberen.ian.tools;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * One process-wide Volley queue. It needs no Context: nothing is cached, and it is started on
 * first use.
 */
public class VolleyRequest {

    private static VolleyRequest self;
    private RequestQueue requestQueue;

    private VolleyRequest() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized VolleyRequest getInstance() {
        if (self == null) {
            self = new VolleyRequest();
        }
        return self;
    }

    public void addToRequestQueue(Request request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    /**
     * Waits 15 s for an answer and does not retry, so an alert is never sent twice.
     */
    public static RetryPolicy setRetryPolicy() {
        return new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
