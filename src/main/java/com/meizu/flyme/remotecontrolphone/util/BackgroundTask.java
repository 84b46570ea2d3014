/*
 * Runs doInBackground on an executor and delivers progress and the result through one static
 * Handler, in the manner of Android's AsyncTask. execute moves the task from PENDING to RUNNING,
 * calls onPreExecute on the calling thread, and submits a FutureTask wrapping the worker. The
 * worker posts its result as message 1, and the handler then calls onPostExecute or onCancelled
 * and marks the task FINISHED. If the future is cancelled before the worker starts, done posts a
 * null result instead, so the handler still finishes the task. By default, tasks run one at a time
 * through SERIAL_EXECUTOR, which hands each one to a cached thread pool.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final boolean IS_DEBUG = false;
    private static final String LOG_TAG = "AsyncTask";
    private static final int MESSAGE_POST_PROGRESS = 2;
    private static final int MESSAGE_POST_RESULT = 1;
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    /**
     * The cached pool creates threads as needed and reuses idle ones, so it is unbounded.
     */
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Shared by every task. setDefaultExecutor changes it for all later execute calls, including
     * the static Runnable overload.
     */
    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;
    /**
     * Handler's no-argument constructor binds to the looper of the thread that loads this class,
     * and throws if that thread has none. init exists only to force that load, so call it from the
     * thread that should receive callbacks.
     */
    private static final InternalHandler sHandler = new InternalHandler();
    /**
     * Set by cancel before the future is cancelled, so finish and publishProgress see it even if
     * the future had already completed.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final FutureTask<Result> mFuture;
    private volatile Status mStatus = Status.PENDING;
    /**
     * Set as the first step of call, so done can tell that a result was already posted.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
    private final WorkerTask<Params, Result> mWorker = new WorkerTask<Params, Result>() {
        @Override
        public Result call() throws Exception {
            BackgroundTask.this.mTaskInvoked.set(true);
            android.os.Process.setThreadPriority(10);
            // postResult returns its argument, so the future's value is the same object that was
            // posted to the handler.
            return BackgroundTask.this.postResult(BackgroundTask.this.doInBackground(this.params));
        }
    };

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    private static class InternalHandler extends Handler {
        private InternalHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Both message types carry a TaskResult. For message 1, the result is the first
            // element of data.
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    return;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    return;
                default:
                    return;
            }
        }
    }

    // Runs the queued tasks one after another on the thread pool
    private static class SerialExecutor implements Executor {
        /**
         * The wrapper currently handed to the pool, or null when idle. When it is null, execute
         * starts the new task at once.
         */
        Runnable active;
        final ArrayDeque<Runnable> tasks;

        private SerialExecutor() {
            this.tasks = new ArrayDeque();
        }

        /**
         * Takes the next wrapper from the deque. With tasks A and B queued, B is handed to the
         * pool only from A's finally block, so they never overlap.
         */
        protected synchronized void scheduleNext() {
            this.active = this.tasks.poll();
            if (this.active != null) {
                BackgroundTask.THREAD_POOL_EXECUTOR.execute(this.active);
            }
        }

        @Override
        public synchronized void execute(final Runnable r) {
            // Each runnable is wrapped so that scheduleNext runs in a finally block. An exception
            // thrown by r therefore does not stall the queue.
            this.tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        SerialExecutor.this.scheduleNext();
                    }
                }
            });
            // The chain is started only when idle; otherwise the running task's finally block
            // picks this one up later.
            if (this.active == null) {
                scheduleNext();
            }
        }
    }

    private static class TaskResult<Data> {
        final Data[] data;
        final BackgroundTask task;

        TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static abstract class WorkerTask<Params, Result> implements Callable<Result> {
        Params[] params;

        private WorkerTask() {
        }
    }

    protected abstract Result doInBackground(Params... paramsArr);

    public BackgroundTask() {
        this.mFuture = new FutureTask<Result>(this.mWorker) {
            @Override
            protected void done() {
                try {
                    // get does not block here, because done runs only after the future completes.
                    // Nothing is posted when call already ran, since call posted its own result.
                    BackgroundTask.this.postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                } catch (ExecutionException e2) {
                    // An exception from doInBackground is rethrown on the pool thread, wrapped in
                    // a RuntimeException with the original cause.
                    throw new RuntimeException("An error occured while executing doInBackground()", e2.getCause());
                } catch (CancellationException e3) {
                    // The task was cancelled before call ran, so a null result is posted and
                    // onCancelled(null) runs on the handler's thread.
                    BackgroundTask.this.postResultIfNotInvoked(null);
                }
            }
        };
    }

    public static void init() {
        sHandler.getLooper();
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    public final boolean isCancelled() {
        return this.mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        this.mCancelled.set(true);
        // Returns false when the future has already completed or was already cancelled. mCancelled
        // is set regardless, so a result still waiting in the handler queue goes to onCancelled.
        return this.mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return this.mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.mFuture.get(timeout, unit);
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * Runs a plain Runnable on the default executor, with no status tracking or callbacks.
     */
    public static void execute(Runnable runnable) {
        sDefaultExecutor.execute(runnable);
    }

    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task runs at most once: RUNNING and FINISHED both throw. Status stays RUNNING until
        // the handler has processed the result.
        if (this.mStatus != Status.PENDING) {
            switch (this.mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        this.mStatus = Status.RUNNING;
        onPreExecute();
        this.mWorker.params = params;
        // params is assigned before submission so that the worker's call sees it.
        exec.execute(this.mFuture);
        return this;
    }

    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped. Progress already queued in the handler is
        // still delivered.
        if (!isCancelled()) {
            sHandler.obtainMessage(2, new TaskResult(this, values)).sendToTarget();
        }
    }

    protected void onProgressUpdate(Progress... values) {
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // FINISHED is set on the handler's thread, after the callback has returned.
        this.mStatus = Status.FINISHED;
    }

    private Result postResult(Result result) {
        sHandler.obtainMessage(1, new TaskResult(this, result)).sendToTarget();
        return result;
    }

    protected void onPreExecute() {
    }

    private void postResultIfNotInvoked(Result result) {
        if (!this.mTaskInvoked.get()) {
            postResult(result);
        }
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    public final Status getStatus() {
        return this.mStatus;
    }
}
