/*
 * Queues file paths and uploads them one at a time as multipart HTTP POSTs to port 11231 of the
 * current device, gated by a verify exchange over the control channel. An ACTION_TRANSFER_FILE
 * intent queues a path and sends a verify request. The reply arrives as a VerifyEvent handled off
 * the main thread, and result type 6 starts the next upload only when none is in progress. A
 * CancelTaskEvent clears everything, stops the current upload through a cancel command, or drops
 * one queued path, while ACTION_GET_LIST posts a snapshot. Status is reported as
 * TransferStatusEvent objects on EventBus, which the service joins in onCreate and leaves in
 * onDestroy.
 */
package com.meizu.flyme.remotecontrolphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.callback.HttpConnectCallback;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.VerifyKey;
import com.meizu.flyme.remotecontrol.util.FileUtils2;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.VerifyEvent;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolvideo.activity.VerifyDialogActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TransferService extends Service {
    public static final String ACTION_GET_LIST = "com.meizu.flyme.remotecontrol.GET_TASK";
    public static final String ACTION_TRANSFER_FILE = "com.meizu.flyme.remotecontrol.transfer";
    public static final String KEY_FILENAME = "file_name";
    /**
     * Path of the upload in progress, or null when idle. Type 6 replies test it for null to decide
     * whether the next queued file may start. It is written from the HTTP callback, the EventBus
     * handlers and onStartCommand without locking.
     */
    public String mCurSendingTaskPath;
    public Future<AsyncHttpResponse> mCurTask;
    /**
     * Pending paths in arrival order. A concurrent queue is used because the background verify
     * handler and the start commands reach it from different threads.
     */
    private volatile Queue<String> mWorkQueue = new ConcurrentLinkedQueue<>();

    /**
     * Posted on EventBus by this service. resultType is 0 after a failed connection or a type 8
     * reply, and 2 just before the head of the queue is started.
     */
    public static class TransferStatusEvent {
        public String filePath;
        public boolean succeeded;
        public int resultType;

        public TransferStatusEvent(String str, int type) {
            this.filePath = str;
            this.resultType = type;
        }
    }

    /**
     * A null filePath makes onCancelTask clear the whole queue and the current path.
     */
    public static class CancelTaskEvent {
        String filePath;

        public CancelTaskEvent(String str) {
            this.filePath = str;
        }
    }

    /**
     * Snapshot for ACTION_GET_LIST: the queued paths in order, plus the current upload, which may
     * be null.
     */
    public static class TaskQueueState {
        public String currentPath;
        public List<String> taskPaths;
    }

    private void beginFileTransfer(String path) {
        // Empty or null paths end here silently, including the null that poll returns on an empty
        // queue.
        if (!TextUtils.isEmpty(path)) {
            final File file = new File(path);
            if (path != null && file.exists()) {
                LogUtils.d("begin transfer file [%s]", path);
                this.mCurSendingTaskPath = path;
                String curTask = String.format("http://%s:11231/upload", ControlManager.INSTANCE.getDeviceManager().getCurrentDevice().getIP());
                AsyncHttpPost futurePost = new AsyncHttpPost(curTask);
                MultipartFormDataBody multipartFormDataBody = new MultipartFormDataBody();
                // The full absolute path goes in the uploadFileName string part, and the file part
                // carries the content.
                multipartFormDataBody.addStringPart("uploadFileName", file.getAbsolutePath());
                multipartFormDataBody.addFilePart("file", file);
                futurePost.setBody(multipartFormDataBody);
                // The returned future is kept in mCurTask. The callback runs once the connection
                // either completes or fails.
                this.mCurTask = AsyncHttpClient.getDefaultInstance().execute(futurePost, new HttpConnectCallback() {
                    @Override
                    public void onConnectCompleted(Exception ex, AsyncHttpResponse response) {
                        // A connection failure posts status 0 for the current path, clears it and
                        // sends a new verify request.
                        if (ex != null) {
                            LogUtils.e(ex);
                            EventBus.getDefault().post(new TransferStatusEvent(TransferService.this.mCurSendingTaskPath, 0));
                            TransferService.this.mCurSendingTaskPath = null;
                            TransferService.this.requestVerify();
                        }
                        // A response is only logged, and mCurSendingTaskPath is left as it is.
                        if (response != null) {
                            LogUtils.d("file send result in phone :" + response.message());
                        }
                    }
                });
                // Returning here skips the missing-file log below, which is reached only when the
                // file does not exist.
                return;
            }
            LogUtils.d("file [%s] doesn't exist to transfer", path);
        }
    }

    private void requestStopTransfer(String fileName) {
        // The cancel command carries ACTION_CANCEL under the action key and the bare file name
        // under DATA_KEY. It is sent as a TRANSFER_VERIFY command through the control model's
        // input instance.
        JSONObject data = new JSONObject();
        data.put(VerifyKey.ACTION_KEY, VerifyKey.ACTION_CANCEL);
        data.put(VerifyKey.DATA_KEY, fileName);
        ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(CommandPair.fromKey(Command.TRANSFER_VERIFY, data.toJSONString()));
    }

    private void requestVerify() {
        // The request body holds only the action key. The answer comes back later as a VerifyEvent
        // handled by onVerifyResult.
        JSONObject object = new JSONObject();
        object.put(VerifyKey.ACTION_KEY, VerifyKey.ACTION_REQUEST);
        ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(CommandPair.fromKey(Command.TRANSFER_VERIFY, object.toJSONString()));
    }

    public void nextTask() {
        // Takes the head of the queue. On an empty queue, poll returns null, which
        // beginFileTransfer ignores.
        beginFileTransfer(this.mWorkQueue.poll());
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Subscribe
    public void onCancelTask(CancelTaskEvent event) {
        // There are three cases: null cancels everything, the current path is stopped remotely,
        // and any other path is simply removed from the queue.
        String provider = event.filePath;
        if (provider == null) {
            this.mWorkQueue.clear();
            this.mCurSendingTaskPath = null;
        } else if (TextUtils.equals(this.mCurSendingTaskPath, provider)) {
            this.mCurSendingTaskPath = null;
            // Only the name from FileUtils2.getFileName is sent, not the full phone path.
            requestStopTransfer(FileUtils2.getFileName(provider));
        } else {
            this.mWorkQueue.remove(provider);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass result is returned unchanged for every intent, whether or not it was
        // handled.
        int startCommand = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(ACTION_TRANSFER_FILE, action)) {
                String fileName = intent.getStringExtra(KEY_FILENAME);
                // A missing extra still triggers a verify request below, which can start a file
                // that was queued earlier.
                if (fileName != null) {
                    this.mWorkQueue.add(fileName);
                }
                requestVerify();
            } else if (TextUtils.equals(ACTION_GET_LIST, action)) {
                TaskQueueState state = new TaskQueueState();
                // Copied into a new list so the posted snapshot does not follow later queue
                // changes.
                state.taskPaths = new ArrayList<>(this.mWorkQueue);
                state.currentPath = this.mCurSendingTaskPath;
                EventBus.getDefault().post(state);
            }
        }
        return startCommand;
    }

    /**
     * Delivered by EventBus off the main thread, so it can run alongside onStartCommand and the
     * HTTP callback.
     */
    @Subscribe(threadMode = ThreadMode.BackgroundThread)
    public void onVerifyResult(VerifyEvent event) {
        String resultAction = event.keyAction;
        LogUtils.d("wtf : verify action " + resultAction + " ,type " + event.resultType + " , path " + event.resultData);
        if (!TextUtils.isEmpty(resultAction)) {
            int resultType = event.resultType;
            if (resultAction.equals(VerifyKey.ACTION_REQUEST)) {
                Intent verifyIntent;
                // Only types 3, 6 and 8 act; any other type is ignored. Type 3 starts
                // VerifyDialogActivity from the application context with two flags added.
                switch (resultType) {
                    case 3:
                        verifyIntent = new Intent(RCApplication.getInstance(), VerifyDialogActivity.class);
                        verifyIntent.addFlags(268435456);
                        verifyIntent.addFlags(536870912);
                        startActivity(verifyIntent);
                        return;
                    case 6:
                        // The head of the queue starts only when idle. Status 2 is posted for the
                        // peeked path, then nextTask polls that same path. With an empty queue,
                        // the event carries null and nothing starts.
                        if (this.mCurSendingTaskPath == null) {
                            EventBus.getDefault().post(new TransferStatusEvent(this.mWorkQueue.peek(), 2));
                            nextTask();
                            return;
                        }
                        return;
                    case 8:
                        // Status 0 is posted for the current path even when that path is null. A
                        // new verify request follows only while files remain queued.
                        EventBus.getDefault().post(new TransferStatusEvent(this.mCurSendingTaskPath, 0));
                        this.mCurSendingTaskPath = null;
                        if (!this.mWorkQueue.isEmpty()) {
                            requestVerify();
                            return;
                        }
                        return;
                    default:
                        return;
                }
            } else if (resultAction.equals(VerifyKey.ACTION_CANCEL)) {
                String path = event.resultData;
                // Example: with /a.mp4 current, a reply for /a.mp4 with type 1 clears the current
                // path. The same reply with any other type removes /a.mp4 from the queue instead,
                // which does nothing if it is not queued, and leaves it current. In every case a
                // new verify request follows.
                if (!TextUtils.equals(this.mCurSendingTaskPath, path) || resultType != 1) {
                    this.mWorkQueue.remove(path);
                } else {
                    this.mCurSendingTaskPath = null;
                }
                requestVerify();
            }
        }
    }
}
