/*
 * Counts retries and runs them after a delay on a Handler. BaseLoader installs the retry runnable,
 * calls retry from its error listener and reset when network loading stops. The counter and
 * handler are touched under the instance lock.
 */
package com.meizu.flyme.common;

import android.os.Handler;
import android.util.Log;

/**
 * Schedules up to mMaxRetryCount delayed runs of the retry runnable. reset cancels a pending run
 * and gives the next load the full count again.
 */
public class NetRetryPolicy {
    private static final String TAG = "NetRetryPolicy";
    private int mCurRetryCount;
    private int mMaxRetryCount;
    private Handler mRetryHandler;
    private Runnable mRetryRunnable;

    private long mRetryInterval;

    public NetRetryPolicy() {
        // Defaults to three retries spaced 2000 ms apart.
        this(3, 2000);
    }

    public NetRetryPolicy(int retryCount, long retryInterval) {
        mMaxRetryCount = retryCount;
        mCurRetryCount = 0;
        // The Handler binds to the constructing thread's Looper, so the policy must be created on
        // a looper thread, and retries run there.
        mRetryHandler = new Handler();
        mRetryInterval = retryInterval;
    }

    public boolean isRetryFinish() {
        synchronized (this) {
            return mCurRetryCount >= mMaxRetryCount;
        }
    }

    public void reset() {
        synchronized (this) {
            mRetryHandler.removeCallbacksAndMessages(null);
            mCurRetryCount = 0;
        }
        Log.d(TAG, "reset... stop retrying");
    }

    public void retry() {
        synchronized (this) {
            // Example with a maximum of 3: calls one to three each schedule a run, a fourth does
            // nothing, and isRetryFinish turns true so the loader delivers the error.
            if (!isRetryFinish()) {
                ++mCurRetryCount;
                mRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable must be set before the delay elapses, or the scheduled run
                        // throws.
                        if (mRetryRunnable == null) {
                            throw  new RuntimeException("retry runnable is null...");
                        }
                        mRetryRunnable.run();
                    }
                }, mRetryInterval);
            }
        }
    }

    public void setRetryRunnable(Runnable retryRunnable) {
        mRetryRunnable = retryRunnable;
    }

    @Override
    public String toString() {
        return "NetRetryPolicy{" +
                "mCurRetryCount=" + mCurRetryCount +
                ", mMaxRetryCount=" + mMaxRetryCount +
                ", mRetryHandler=" + mRetryHandler +
                ", mRetryInterval=" + mRetryInterval +
                ", mRetryRunnable=" + mRetryRunnable +
                '}';
    }
}
