package com.meizu.flyme.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One process-wide Volley queue. init must be called before the first getInstance, which throws
 * otherwise; later init calls do not change an existing queue.
 */
public class VolleryHelper {
    private static Context sContext;
    private static VolleryHelper sInstance;
    private RequestQueue mRequestQueue;

    private VolleryHelper() {
        mRequestQueue = Volley.newRequestQueue(sContext);
    }

    public static synchronized VolleryHelper getInstance() {
        if (sContext == null) {
            throw new RuntimeException("not initialized!");
        }
        if (sInstance == null) {
            sInstance = new VolleryHelper();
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
        // A null tag is ignored; otherwise every queued request with this tag is cancelled.
        if (tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
