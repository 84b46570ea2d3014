/*
 * Turns presses on a steering-wheel view into remote-control key events. onTouch records the
 * previous direction and then handleTouch reacts to down, up and cancel; move events are not
 * handled, so the direction is fixed when the finger lands. WEBSOCKET devices get key down on
 * touch and key up on release, and a long press resends key down every 5 s through an RxJava
 * interval. Other devices get one full press on release, or a press every 200 ms from
 * repeatRunnable during a long press. onStop cancels both repeat mechanisms.
 */
package com.meizu.flyme.remotecontrolphone.discovery;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.core.DeviceManager;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.RemoteKeyHelper;
import com.meizu.flyme.remotecontrolphone.widget2.SteeringWheelView;
import com.meizu.flyme.tvassistant.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KeyPressControllerFragment extends Fragment implements View.OnLongClickListener, View.OnTouchListener {

    private SteeringWheelView steeringWheel;
    private DeviceManager device;
    private String tag = "KeyPressControllerFragment";
    /**
     * Active 5-second key-down repeater for WEBSOCKET long presses; it is null when none is
     * running.
     */
    private Subscription subscription;
    private Handler handler = new Handler();
    private boolean longPressing = false;
    /**
     * Repeat loop for long presses on devices other than WEBSOCKET. It sends the held direction
     * every 200 ms while that direction is a real arrow.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressing) {
                sendDirection(pressedDirection);
                if (pressedDirection != RemoteKeyHelper.Direction.CENTER && pressedDirection != RemoteKeyHelper.Direction.UNDEFINE) {
                    handler.postDelayed(repeatRunnable, 200L);
                }
            }
        }
    };

    /**
     * Direction currently under the finger, as reported by steeringWheel.checkDir; it is reset to
     * UNDEFINE on release.
     */
    private RemoteKeyHelper.Direction pressedDirection = RemoteKeyHelper.Direction.UNDEFINE;
    /**
     * Value of pressedDirection just before the current event, copied in onTouch. It is used to
     * skip needless redraws and as the direction sent on release.
     */
    private RemoteKeyHelper.Direction lastDirection = RemoteKeyHelper.Direction.UNDEFINE;

    /**
     * Safe to call when no repeater exists; it also nulls the field so onLongClick can start a new
     * one.
     */
    private void cancelRepeat() {
        if (subscription != null) {
            LogUtils.d("remove keydown subscription when back key up");
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * The switch compares getAction() directly, so only single-pointer down, up and cancel match;
     * pointer-indexed actions fall through untouched.
     */
    private void handleTouch(MotionEvent event) {
        if (device.getCurrentDevice().type == DeviceType.WEBSOCKET) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressedDirection = steeringWheel.checkDir(event.getX(), event.getY());
                    if (hasDirectionChanged()) {
                        steeringWheel.invalidate(pressedDirection);
                    }
                    int keyCode = RemoteKeyHelper.toKeyCode(pressedDirection);
                    // The key is sent at touch down and held on the remote until the matching key
                    // up below.
                    ControlManager.INSTANCE.getControlModel().send(keyCode, KeyEvent.ACTION_DOWN);
                    RemoteKeyHelper.vibrate(getActivity());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    cancelRepeat();
                    // Uses pressedDirection before it is reset, so the key up matches the key down
                    // sent when the finger landed.
                    keyCode = RemoteKeyHelper.toKeyCode(pressedDirection);
                    ControlManager.INSTANCE.getControlModel().send(keyCode, KeyEvent.ACTION_UP);
                    pressedDirection = RemoteKeyHelper.Direction.UNDEFINE;
                    if (hasDirectionChanged()) {
                        steeringWheel.invalidate(pressedDirection);
                    }
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressedDirection = steeringWheel.checkDir(event.getX(), event.getY());
                    if (hasDirectionChanged()) {
                        steeringWheel.invalidate(pressedDirection);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pressedDirection = RemoteKeyHelper.Direction.UNDEFINE;
                    if (hasDirectionChanged()) {
                        steeringWheel.invalidate(pressedDirection);
                    }
                    // If a long press already sent repeats, release only stops them; no extra
                    // press is sent.
                    if (longPressing) {
                        handler.removeCallbacks(repeatRunnable);
                        longPressing = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        sendDirection(lastDirection);
                    }
                    break;
            }
        }
    }

    /**
     * Used to redraw the wheel only when the highlighted direction actually changes.
     */
    private boolean hasDirectionChanged() {
        return lastDirection != pressedDirection;
    }

    /**
     * Logs analytics label "5" for any arrow and "6" for CENTER, then sends a full key press to
     * the current device. It needs the fragment to be attached.
     */
    public void sendDirection(RemoteKeyHelper.Direction direction) {
        String label = null;
        switch (direction) {
            case UP:
                label = String.valueOf(5);
                break;
            case DOWN:
                label = String.valueOf(5);
                break;
            case LEFT:
                label = String.valueOf(5);
                break;
            case RIGHT:
                label = String.valueOf(5);
                break;
            case CENTER:
                label = String.valueOf(6);
                break;
        }
        Analytics.onEvent(Analytics.KEY_EVENT, label, "", null, null);
        RemoteKeyHelper.sendKey(getActivity().getApplicationContext(), ControlManager.INSTANCE.getDeviceManager().getCurrentDevice(), direction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = ControlManager.INSTANCE.getDeviceManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.key_press_controller_layout, container, false);
    }

    @Override
    public void onDestroy() {
        device = null;
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View view) {
        // Setting longPressing here also stops the release in handleTouch from sending an extra
        // single press.
        if (device.getCurrentDevice().type != DeviceType.WEBSOCKET) {
            longPressing = true;
            handler.post(repeatRunnable);
        } else {
            // Drops any earlier repeater before starting a new one, so at most one interval runs.
            cancelRepeat();
            final int keyCode = RemoteKeyHelper.toKeyCode(pressedDirection);
            // A key code of 0 is treated as no mappable direction, so no repeater starts.
            if (keyCode != 0) {
                // Emits at once and then every 5 seconds, resending key down so the remote keeps
                // seeing the key held. The send is done inside map on the interval's thread;
                // observeOn only moves the logging callbacks to the io scheduler. The repeater
                // stops in handleTouch on release or in onStop.
                subscription = Observable
                        .interval(0, 5, TimeUnit.SECONDS)
                        .map(new Func1<Long, Void>() {
                            @Override
                            public Void call(Long aLong) {
                                ControlManager.INSTANCE.getControlModel().send(keyCode, KeyEvent.ACTION_DOWN);
                                return null;
                            }
                        })
                        .onBackpressureBuffer()
                        .observeOn(Schedulers.io())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.e("send keydown action every 5s when long press faild");
                            }

                            @Override
                            public void onNext(Void s) {
                                LogUtils.d("send keydown action every 5s when long press");
                            }
                        });
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onPageStart(Analytics.KEY_PRESS_PAGE);
    }

    /**
     * Cancels both repeat paths, so no keys keep being sent after the page stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        Analytics.onPageStop(Analytics.KEY_PRESS_PAGE);
        cancelRepeat();
        handler.removeCallbacks(repeatRunnable);
        longPressing = false;
    }

    /**
     * lastDirection must be copied before handleTouch changes pressedDirection. Returning false
     * lets the view's own touch handling run, and that handling is what detects the long press
     * behind onLongClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        lastDirection = pressedDirection;
        handleTouch(event);
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        steeringWheel = (SteeringWheelView) view.findViewById(R.id.key_press_controller);
        // The same wheel view gets both listeners; its long-click detection depends on onTouch
        // returning false.
        steeringWheel.setOnLongClickListener(this);
        steeringWheel.setOnTouchListener(this);
    }
}
