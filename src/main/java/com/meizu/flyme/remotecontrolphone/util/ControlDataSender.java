/*
 * Encodes touch events and voice buffers and hands the resulting bytes to the control model that
 * was captured when the singleton was first built. Each send is its own Rx chain. The chain
 * encodes and writes on a shared single-thread scheduler, so sends run one at a time in the order
 * they were requested. Sends that have started are kept in a composite subscription, and each one
 * removes itself from it once it terminates.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.view.MotionEvent;

import com.meizu.flyme.remotecontrol.util.TouchEventCodec;
import com.meizu.flyme.remotecontrolphone.control.controlapi.ControlModel;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.MultipleAssignmentSubscription;

/**
 * 将触摸事件和语音数据编码后发送出去.
 */
public class ControlDataSender {
    /**
     * Built on the first getInstance call and returned by every later call.
     */
    private static ControlDataSender instance;
    /**
     * Holds each send that has been started but has not yet terminated; leaveSet takes entries
     * out.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    // One thread for every send, so events and voice data go out in the order they were given.
    private Scheduler sendScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Read once in the constructor, so every send goes to the model ControlManager held at that
     * moment.
     */
    private ControlModel controlModel;

    private ControlDataSender() {
        controlModel = ControlManager.INSTANCE.getControlModel();
    }

    public static ControlDataSender getInstance() {
        return (null != instance) ? instance : (instance = new ControlDataSender());
    }

    /**
     * Takes an ended send out of the subscription set.
     */
    private Action0 leaveSet(final Subscription sending) {
        return new Action0() {
            @Override
            public void call() {
                // Runs from doAfterTerminate, so the entry is removed after either completion or
                // an error.
                subscriptions.remove(sending);
            }
        };
    }

    public void sendMotionEvent(MotionEvent motionEvent) {
        // Encoding and sending run on the send thread rather than the caller's, one call after
        // another. Each send leaves the subscription set once it has ended.
        final MultipleAssignmentSubscription sending = new MultipleAssignmentSubscription();
        // The placeholder is added before the chain exists so that leaveSet can refer to it; set
        // then assigns the real subscription into it once subscribe returns.
        subscriptions.add(sending);
        sending.set(Observable.just(motionEvent)
            .map(new Func1<MotionEvent, ByteBuffer>() {
                @Override
                public ByteBuffer call(final MotionEvent motionEvent) {
                    return TouchEventCodec.toBinary(motionEvent);
                }
            })
            .subscribeOn(sendScheduler)
            .observeOn(sendScheduler)
            .doAfterTerminate(leaveSet(sending))
            .subscribe(new Action1<ByteBuffer>() {
                @Override
                public void call(final ByteBuffer byteBuffer) {
                    // flip sets the limit to the current position and the position to zero, so
                    // remaining() becomes the number of bytes the codec wrote; a codec that wrote
                    // 24 bytes yields a 24-byte array.
                    byteBuffer.flip();
                    byte[] bytes = new byte[byteBuffer.remaining()];
                    byteBuffer.get(bytes);
                    controlModel.sendBytes(bytes,0,bytes.length);
                }
            }));
    }

    /**
     * 发送语音数据.
     */
    public void sendVoiceData(final byte[] voiceData) {
        // Same pattern as sendMotionEvent: add the placeholder first, then encode and write on the
        // send scheduler, then leave the set.
        final MultipleAssignmentSubscription sending = new MultipleAssignmentSubscription();
        subscriptions.add(sending);
        sending.set(Observable.just(voiceData)
            .map(new Func1<byte[], ByteBuffer>() {
                @Override
                public ByteBuffer call(final byte[] voiceData) {
                    return TouchEventCodec.encodeVoiceData(voiceData);
                }
            })
            .subscribeOn(sendScheduler)
            .observeOn(sendScheduler)
            .doAfterTerminate(leaveSet(sending))
            .subscribe(new Action1<ByteBuffer>() {
                @Override
                public void call(final ByteBuffer byteBuffer) {
                    // As for touch events, after the flip the remaining bytes are exactly those
                    // that encodeVoiceData wrote.
                    byteBuffer.flip();
                    byte[] bytes = new byte[byteBuffer.remaining()];
                    byteBuffer.get(bytes);
                    controlModel.sendBytes(bytes,0,bytes.length);
                    LogUtils.d("sendVoiceData total size: %d bytes", bytes.length);
                }
            }));
    }
}
