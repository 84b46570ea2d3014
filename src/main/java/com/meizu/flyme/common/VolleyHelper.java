/*
 * Holds a single process-wide Volley RequestQueue. init must store a context before the first
 * getInstance, which creates the queue lazily and throws otherwise.
 */
package com.meizu.flyme.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
    private static Context sContext;
    private static VolleyHelper sInstance;
    private RequestQueue mRequestQueue;

    private VolleyHelper() {
        mRequestQueue = Volley.newRequestQueue(sContext);
    }

    public static synchronized VolleyHelper getInstance() {
        if (sContext == null) {
            throw new RuntimeException("not initialized!");
        }
        if (sInstance == null) {
            sInstance = new VolleyHelper();
        }
        return sInstance;
    }

    public static void init(Context context) {
        sContext = context;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    public void cancelRequest(Object tag) {
        // A null tag is skipped, for example when stopLoadNetworkData runs before any request has
        // set mRequestTag.
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
