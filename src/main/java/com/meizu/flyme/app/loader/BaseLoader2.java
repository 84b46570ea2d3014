/*
 * Base for loaders that read a value from an optional local source and then from a Volley request,
 * with progress tracked by the LoadPhase held in phase. onStartLoading does one of three things:
 * re-delivers a finished result, starts the local phase (forceLoad runs loadData on the worker
 * thread), or goes straight to the network phase. Each deliverResult advances the phase. After the
 * local result it may start a network load on a private HandlerThread; after the network result it
 * ends and releases the thread and request. Network replies reach handleResponse on that thread,
 * and subclasses return their outcome through postResult, which delivers on the main thread only
 * when it matches the latest requestNo.
 */
package com.meizu.flyme.app.loader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.meizu.flyme.app.network.AppBaseUrlBuilder;
import com.meizu.flyme.app.network.BaseRequest;
import com.meizu.flyme.app.network.MapRequest;
import com.meizu.flyme.common.NetRetryPolicy;
import com.meizu.flyme.common.VolleyHelper;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.util.MD5Util;
import com.meizu.flyme.util.Utils;

import java.util.Map;

import org.json.JSONObject;

public class BaseLoader2<T> extends AsyncTaskLoader<T> {

    /**
     * Last delivered value. It is kept after PHASE_END so a restart can re-deliver it without
     * loading again.
     */
    protected T result = null;
    protected LoadPhase phase = LoadPhase.PHASE_IDLE;
    /**
     * Number of the most recent request, set in createRequest. postResult drops results carrying
     * any other number, so replies to superseded requests are ignored.
     */
    protected long requestNo;

    protected boolean useLocalCache;
    protected boolean useNetwork;
    /**
     * When false, deliverResult stores the value and advances the phase but does not pass the
     * value on to listeners.
     */
    protected boolean resultDeliverable;
    /**
     * Set by subclasses during the local load; either this flag or needsNetworkRefresh being true
     * lets deliverResult start the network phase.
     */
    protected boolean localCacheStale;
    protected boolean needsNetworkRefresh;
    /**
     * When true, enqueueRequest builds the request but does not send it.
     */
    protected boolean requestDisabled;

    protected HandlerThread networkThread;
    protected Handler networkHandler;
    protected Handler mainHandler;

    protected NetRetryPolicy retryPolicy;

    /**
     * Lowercase MD5 tag of the last built request, used by releaseNetwork to cancel it.
     */
    protected String requestKey;

    private VolleyHelper volleyHelper;

    public BaseLoader2(Context context, NetRetryPolicy retryPolicy) {
        // Network-only variant: the local phase is skipped.
        this(context, false, true, retryPolicy);
    }


    public BaseLoader2(Context context, boolean useLocalCache, boolean useNetwork, NetRetryPolicy retryPolicy) {
        super(context);
        this.useLocalCache = useLocalCache;
        this.useNetwork = useNetwork;
        this.resultDeliverable = true;
        this.localCacheStale = false;
        this.needsNetworkRefresh = true;
        this.requestDisabled = false;
        this.retryPolicy = retryPolicy;
        if (this.retryPolicy != null) {
            // The retry policy calls back into enqueueRequest, so each retry rebuilds the request
            // from createUrlBuilder and sends it again.
            this.retryPolicy.setRetryRunnable(new Runnable() {
                @Override
                public void run() {
                    enqueueRequest();
                }
            });
        }
        volleyHelper = VolleyHelper.getInstance();
    }

    protected T loadData() {
        return null;
    }

    protected T buildErrorResult(VolleyError error) {
        return null;
    }

    /**
     * Stores the tag as well as returning it, so releaseNetwork cancels the key of whichever
     * request was built last.
     */
    protected String buildRequestKey(String url) {
        requestKey = MD5Util.getStringMd5(url).toLowerCase();
        return requestKey;
    }

    /**
     * Uses the request number held by the URL builder, so postResult drops an error for an
     * outdated request like any other late result.
     */
    public void onRequestError(long requestNo, AppBaseUrlBuilder urlBuilder, VolleyError error) {
        LogUtils.e("BaseLoader", "network error : " + error + " url : " + urlBuilder.getUrl() + " request : " + urlBuilder.getJsonRequest().toString());
        postResult(urlBuilder.getReqeustNo(), buildErrorResult(error), true);
    }

    /**
     * May be called from any thread. The requestNo check and the write of resultDeliverable both
     * happen on the main thread just before deliverResult, so the flag applies to exactly this
     * value.
     */
    protected void postResult(final long requestNo, final T value, final boolean needDeliver) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (BaseLoader2.this.requestNo == requestNo) {
                    resultDeliverable = needDeliver;
                    deliverResult(value);
                }
            }
        });
    }

    /**
     * Does nothing unless the network phase is active and the network thread still exists, so
     * replies arriving after releaseNetwork are dropped. The cached value is read on the calling
     * thread before the hand-off, and subclasses compare the reply against it.
     */
    public void onNetworkResponse(final long requestNo, final JSONObject response) {
        if (phase == LoadPhase.PHASE_NETWORK) {
            if (networkHandler != null) {
                final T cached = getCachedResult();
                networkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(cached, requestNo, response);
                    }
                });
            }
        }
    }


    protected void handleResponse(T curValue, long requestNo, JSONObject response) {

    }

    protected void startLocalLoad() {
        forceLoad();
    }

    /**
     * A new thread is created for each network phase and releaseNetwork quits it, so these two
     * calls must stay paired.
     */
    protected void startNetworkLoad() {
        networkThread = new HandlerThread("network");
        networkThread.start();
        networkHandler = new Handler(networkThread.getLooper());
        enqueueRequest();
    }

    /**
     * retryPolicy is reset and kept, so the network load that follows the cancel in forceLoad, and
     * later loads of this instance, retry too.
     */
    protected void releaseNetwork() {
        if (retryPolicy != null) {
            retryPolicy.reset();
        }
        // Clearing mainHandler also removes any result that was posted but not yet delivered.
        volleyHelper.cancelRequest(getRequestKey());
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (networkHandler != null) {
            networkHandler.removeCallbacksAndMessages(null);
            networkThread.quit();
            networkThread = null;
            networkHandler = null;
        }
    }

    @Override
    public void deliverResult(T newResult) {
        // After a reset nothing is delivered and the phase returns to idle, so neither phase
        // branch below runs.
        if (isReset()) {
            newResult = null;
            phase = LoadPhase.PHASE_IDLE;
        }
        result = newResult;

        if (isStarted() && resultDeliverable) {
            // A null result, such as an empty cache read, is stored but not sent to listeners;
            // they hear nothing until a non-null value arrives.
            if (newResult != null) {
                super.deliverResult(newResult);
            }
        }


        // Example: a cache read with localCacheStale true, network enabled and a connection
        // available starts the network phase. With no connection, the load ends with whatever the
        // cache returned.
        if (phase == LoadPhase.PHASE_LOCAL_CACHE) {
            if (useNetwork && Utils.isNetworkAvailable(getContext()) && (localCacheStale || needsNetworkRefresh)) {
                phase = LoadPhase.PHASE_NETWORK;
                startNetworkLoad();
            } else {
                phase = LoadPhase.PHASE_END;
            }
        } else if (phase == LoadPhase.PHASE_NETWORK) {
            // The network thread is released from within its own result delivery, which runs on
            // the main thread.
            phase = LoadPhase.PHASE_END;
            releaseNetwork();
        }
    }

    /**
     * Cancelling by tag first means a retry or restart never leaves two identical requests queued.
     */
    protected void enqueueRequest() {
        Request request = createRequest();
        if (request != null && !requestDisabled) {
            volleyHelper.cancelRequest(request.getTag());
            volleyHelper.addToRequestQueue(request);
        }
    }

    protected Request createRequest() {
        Request request = null;
        AppBaseUrlBuilder urlBuilder = createUrlBuilder();

        if (urlBuilder != null) {
            requestNo = urlBuilder.getReqeustNo();
            int method = urlBuilder.getMethod();
            String url = urlBuilder.build();
            RequestCallback callback = new RequestCallback(urlBuilder);

            LogUtils.d("BaseLoader", "method:" + method + " url : " + url);
            // POST tags combine the URL with the parameter map, so the same URL with different
            // parameters gets a different tag. Other methods use the URL alone.
            if (method == Request.Method.POST) {
                Map<String, String> requestMap = urlBuilder.getRequestMap();
                request = new MapRequest(url, callback, callback, requestMap);

                String methodKey = url + requestMap.toString();
                String tag = buildRequestKey(methodKey);
                request.setTag(tag);
            } else {
                request = new BaseRequest(method, url, null, callback, callback);
                String tag = buildRequestKey(url);
                request.setTag(tag);
            }

            request.setRetryPolicy(createRetryPolicy());
        }

        return request;
    }

    protected AppBaseUrlBuilder createUrlBuilder() {
        return null;
    }

    protected RetryPolicy createRetryPolicy() {
        // 3000 ms timeout, 0 Volley retries and backoff multiplier 1; retries are handled by
        // retryPolicy instead.
        return new DefaultRetryPolicy(3 * 1000, 0, 1);
    }


    /**
     * Returns the live field; subclasses override this to give handleResponse a copy instead.
     */
    protected T getCachedResult() {
        return result;
    }


    /**
     * Retries only while a connection is available, the loader is neither reset nor abandoned, and
     * the policy has attempts left. Otherwise it returns false and the caller posts its error
     * value.
     */
    protected boolean retryNetwork() {
        boolean retry = false;
        if (Utils.isNetworkAvailable(getContext()) && retryPolicy != null && !isReset() && !isAbandoned() && !retryPolicy.isRetryFinish()) {
            retryPolicy.retry();
            retry = true;
        }
        return retry;
    }

    protected String getRequestKey() {
        return requestKey;
    }

    @Override
    public T loadInBackground() {
        return loadData();
    }

    @Override
    protected boolean onCancelLoad() {
        LogUtils.d("BaseLoader", "onCancelLoad");
        boolean cancelled = false;
        if (useLocalCache) {
            cancelled = super.onCancelLoad();
        }

        if (useNetwork) {
            releaseNetwork();
            cancelled = true;
        }

        result = null;
        resultDeliverable = true;
        return cancelled;
    }

    @Override
    public void onCanceled(T data) {
        if (useLocalCache) {
            super.onCanceled(data);
        }

        if (useNetwork) {
            releaseNetwork();
        }

        result = null;
        phase = LoadPhase.PHASE_IDLE;
        resultDeliverable = true;

    }

    @Override
    protected void onReset() {
        // Reset also stops loading, which cancels any running task and releases the network.
        super.onReset();
        onStopLoading();
    }

    @Override
    protected void onStartLoading() {
        // A finished result is re-delivered; because phase is PHASE_END, deliverResult does not
        // start another load.
        if (result != null && phase == LoadPhase.PHASE_END) {
            deliverResult(result);
        } else if (useLocalCache) {
            phase = LoadPhase.PHASE_LOCAL_CACHE;
            startLocalLoad();
        } else if (useNetwork) {
            phase = LoadPhase.PHASE_NETWORK;
            startNetworkLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        if (useLocalCache) {
            cancelLoad();
        }
        if (useNetwork) {
            releaseNetwork();
        }
    }


    /**
     * Order of one load: IDLE, then LOCAL_CACHE if enabled, then NETWORK if needed, then END.
     */
    public enum LoadPhase {
        PHASE_IDLE,
        PHASE_LOCAL_CACHE,
        PHASE_NETWORK,
        PHASE_END
    }


    /**
     * Bound to one URL builder, so each response and error carries that builder's request number.
     */
    protected class RequestCallback implements Response.ErrorListener, Response.Listener {

        private AppBaseUrlBuilder urlBuilder;

        public RequestCallback(AppBaseUrlBuilder urlBuilder) {
            this.urlBuilder = urlBuilder;
        }

        public void onJsonResponse(JSONObject response) {
            onNetworkResponse(urlBuilder.getReqeustNo(), response);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Network errors retry through the shared policy while connected and while attempts
            // remain. Only after that does the error reach onRequestError.
            if (Utils.isNetworkAvailable(getContext()) && retryPolicy != null && !retryPolicy.isRetryFinish()) {
                retryPolicy.retry();
            } else {
                onRequestError(requestNo, urlBuilder, error);
            }
        }

        @Override
        public void onResponse(Object response) {
            onJsonResponse((JSONObject) response);
        }
    }

}
