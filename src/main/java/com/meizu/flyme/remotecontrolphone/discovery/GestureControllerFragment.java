/*
 * Turns touch gestures on a pad into remote-control key presses for the current device. A
 * SwipeGestureDetector feeds touch events to this fragment. A single tap sends CENTER. The first
 * scroll in a touch picks one arrow direction from the displacement, and a long press starts a
 * repeating loop. The repeat loop and key-up handling apply only to WEBSOCKET devices, where key
 * down and key up are sent separately. Other devices get a whole key press through
 * RemoteKeyHelper.sendKey. Touch state lives in pressedDirection, moveDirection and longPressing;
 * onDown resets it and onSwipeUp releases it.
 */
package com.meizu.flyme.remotecontrolphone.discovery;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.core.DeviceManager;
import com.meizu.flyme.remotecontrolphone.entity.DeviceType;
import com.meizu.flyme.remotecontrolphone.util.RemoteKeyHelper;
import com.meizu.flyme.remotecontrolphone.util.SwipeGestureDetector;
import com.meizu.flyme.remotecontrolphone.widget2.GestureControllerView;
import com.meizu.flyme.tvassistant.R;

public class GestureControllerFragment extends Fragment
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, SwipeGestureDetector.OnSwipeListener {

    /**
     * Direction already sent during the current touch; UNDEFINE until onScroll picks one.
     */
    private RemoteKeyHelper.Direction pressedDirection = RemoteKeyHelper.Direction.UNDEFINE;
    /**
     * Direction computed from the latest scroll; onScroll compares it with pressedDirection to
     * decide whether to send anything.
     */
    private RemoteKeyHelper.Direction moveDirection = RemoteKeyHelper.Direction.UP;
    private GestureControllerView gestureView;
    private TextView manualTextView;
    private SwipeGestureDetector gestureDetector;
    private DeviceManager device;
    /**
     * True only until the user first touches the pad on the first-ever launch; it controls whether
     * the manual text is shown.
     */
    private boolean firstLoad;
    private boolean longPressing = false;
    private Handler handler = new Handler();
    /**
     * Long-press loop for WEBSOCKET devices. Each run sends a CENTER key down and then the pressed
     * direction, and it reschedules itself every 200 ms only while the direction is a real arrow.
     * If the finger has not moved, pressedDirection is still UNDEFINE from onDown, so the loop
     * runs once. onSwipeUp and onStop end it by clearing longPressing and removing the callback.
     */
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (longPressing) {
                ControlManager.INSTANCE.getControlModel().send(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_DOWN);
                sendDirection(pressedDirection);
                if (pressedDirection != RemoteKeyHelper.Direction.CENTER && pressedDirection != RemoteKeyHelper.Direction.UNDEFINE) {
                    handler.postDelayed(repeatRunnable, 200L);
                }
            }
        }
    };

    /**
     * Classifies a displacement in pixels with a 15-pixel dead zone along the dominant axis. When
     * |dy/dx| is below 1 the move is horizontal; otherwise it is vertical, and a slope of exactly
     * ±1 counts as vertical. Examples: (30, 10) gives k = 0.33 and RIGHT, (10, -40) gives k = -4
     * and UP, and (10, 5) is horizontal but within 15 pixels, so it gives UNDEFINE.
     */
    private RemoteKeyHelper.Direction calculateDirection(double x, double y) {
        RemoteKeyHelper.Direction direction = RemoteKeyHelper.Direction.UNDEFINE;
        // A vertical move is handled separately so the slope is never computed with x = 0.
        if (x == 0) {
            if (y < -15) {
                direction = RemoteKeyHelper.Direction.UP;
            } else if (y > 15) {
                direction = RemoteKeyHelper.Direction.DOWN;
            }
        } else {
            double k = y / x;
            if (k > -1 && k < 1) {
                if (x < -15) {
                    direction = RemoteKeyHelper.Direction.LEFT;
                } else if (x > 15) {
                    direction = RemoteKeyHelper.Direction.RIGHT;
                }
            } else {
                if (y < -15) {
                    direction = RemoteKeyHelper.Direction.UP;
                } else if (y > 15) {
                    direction = RemoteKeyHelper.Direction.DOWN;
                }
            }
        }
        return direction;
    }

    /**
     * 手指离开屏幕时
     *
     * @param event
     */
    @Override
    public void onSwipeUp(MotionEvent event) {
        gestureView.updateCirqueLocation(-1, -1);
        // Leaves pressedDirection as it is, so the key-up below targets the same key that onScroll
        // pressed.
        moveDirection = RemoteKeyHelper.Direction.UNDEFINE;
        gestureView.updateDirection(moveDirection);
        // Ends the long-press loop and releases the CENTER key that repeatRunnable held down.
        if (longPressing) {
            handler.removeCallbacks(repeatRunnable);
            longPressing = false;
            ControlManager.INSTANCE.getControlModel().send(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
        }
        // Only WEBSOCKET devices received a separate key down in onScroll, so only they need the
        // matching key up; other devices already got a full press.
        if (device.getCurrentDevice().type == DeviceType.WEBSOCKET) {
            int keyCode = RemoteKeyHelper.toKeyCode(pressedDirection);
            ControlManager.INSTANCE.getControlModel().send(keyCode, KeyEvent.ACTION_UP);
        }
    }

    /**
     * Logs analytics label "5" for any arrow and "6" for CENTER, and null for anything else, then
     * sends the key to the current device. It calls getActivity(), so it only works while the
     * fragment is attached.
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
    public void onSwipeMove(MotionEvent event) {
        gestureView.updateCirqueLocation(event.getX(), event.getY());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new SwipeGestureDetector(getActivity(), this);
        gestureDetector.setOnDoubleTapListener(this);
        gestureDetector.setOnSwipeListener(this);

        // The stored flag is cleared right after it is read, so only the very first creation of
        // this fragment ever sees true.
        SharedPreferences sp = getActivity().getSharedPreferences("remote_control_phone", Context.MODE_PRIVATE);
        firstLoad = sp.getBoolean("is_gesture_control_first_load", true);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_gesture_control_first_load", false);
        edit.apply();

        device = ControlManager.INSTANCE.getDeviceManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gesture_controller_layout, container, false);
    }

    @Override
    public void onDestroy() {
        device = null;
        gestureView.destory();
        super.onDestroy();
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    /**
     * Resets pressedDirection and moveDirection to different values so the next onScroll computes
     * a fresh direction. Returning true makes the touch listener claim the event stream; without
     * it, later move and up events would not arrive.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        gestureView.updateCirqueLocation(event.getX(), event.getY());
        pressedDirection = RemoteKeyHelper.Direction.UNDEFINE;
        moveDirection = RemoteKeyHelper.Direction.CENTER;
        if (firstLoad) {
            manualTextView.setVisibility(View.GONE);
            firstLoad = false;
        }
        return true;
    }


    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Only WEBSOCKET devices support holding a key, so long presses on other device types are
        // ignored.
        if (device.getCurrentDevice().type == DeviceType.WEBSOCKET) {
            longPressing = true;
            handler.post(repeatRunnable);
        }
    }

    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float v, float v1) {
        // Displacement is measured from the down event, not from the previous scroll, so the
        // direction follows the total finger travel.
        double dx = event2.getX() - event1.getX();
        double dy = event2.getY() - event1.getY();
        // Once a direction is chosen, the two fields are equal and later scrolls in the same touch
        // are ignored. Each touch therefore sends at most one direction, and it stays locked until
        // the next onDown.
        if (pressedDirection != moveDirection) {
            moveDirection = calculateDirection(dx, dy);
            if (pressedDirection != moveDirection) {
                pressedDirection = moveDirection;

                gestureView.updateDirection(moveDirection);

                if (device.getCurrentDevice().type == DeviceType.WEBSOCKET) {
                    int keyCode = RemoteKeyHelper.toKeyCode(pressedDirection);
                    ControlManager.INSTANCE.getControlModel().send(keyCode, KeyEvent.ACTION_DOWN);
                    RemoteKeyHelper.vibrate(getActivity());
                } else {
                    sendDirection(pressedDirection);
                }
            }
        }

        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    /**
     * Fires only after the double-tap timeout, so a tap is not also treated as part of a double
     * tap.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        moveDirection = RemoteKeyHelper.Direction.CENTER;
        sendDirection(moveDirection);
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.onPageStart(Analytics.GESTURE_PAGE);
    }

    /**
     * Stops the repeat loop so it does not keep sending keys while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        Analytics.onPageStop(Analytics.GESTURE_PAGE);
        handler.removeCallbacks(repeatRunnable);
        longPressing = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All touches on the root view go through the gesture detector. Its return value decides
        // whether the view keeps receiving the rest of the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        gestureView = (GestureControllerView) view.findViewById(R.id.gesture_controller_view);
        manualTextView = (TextView) view.findViewById(R.id.manual_text_view);
        // On the first launch the manual text stays visible and the gesture view is not moved to
        // the top of the z-order; onDown hides the text on the first touch.
        if (!firstLoad) {
            gestureView.setZOrderOnTop(true);
            manualTextView.setVisibility(View.GONE);
        }
    }
}
