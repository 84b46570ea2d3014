/*
 * Generic base for loaders whose request comes from a PhAndFavoriteBaseUrlBuilder returned by
 * createRequest. prepareNetworkRequest builds a non-caching JsonStringRequest with RequestCallback
 * as both listener and error listener. A successful body goes to startNetworkRequest, which parses
 * it on the shared TaskExecutor pool through onParseResponse. An error either triggers
 * mRetryPolicy.retry() or is posted to the main thread as error data. Subclasses supply
 * createRequest and onParseResponse.
 */
package com.meizu.flyme.remotecontrolvideo.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.meizu.flyme.common.BaseLoader;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.remotecontrolvideo.request.JsonStringRequest;
import com.meizu.flyme.remotecontrolvideo.request.PhAndFavoriteBaseUrlBuilder;
import com.meizu.flyme.util.Utils;

public class NetworkLoader<T> extends BaseLoader<T> {

    public NetworkLoader(Context context, NetRetryPolicy retryPolicy) {
        super(context, retryPolicy);
    }

    /**
     * Keeps the builder so an error report can log its URL and JSON parameters.
     */
    protected class RequestCallback implements Response.ErrorListener, Response.Listener {

        private PhAndFavoriteBaseUrlBuilder request;

        public RequestCallback(PhAndFavoriteBaseUrlBuilder request) {
            this.request = request;
        }

        public void onParsedResponse(String jsonStr) {
            startNetworkRequest(jsonStr);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            boolean hasNetWork = Utils.isNetworkAvailable(getContext());
            Log.d(TAG, "onErrorResponse has network : " + hasNetWork
                    + " retry policy : "
                    + (mRetryPolicy == null ? " null " : mRetryPolicy.toString())
                    + " error : " + error);
            // The error is delivered without a retry when there is no network, no retry policy, or
            // the policy reports it is finished; otherwise mRetryPolicy.retry() runs and nothing
            // is delivered yet.
            if (!hasNetWork || (mRetryPolicy == null || mRetryPolicy.isRetryFinish())) {
                deliverNetworkError(request, error);
            } else {
                mRetryPolicy.retry();
            }
        }

        @Override
        public void onResponse(Object o) {
            // The cast requires the request to hand its body over as a String; any other type
            // would throw ClassCastException.
            String jsonStr = (String) o;
            onParsedResponse(jsonStr);
        }
    }

    /**
     * Logs the failed URL and parameters, then posts the error value to the main thread with
     * needDeliver true.
     */
    public void deliverNetworkError(PhAndFavoriteBaseUrlBuilder req, VolleyError error) {
        Log.e(TAG, "onVolleyErrorResponse network error : " + error + " url : " + req.getUrl() + " request : " + req.getJsonParams().toString());
        deliverResultOnMain(getErrorData(error), true);
    }

    /**
     * Empty hook run on a pool thread with the snapshot taken in startNetworkRequest; subclasses
     * parse responseStr here.
     */
    protected void onParseResponse(T currentData, String responseStr) {
    }

    /**
     * Responses that arrive outside PHASE_NETWORK are dropped. The current data is captured on the
     * calling thread before submission, and the Future is stored in mNetworkProcessFuture.
     */
    public void startNetworkRequest(final String responseStr) {
        if (mCurPhase == LoadingPhase.PHASE_NETWORK) {
            final T curData = getCurData();
            mNetworkProcessFuture = TaskExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    onParseResponse(curData, responseStr);
                }
            });
        }
    }

    /**
     * A null return makes prepareNetworkRequest log and return null, so no request is built.
     */
    protected PhAndFavoriteBaseUrlBuilder createRequest() {
        return null;
    }

    @Override
    protected RetryPolicy getRequestRetryPolicy() {
        // 3000 ms timeout, zero Volley-level retries and a backoff multiplier of 1.0; retries are
        // driven by mRetryPolicy in onErrorResponse instead.
        return new DefaultRetryPolicy(3000, 0, 1.0f);
    }

    @Override
    protected JsonStringRequest prepareNetworkRequest() {
        final PhAndFavoriteBaseUrlBuilder request = createRequest();
        if (request == null) {
            Log.e(TAG, "json request is null...");
            return null;
        }
        final String path = request.build();
        final int method = request.getType();
        final RequestCallback callback = new RequestCallback(request);
        Log.d(TAG, " url : " + path);
        JsonStringRequest jsonRequest = new JsonStringRequest(method, path,
                method == Request.Method.GET ? null : request.getJsonParams(), callback, callback);
        jsonRequest.setRetryPolicy(getRequestRetryPolicy());
        // The tag is computed from path plus parameters, so requests that differ only in their
        // body get different tags.
        jsonRequest.setTag(calcRequestTag(path + request.getJsonParams()));
        jsonRequest.setShouldCache(false);
        return jsonRequest;
    }

    /**
     * Creates the main-thread handler on first use and posts at the front of its queue, so
     * delivery runs ahead of main-thread messages already waiting. mNeedDeleverData is set inside
     * the same runnable, just before deliverResult runs.
     */
    protected void deliverResultOnMain(final T data, final boolean needDeliver) {
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        mUIHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                mNeedDeleverData = needDeliver;
                deliverResult(data);
            }
        });
    }
}
