/*
 * Sends test motion events to the connected device by two routes and reports the average gap
 * between the timestamps that come back in each reply. A click on the send button reads a count,
 * and startSending then calls sendMotion once per 30 ms tick until that many sends are done. Each
 * send carries the same event twice: once as raw bytes and once as JSON inside a command. Replies
 * reach the two onReceive callbacks, which forward them into two subjects. The pipelines built by
 * initSubscriptions add up the timestamp gaps and show each average after replies pause.
 */
package com.meizu.flyme.remotecontrolphone.activity.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.MotionString;
import com.meizu.flyme.remotecontrol.util.MotionEventUtils;
import com.meizu.flyme.remotecontrolphone.callback.ReceiveListener;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.tvassistant.R;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class SendDemoTestActivity extends Activity implements ReceiveListener {
    /**
     * Period of the send timer in ms. Each result debounce waits this plus 20, so 50 ms, which is
     * longer than one send interval.
     */
    private static final int INTERVAL_TIME = 30;

    @Bind(R.id.num_edit)
    EditText numEdit;
    @Bind(R.id.send_tip)
    TextView sendTip;
    @Bind(R.id.send_btn)
    Button sendButton;
    @Bind(R.id.bytes_result)
    TextView bytesResult;
    @Bind(R.id.string_result)
    TextView stringResult;

    /**
     * Acquired in onCreate with no timeout and released only in onDestroy, so the screen stays
     * bright for the whole test.
     */
    PowerManager.WakeLock wakeLock;
    CompositeSubscription subscriptions;
    PublishSubject<ByteBuffer> byteBufferSubject;
    PublishSubject<String> stringSubject;
    /**
     * Target number of sends, set on each click; it bounds take() and is the denominator of the
     * progress text.
     */
    int sendCount = 0;

    /**
     * The two reply pipelines update these totals and counts, and onNext reads them on the main
     * thread. Nothing here resets them, so averages and sentCount accumulate across runs.
     */
    AtomicLong bytesTotalLatency = new AtomicLong(0);
    AtomicLong stringTotalLatency = new AtomicLong(0);
    AtomicInteger bytesReceivedCount = new AtomicInteger(0);
    AtomicInteger stringReceivedCount = new AtomicInteger(0);
    AtomicInteger sentCount = new AtomicInteger(0);

    /**
     * publish shares one upstream per subject. Each map step adds one reply's timestamp gap to the
     * totals and returns null. onNext ignores that null value and only redraws the average.
     */
    private void initSubscriptions() {
        byteBufferSubject = PublishSubject.create();
        Subscription bytesSubscription = byteBufferSubject.publish(new Func1<Observable<ByteBuffer>, Observable<Object>>() {
            @Override
            public Observable<Object> call(Observable<ByteBuffer> byteBufferObservable) {
                return byteBufferObservable.map(new Func1<ByteBuffer, Object>() {
                    @Override
                    public Object call(ByteBuffer byteBuffer) {
                        // Reads the two 8-byte longs in the order sendMotion wrote them, starting
                        // at the buffer's current position. The second minus the first gives the
                        // gap.
                        long sendTime = byteBuffer.getLong();
                        long receiveTime = byteBuffer.getLong();
                        bytesTotalLatency.addAndGet(receiveTime - sendTime);
                        bytesReceivedCount.addAndGet(1);
                        LogUtils.d("bytes motion handled and back");
                        return null;
                    }
                }).debounce(INTERVAL_TIME + 20, TimeUnit.MILLISECONDS);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // The count is at least 1 here because onNext follows at least one map step. For
                // example, 12000 ms over 400 replies shows 30.00 ms.
                String result = String.format("Bytes平均速度：%.2f ms", bytesTotalLatency.get() / (float) bytesReceivedCount.get());
                bytesResult.setText(result);
            }
        });
        // Held in the composite so that onDestroy's clear unsubscribes it.
        subscriptions.add(bytesSubscription);

        stringSubject = PublishSubject.create();
        Subscription stringSubscription = stringSubject.publish(new Func1<Observable<String>, Observable<Void>>() {
            @Override
            public Observable<Void> call(Observable<String> stringObservable) {
                return stringObservable.map(new Func1<String, Void>() {
                    @Override
                    public Void call(String jsonString) {
                        // Parses the JSON that onReceive(CommandPair) took from the pair's action.
                        // The JSON has the same two timestamps as the byte form.
                        MotionString motion = JSON.parseObject(jsonString, MotionString.class);
                        long sendTime = motion.sendMilis;
                        long receiveTime = motion.receiveMils;
                        stringTotalLatency.addAndGet(receiveTime - sendTime);
                        stringReceivedCount.addAndGet(1);
                        LogUtils.d("string motion handled and back");
                        return null;
                    }
                }).debounce(INTERVAL_TIME + 20, TimeUnit.MILLISECONDS);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                String result = String.format("String平均速度：%.2f ms", stringTotalLatency.get() / (float) stringReceivedCount.get());
                stringResult.setText(result);
            }
        });
        subscriptions.add(stringSubscription);
    }

    /**
     * interval ticks every 30 ms and each tick sends once. take(sendCount) ends the stream, and
     * buffer(10) groups ticks so the progress text changes once per ten sends plus once for a
     * final short group. With sendCount 25, the text updates at 10, 20 and 25, then onCompleted
     * runs.
     */
    private void startSending() {
        Subscription sendSubscription = Observable.interval(INTERVAL_TIME, TimeUnit.MILLISECONDS).map(new Func1<Long, Void>() {
            @Override
            public Void call(Long aLong) {
                int num = sentCount.addAndGet(1);
                LogUtils.d(String.format("is main thread:%s, package:%d send complete", String.valueOf(isOnMainThread()), num));
                sendMotion();
                return null;
            }
        }).take(sendCount)
                .buffer(10)
                .flatMap(new Func1<List<Void>, Observable<?>>() {
                    @Override
                    public Observable<?> call(List<Void> voids) {
                        return Observable.just(null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
                LogUtils.d(String.format("is main thread:%s, send task complete", String.valueOf(isOnMainThread())));
                // Re-enables the button that onClick disabled, so a new run can start only after
                // this one has finished.
                sendButton.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e.toString());
            }

            @Override
            public void onNext(Object o) {
                String text = String.format("正在发送: %d/%d", sentCount.get(), sendCount);
                sendTip.setText(text);
                LogUtils.d("send 10 package and update view");
            }
        });
        subscriptions.add(sendSubscription);
    }

    /**
     * Byte layout is an 8-byte time, the same time again, then the event bytes, all in a 100-byte
     * buffer. An event longer than 84 bytes makes put throw BufferOverflowException. eventBuffer
     * is flipped before it is read, so the event buffer is expected with its position at the end
     * of the written data.
     */
    private void sendMotion() {
        long time = System.currentTimeMillis();
        MotionEvent event = createMotionEvent();

        //send bytes
        ByteBuffer byteBuffer = ByteBuffer.allocate(100);
        byteBuffer.clear();
        byteBuffer.putLong(time);
        byteBuffer.putLong(time);
        ByteBuffer eventBuffer = MotionEventUtils.toByteBuffer(event);
        eventBuffer.flip();
        byte[] eventBytes = new byte[eventBuffer.remaining()];
        eventBuffer.get(eventBytes);
        byteBuffer.put(eventBytes);
        // flip sets the limit to the bytes written, so dst holds exactly 16 header bytes plus the
        // event bytes.
        byteBuffer.flip();
        byte[] dst = new byte[byteBuffer.remaining()];
        byteBuffer.get(dst);
        ControlManager.INSTANCE.getControlModel().sendBytes(dst, 0, dst.length);

        //send string
        MotionString motionString = new MotionString(time, time, MotionEventUtils.toPayload(event));
        String jsonData = JSON.toJSONString(motionString);
        // The JSON travels as the value of an OPEN_APK command pair.
        CommandPair pair = CommandPair.fromKey(Command.OPEN_APK, jsonData);
        ControlManager.INSTANCE.getControlModel().getInputInstance().sendCommand(pair);

        LogUtils.d(String.format("is main thread:%s, package:%d send", String.valueOf(isOnMainThread()), sentCount.get()));
    }

    /**
     * Builds an ACTION_DOWN event at random x and y in [0, 1), with both times set to the current
     * uptime.
     */
    private MotionEvent createMotionEvent() {
        Random random = new Random();
        float x = random.nextFloat();
        float y = random.nextFloat();

        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        int metaState = 0;
        return MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, metaState);
    }

    /**
     * True when the calling thread is the main looper's thread; it is used only in log messages.
     */
    private boolean isOnMainThread() {
        return Thread.currentThread() == this.getMainLooper().getThread();
    }


    /**
     * Uses the hint when the text is empty; for example, an empty field with hint 100 sends 100
     * events. Non-numeric input makes Integer.valueOf throw NumberFormatException.
     */
    @OnClick(R.id.send_btn)
    public void onClick(View view) {
        sendButton.setClickable(false);
        if (TextUtils.isEmpty(numEdit.getText().toString())) {
            sendCount = Integer.valueOf(numEdit.getHint().toString());
        } else {
            sendCount = Integer.valueOf(numEdit.getText().toString());
        }
        startSending();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding to the inflated view before setContentView fills the @Bind fields.
        View view = getLayoutInflater().inflate(R.layout.activity_send_speed, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TV_AWAKE");
        wakeLock.acquire();

        ControlManager.INSTANCE.getControlModel().addReceiveCallback(this);

        // The composite must exist before initSubscriptions adds to it.
        subscriptions = new CompositeSubscription();
        initSubscriptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ControlManager.INSTANCE.getControlModel().removeReceiveCallback(this);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        ButterKnife.unbind(this);

        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
    }

    @Override
    public void onReceive(CommandPair pair) {
        // Once onDestroy has cleared the subscriptions the subject has no observers, so later
        // replies are dropped.
        if (stringSubject.hasObservers()) {
            stringSubject.onNext(pair.getAction());
        }
    }

    @Override
    public void onReceive(ByteBuffer buffer) {
        if (byteBufferSubject.hasObservers()) {
            byteBufferSubject.onNext(buffer);
        }
    }
}
