/*
 * Loads data for a client in two phases tracked by mCurPhase: first a local-cache read in the
 * background (forceLoad then loadInBackground), then a Volley network request. onStartLoading
 * picks the first enabled phase, and deliverResult both hands data to the client and moves the
 * phase on, starting the network phase after the cache phase when conditions allow. Each request
 * reports back through ResponseListener: errors either schedule a NetRetryPolicy retry or deliver
 * getErrorData, and successes are parsed on TaskExecutor by onResponseNetwork.
 * onDeliverNetworkData posts results back to the main thread, dropping any whose request number no
 * longer matches mCurNetworkRequestNo. stopLoadNetworkData tears down every piece of in-flight
 * network work.
 */
package com.meizu.flyme.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.loader.TaskExecutor;
import com.meizu.flyme.remotecontrolvideo.request.JsonStringRequest;
import com.meizu.flyme.remotecontrolvideo.request.GslbJsonStringRequest;
import com.meizu.flyme.util.MD5Util;

import java.nio.charset.Charset;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class BaseLoader<T> extends AsyncTaskLoader<T> {
    /**
     * Phases move IDLE, LOCAL_CACHE, NETWORK, END; either middle phase is skipped when its flag is
     * off, and a reset loader goes back to IDLE in deliverResult.
     */
    public enum LoadingPhase{
        PHASE_IDLE,
        PHASE_LOCAL_CACHE,
        PHASE_NETWORK,
        PHASE_END
    }
    protected static final boolean DEBUG_RESPONSE = true;
    protected static final int DEFAULT_PAGE_NUM = 30;
    protected String TAG = getClass().getSimpleName();
    /**
     * Set from the builder's reqno in prepareNetworkRequest; onDeliverNetworkData compares against
     * it so only the newest request's result is delivered.
     */
    protected long mCurNetworkRequestNo;
    protected String mRequestTag;
    protected boolean mCanLoadLocalCache;
    protected boolean mCanLoadNetworkData;
    protected boolean mNeedAccessNetwork;
    /**
     * Gates only the hand-off to the client; when false, deliverResult still stores mData and
     * advances the phase. Cancel paths set it back to true.
     */
    protected boolean mNeedDeleverData;
    protected boolean mCacheExpried;
    protected LoadingPhase mCurPhase;
    /**
     * When true, loadNetworkData still builds the request (updating mCurNetworkRequestNo and the
     * tag) but never queues it.
     */
    protected boolean mBlockNetworkAccess;
    protected Future<?> mNetworkProcessFuture;
    protected T mData;
    protected NetRetryPolicy mRetryPolicy;
    protected Handler mUIHandler;

    public BaseLoader(Context context, NetRetryPolicy retryPolicy) {
        this(context, true, true, retryPolicy);
    }

    public BaseLoader(Context context, boolean bLoadLocalCache, boolean bLoadNetData, NetRetryPolicy retryPolicy) {
        super(context);
        mData = null;
        mCurPhase = LoadingPhase.PHASE_IDLE;
        mCanLoadLocalCache = bLoadLocalCache;
        mCanLoadNetworkData = bLoadNetData;
        mNeedDeleverData = true;
        mCacheExpried = false;
        mNeedAccessNetwork = true;
        mBlockNetworkAccess = false;
        mRetryPolicy = retryPolicy;
        if (mRetryPolicy != null) {
            // Each retry reruns loadNetworkData, which asks getUrlBuilder for a fresh builder and
            // cancels any queued request with the same tag before adding the new one.
            mRetryPolicy.setRetryRunnable(new Runnable() {
                @Override
                public void run() {
                    loadNetworkData();
                }
            });
        }
    }

    private void startLoadLocalCache() {
        LogUtils.d(TAG, "startLoadLocalCache");
        forceLoad();
    }

    private void startLoadNetworkData() {
        LogUtils.d(TAG, "startLoadNetworkData");
        loadNetworkData();
    }

    protected String calcRequestTag(String url) {
        // The tag comes from an MD5 digest of the URL (plus body for non-GET), so identical
        // requests share a tag; it is also kept in mRequestTag for stopLoadNetworkData to cancel
        // by.
        byte[] urlRequestMd5 = MD5Util.digest(url == null ? null : url.getBytes(Charset.forName("UTF-8")));
        mRequestTag = new String(urlRequestMd5).toLowerCase();
        return mRequestTag;
    }

    @Override
    public void deliverResult(T data) {
        LogUtils.d(TAG, "deliverResult");
        // After a reset the data is discarded and the phase returns to IDLE, so nothing is
        // delivered and neither phase branch below runs.
        if (isReset()) {
            data = null;
            mCurPhase = LoadingPhase.PHASE_IDLE;
        }

        mData = data;
        // Null data, such as an empty cache or the default getErrorData, is never passed on, yet
        // the phase still advances below.
        if (isStarted() && mNeedDeleverData &&  mData != null) {
            super.deliverResult(data);
        }

        if (mCurPhase == LoadingPhase.PHASE_LOCAL_CACHE) {
            // Example: the cache returned data, the device is online and mNeedAccessNetwork is
            // still its default true, so the network phase starts; offline, the phase ends and the
            // cached result stands.
            if (mCanLoadNetworkData && DeviceUtils.isNetworkConnected(getContext()) && (mCacheExpried || mNeedAccessNetwork)) {
                mCurPhase = LoadingPhase.PHASE_NETWORK;
                startLoadNetworkData();
            }
            else {
                mCurPhase = LoadingPhase.PHASE_END;
            }
        }
        else if (mCurPhase == LoadingPhase.PHASE_NETWORK) {
            // A network result closes the cycle; stopLoadNetworkData clears remaining retries,
            // posted deliveries and any parse task.
            mCurPhase = LoadingPhase.PHASE_END;
            stopLoadNetworkData();
        }
    }

    protected T getCurData() {
        return mData;
    }

    public LoadingPhase getCurLoadingPhase() {
        return mCurPhase;
    }

    protected T getErrorData(VolleyError error) {
        return null;
    }

    protected RetryPolicy getRequestRetryPolicy() {
        // 3000 ms timeout with zero Volley-level retries and backoff 1; retrying is left to
        // NetRetryPolicy instead.
        return new DefaultRetryPolicy(3000, 0, 1f);
    }

    protected String getRequestTag() {
        return mRequestTag;
    }

    protected BaseUrlBuilder getUrlBuilder() {
        return null;
    }

    public boolean isCanLoadLocalCache() {
        return mCanLoadLocalCache;
    }

    public boolean isCanLoadNetworkData() {
        return mCanLoadNetworkData;
    }

    @Override
    public T loadInBackground() {
        // Runs on the loader's background thread and covers only the cache phase; the network
        // phase runs through Volley.
        return loadLocalCache();
    }

    protected T loadLocalCache() {
        return null;
    }

    protected void loadNetworkData() {
        JsonStringRequest request = prepareNetworkRequest();
        if (request != null && !mBlockNetworkAccess) {
            // Cancelling by tag first keeps repeated loads or retries from stacking duplicate
            // requests.
            VolleyHelper.getInstance().cancelRequest(request.getTag());
            VolleyHelper.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    protected boolean onCancelLoad() {
        LogUtils.d(TAG, "onCancelLoad");
        boolean cancelSuccess = false;
        if (mCanLoadNetworkData) {
            stopLoadNetworkData();
            cancelSuccess = true;
        }
        mData = null;
        mNeedDeleverData = true;
        return cancelSuccess;
    }

    @Override
    public void onCanceled(T data) {
        LogUtils.d(TAG, "onCanceled");
        // The base class is notified only when cache loading is enabled, since only the cache
        // phase runs as a background task.
        if (mCanLoadLocalCache) {
            super.onCanceled(data);
        }

        if (mCanLoadNetworkData) {
            stopLoadNetworkData();
        }

        mData = null;
        mNeedDeleverData = true;
    }

    protected void onDeliverNetworkData(final long requestNo, T data, final boolean bNeedDeleverData) {
        // The handler is created lazily on the main looper; postAtFrontOfQueue puts the delivery
        // ahead of other queued main-thread messages.
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper());
        }
        final T resultData = data;
        mUIHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // Example: request A has reqno 100, then B is built with 200; A's late delivery
                // compares 200 with 100 and is skipped.
                if (mCurNetworkRequestNo == requestNo) {
                    mNeedDeleverData = bNeedDeleverData;
                    deliverResult(resultData);
                }
            }
        });
    }

    @Override
    protected void onReset() {
        LogUtils.d(TAG, "onReset");
        super.onReset();
        // After the base reset, stops both the cache task and all network work.
        onStopLoading();
    }

    protected void onResponseNetwork(T curData, long requestNo, String response) {
    }

    @Override
    protected void onStartLoading() {
        LogUtils.d(TAG, "onStartLoading");
        // A finished result is redelivered without reloading; otherwise the first enabled phase
        // starts, and with both flags off nothing happens.
        if (mData != null && mCurPhase == LoadingPhase.PHASE_END) {
            deliverResult(mData);
        }
        else if (mCanLoadLocalCache) {
            mCurPhase = LoadingPhase.PHASE_LOCAL_CACHE;
            startLoadLocalCache();
        }
        else if (mCanLoadNetworkData) {
            mCurPhase = LoadingPhase.PHASE_NETWORK;
            startLoadNetworkData();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        if (mCanLoadLocalCache) {
            cancelLoad();
        }
        if (mCanLoadNetworkData) {
            stopLoadNetworkData();
        }
    }

    public void onVolleyErrorResponse(BaseUrlBuilder builder, VolleyError error) {
        LogUtils.e(TAG, "onVolleyErrorResponse network error : " + error + " url : " + builder.getUrl() + " request : " + builder.getJsonRequest().toString());
        // Error results always set mNeedDeleverData to true before delivery.
        onDeliverNetworkData(builder.getReqeustNo(), getErrorData(error), true);
    }

    public void onVolleyResponse(final long requestNo, final String response) {
        // Responses arriving outside the network phase are ignored. Parsing runs off the main
        // thread, and the future is kept so stopLoadNetworkData can cancel it.
        if (mCurPhase == LoadingPhase.PHASE_NETWORK) {
            // Captured now, usually the cache-phase data, so onResponseNetwork can use it
            // alongside the response.
            final T curData = getCurData();
            mNetworkProcessFuture = TaskExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    onResponseNetwork(curData, requestNo, response);
                }
            });
        }
    }

    protected JsonStringRequest prepareNetworkRequest() {
        JsonStringRequest request = null;
        BaseUrlBuilder urlBuilder = this.getUrlBuilder();
        // Without a builder a null request is returned and loadNetworkData does nothing, leaving
        // the phase at NETWORK.
        if (urlBuilder == null) {
            LogUtils.e(TAG, "json request is null...");
        }
        else {
            // Recorded before the request is sent so later deliveries are checked against this
            // request.
            mCurNetworkRequestNo = urlBuilder.getReqeustNo();
            int method = urlBuilder.getMethod();
            String url = urlBuilder.build();
            JSONObject jsonRequest = urlBuilder.getJsonRequest();
            ResponseListener reqeustListener = new ResponseListener(urlBuilder);
            LogUtils.d(TAG, " url : " + url + " params : " + jsonRequest.toString());
            // GET parameters travel in the query string produced by build(), so the body is null;
            // other methods send the JSON as the body.
            request = new GslbJsonStringRequest(method, url, method == Request.Method.GET ? null : jsonRequest, reqeustListener, reqeustListener);
            String tag = url;
            // Adding the body to the tag keeps different non-GET bodies to the same URL from
            // cancelling each other.
            if (method != Request.Method.GET) {
                tag = url + jsonRequest.toString();
            }
            request.setTag(calcRequestTag(tag));
            request.setShouldCache(false);
            request.setRetryPolicy(getRequestRetryPolicy());
        }

        return request;
    }

    protected boolean retryVolleyRequest() {
        // Uses the same test as onErrorResponse and returns whether a retry was scheduled, letting
        // a caller decide whether to deliver an error instead.
        if (DeviceUtils.isNetworkConnected(getContext()) && mRetryPolicy != null && !mRetryPolicy.isRetryFinish()) {
            mRetryPolicy.retry();
            return true;
        }
        return false;
    }

    protected void saveToLocalCache(T data) {
    }

    public void setCanLoadLocalCache(boolean loadLocal) {
        mCanLoadLocalCache = loadLocal;
    }

    public void setCanLoadNetworkData(boolean bNetwork) {
        mCanLoadNetworkData = bNetwork;
    }

    protected void stopLoadNetworkData() {
        LogUtils.d(TAG, "stopLoadNetworkData");
        // reset cancels any pending retry and keeps the policy for the next load, which
        // AsyncTaskLoader's forceLoad starts with a cancel. Clearing the handler drops
        // undelivered results.
        if (mRetryPolicy != null) {
            mRetryPolicy.reset();
        }
        VolleyHelper.getInstance().cancelRequest(getRequestTag());
        if (mUIHandler != null) {
            // A null token removes every posted delivery still waiting on the main thread.
            mUIHandler.removeCallbacksAndMessages(null);
        }
        if (mNetworkProcessFuture != null) {
            // Passing true interrupts a parse that is already running.
            mNetworkProcessFuture.cancel(true);
            mNetworkProcessFuture = null;
        }
    }

    /**
     * One listener per request; it keeps the builder so errors and responses report that request's
     * number and URL.
     */
    public class ResponseListener implements com.android.volley.Response.ErrorListener, com.android.volley.Response.Listener<String> {
        private BaseUrlBuilder mUrlBuilder;

        public ResponseListener(BaseUrlBuilder builder) {
            mUrlBuilder = builder;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            boolean hasNetwork = DeviceUtils.isNetworkConnected(getContext());
            LogUtils.d(TAG, "onErrorResponse has network : " + hasNetwork + " retry policy : " + (mRetryPolicy == null ? " null " : mRetryPolicy.toString()) + " error : " + error);
            // Once the device is offline or the retry count is used up, the error is delivered
            // instead of retried.
            if (hasNetwork && mRetryPolicy != null && !mRetryPolicy.isRetryFinish()) {
                mRetryPolicy.retry();
            }
            else {
                onVolleyErrorResponse(mUrlBuilder, error);
            }
        }

        @Override
        public void onResponse(String response) {
            LogUtils.d(TAG, response);
            onVolleyResponse(mUrlBuilder.getReqeustNo(), response);
        }
    }
}
