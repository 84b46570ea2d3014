/*
 * Translates Android touch events into remote input for the shared control sender. With one
 * finger, slide mode scales the movement between consecutive positions by a speed step and sends
 * it through sendMotion, and also reports a timed long press and a short tap. A second finger
 * switches to touch mode until every finger has lifted; each pointer then goes out through
 * sendTouch with coordinates scaled to a 1920x1080 space. handleMapTouch remaps pointers 0 and 1
 * into a target rectangle and rewrites their actions. handleSensorTouch detects the long press
 * from movement instead and reports it through event codes 150 and 151.
 */
package com.renmevex.autoconfig.helper;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.renmevex.autoconfig.control.EventListener2;
import com.renmevex.autoconfig.control.GameModeViewManager;
import com.renmevex.autoconfig.control.SoundListener;
import com.renmevex.autoconfig.control.VibrateListener;
import com.renmevex.autoconfig.driver.ControlListener;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.entity.EreaMapEntity;
import com.renmevex.autoconfig.view.TouchMousePanelWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts touch events into slide (mouse) or touch events for the control sender.
 */
public class TouchHandler {
    /**
     * Milliseconds a slide-mode finger must stay down without moving past the threshold before
     * LongPressTask marks the press as long.
     */
    public static final int LONG_PRESS_DURATION = 400;

    /**
     * An up event counts as a tap only if it comes less than this many milliseconds after the down
     * time.
     */
    public static final int RIGHT_CLICK_DURATION = 200;

    /**
     * 触摸阈值
     */
    public static final float DEFAULT_TOUCH_THRESHOLD = 10;

    /**
     * Static, so every TouchHandler instance sends through the same ControlListener.
     */
    private static ControlListener sender = ControlSender.getInstance();
    private static int defaultSpeedIndex = 4;
    /**
     * Static like speedSteps, so a change through setSpeedIndex affects all instances at once.
     */
    private static int speedIndex = defaultSpeedIndex;

    /**
     * Set false when a second pointer switches to touch mode and true again only on ACTION_UP;
     * slide mode can resume only after the whole gesture ends.
     */
    private boolean ready = true;
    private boolean firstPointDownSent;


    /**
     * Shifts a valid index up by one, so indices 0 to 9 select steps 1 to 10: for example, index 2
     * gives speedIndex 3 and a multiplier of 1.5. Negative indices and indices of 10 or more fall
     * back to the default of 4 (1.75).
     */
    public static void setSpeedIndex(int index) {
        if (index < (speedSteps.length - 1) && index >= 0) {
            speedIndex = index + 1;
        } else {
            speedIndex = defaultSpeedIndex;
        }
    }

    /**
     * Multipliers applied to slide-mode deltas; speedIndex selects one.
     */
    private static float[] speedSteps = {
            1.75f, 0.5f, 1.0f, 1.5f, 1.75f, 2.0f, 2.25f, 2.5f, 2.75f, 3.0f, 3.25f
    };
    private int pointerCount;
    private static final int MODE_SLIDE = 0;
    private static final int MODE_TOUCH = 1;

    /**
     * Per-gesture mode: MODE_SLIDE while a single pointer is down and the handler is ready,
     * MODE_TOUCH from the moment a second pointer appears.
     */
    private int mode = MODE_SLIDE;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_LONG_PRESS = 2;
    /**
     * Also passed to sendMotion, so the receiver sees whether the current slide is a long press.
     */
    private int pressState = STATE_NORMAL;

    /**
     * Rebuilt on every call. Each row holds the state (0 up, 1 down, 2 move or unchanged), x, y,
     * the pointer id and the action code.
     */
    private float[][] events;
    /**
     * Reused across calls. Slide mode keeps its x and y current, so the synthetic first down sent
     * on entering touch mode carries the last slide position.
     */
    private float[][] sensorEvents = new float[1][5];

    private boolean singleTouchOnly;

    private float lastRawX = 0;
    private float lastRawY = 0;

    private float downX = 0;
    private float downY = 0;
    private long downTime;
    private LongPressTask longPressTask;


    /**
     * new Handler() binds to the Looper of the constructing thread, so the handler must be created
     * on a thread that has one; LongPressTask then runs on that thread.
     */
    private Handler handler = new Handler();

    public void setSingleTouchOnly(boolean singleTouchOnly) {
        this.singleTouchOnly = singleTouchOnly;
    }

    /**
     * Plain touch path: in touch mode all pointers go to sendTouch rather than to the area-mapping
     * logic.
     */
    public boolean handleTouch(View touchView, MotionEvent event, boolean isFullScreen) {
        return dispatchTouch(touchView, event, isFullScreen, false);
    }

    /**
     * @param touchView    触摸目标View
     * @param event        触摸事件
     * @param isFullScreen 是否全屏模式
     * @param isMouseMode  是否映射区域模式
     * @return 是否处理了事件
     */
    public boolean dispatchTouch(View touchView, MotionEvent event, boolean isFullScreen, boolean isMouseMode) {
        float x, y;
        pointerCount = event.getPointerCount();

        // In single-touch mode, multi-pointer events are consumed without sending anything, so the
        // mode never switches to touch.
        if (singleTouchOnly && pointerCount > 1) {
            return true;
        }
        //当前触发的pointerId
        int pointerId = event.getPointerId(event.getActionIndex());

        // One row per pointer, in the same index order as the MotionEvent.
        events = new float[pointerCount][5];

        // Entering touch mode happens once per gesture: it cancels any pending long press and
        // sends a sendMotion with code 0 so the receiver can end the slide before touches arrive.
        if (pointerCount == 1 && ready) {
            mode = MODE_SLIDE;
        } else if (mode != MODE_TOUCH) {
            handler.removeCallbacks(longPressTask);
            mode = MODE_TOUCH;
            ready = false;

            sender.sendMotion(0, STATE_NORMAL, 0, 0, 0);
        }

        // Full-screen mode uses screen coordinates. Either way these are the first pointer's
        // coordinates and drive slide deltas and tap checks.
        if (isFullScreen) {
            x = event.getRawX();
            y = event.getRawY();
        } else {
            x = event.getX();
            y = event.getY();
        }

        for (int idx = 0; idx < pointerCount; idx++) {
            int id = event.getPointerId(idx);
            if (id == pointerId) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        events[idx][0] = 0;
                        ready = true;
                        if (mode == MODE_SLIDE) {
                            handler.removeCallbacks(longPressTask);
                            // Reports a tap (sendMotion code 2) only when no long press fired, the
                            // finger was down for less than 200 ms, and it moved no more than 10
                            // px on each axis. For example, lifting 150 ms after touching down and
                            // 4 px away counts; lifting after 250 ms does not.
                            if (pressState != STATE_LONG_PRESS
                                    && event.getEventTime() - downTime < RIGHT_CLICK_DURATION
                                    && Math.abs(downX - x) <= DEFAULT_TOUCH_THRESHOLD
                                    && Math.abs(downY - y) <= DEFAULT_TOUCH_THRESHOLD) {
                                sender.sendMotion(2, STATE_NORMAL, 0, 0, 0);
                                playClickFeedback();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        events[idx][0] = 0;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // Resetting lastRawX and lastRawY to the down position makes the first
                        // slide delta of a new gesture zero instead of a jump from the previous
                        // gesture.
                        firstPointDownSent = false;
                        lastRawX = x;
                        lastRawY = y;
                        // fall through
                    case MotionEvent.ACTION_POINTER_DOWN:
                        events[idx][0] = 1;
                        if (mode == MODE_SLIDE) {
                            pressState = STATE_NORMAL;
                            downX = x;
                            downY = y;
                            downTime = event.getDownTime();
                            longPressTask = new LongPressTask();
                            // Starts the long-press timer; LongPressTask flips pressState if it is
                            // not removed within 400 ms.
                            handler.postDelayed(longPressTask, LONG_PRESS_DURATION);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        events[idx][0] = 2;
                        // Movement past the threshold removes the pending long-press timer, so a
                        // drag does not become a long press.
                        if (mode == MODE_SLIDE && Math.abs(downX - x) > DEFAULT_TOUCH_THRESHOLD
                                || Math.abs(downY - y) > DEFAULT_TOUCH_THRESHOLD) {
                            handler.removeCallbacks(longPressTask);
                        }
                        break;
                    default:
                        events[idx][0] = 2;
                        break;
                }
            } else {
                // Pointers other than the acting one are reported as state 2, unchanged or moving.
                events[idx][0] = 2;
            }


            if (mode == MODE_TOUCH) {
                // Normalises to a 1920x1080 space: x = 540 on a 1080-wide view becomes 960.
                events[idx][1] = event.getX(idx) / touchView.getWidth() * 1920;
                events[idx][2] = event.getY(idx) / touchView.getHeight() * 1080;
                events[idx][3] = id;
                events[idx][4] = event.getAction();
            } else {
                // The delta from the previous position times the speed step. For example, lastRawX
                // 100, x 110 and speedIndex 4 give 10 * 1.75 = 17.5. Slide mode only occurs with
                // one pointer, so row 0 is the only row written.
                events[0][1] = -(lastRawX - x) * speedSteps[speedIndex];
                events[0][2] = -(lastRawY - y) * speedSteps[speedIndex];
            }

        }
        if (mode == MODE_TOUCH) {
            if (!isMouseMode) {
                // After each ACTION_DOWN, the first touch-mode send is preceded by a synthetic
                // down for pointer 0 at the last slide position, so the receiver gets a primary
                // finger before the multi-pointer rows.
                if (!firstPointDownSent) {
                    firstPointDownSent = true;
                    sensorEvents[0][0] = 1.0f;
                    sensorEvents[0][3] = 0.0f;
                    sensorEvents[0][4] = 0;
                    sender.sendTouch(sensorEvents);
                }
                sender.sendTouch(events);
            } else {
                // Area-mapping mode applies only to TouchMousePanelWidget views; for other views
                // nothing is sent in touch mode.
                if (touchView instanceof TouchMousePanelWidget) {
                    TouchMousePanelWidget mouseTouchWidget = (TouchMousePanelWidget) touchView;
                    EreaMapEntity ereaMapEntity = mouseTouchWidget.getEreaMapEntity();
                    handleMapTouch(mouseTouchWidget, ereaMapEntity, event);
                }
            }

        } else {
            // Tracks the latest single-finger position in 1920x1080 space for the synthetic down
            // sent later in touch mode.
            sensorEvents[0][1] = (event.getX() / touchView.getWidth()) * 1920;
            sensorEvents[0][2] = (event.getY() / touchView.getHeight()) * 1080;
            sender.sendMotion(1, pressState, events[0][0], events[0][1], events[0][2]);
        }

        // Only slide mode needs the previous position; in touch mode it keeps its value from the
        // last slide event.
        if (mode == MODE_SLIDE) {
            lastRawX = x;
            lastRawY = y;
        }

        return true;
    }

    /**
     * Sends pointers 0 and 1 as touches mapped into the entity's target rectangle. firstPointerUp
     * tracks the case where the first finger lifted while the second stays down, so the remaining
     * finger is re-sent as pointer 0. Moves are thinned through skipNextMove. The method always
     * returns true.
     */
    public boolean handleMapTouch(View touchView, EreaMapEntity ereaMapEntity, MotionEvent event) {

        pointerCount = event.getPointerCount();
        List<float[]> eventList = new ArrayList<>();
        //统计目前动作的点赛
        for (int i = 0; i < pointerCount; i++) {
            int id = event.getPointerId(i);
            //大于两点触摸忽略
            if (id <= 1) {
                // Only slots 1 to 3 (x, y, id) are filled; slot 0 stays unused.
                float[] event1 = new float[4];

                if (ereaMapEntity != null) {
                    // Scales into the target rectangle and then offsets it. For example, with a
                    // target width of 400, an offset of 100 and a touch at the middle of the view,
                    // 400 * 0.5 + 100 = 300.
                    event1[1] = ereaMapEntity.getTargetWidth() * (event.getX(i) / touchView.getWidth()) + ereaMapEntity.getTargetOffsetX();
                    event1[2] = ereaMapEntity.getTargetHeight() * (event.getY(i) / touchView.getHeight()) + ereaMapEntity.getTargetOffsetY();
                } else {
                    event1[1] = (event.getX(i) / touchView.getWidth()) * 1920;
                    event1[2] = (event.getY(i) / touchView.getHeight()) * 1080;
                }
                event1[3] = id;
                eventList.add(event1);
            }
        }

        Log.v("maptouch", "  " + firstPointerUp + " " + event.getAction());
        int touchCount = eventList.size();
        if (touchCount > 0) {
            // Branch for a gesture whose original first finger has already lifted. The remaining
            // finger is presented as pointer 0, and any new finger as the second pointer.
            if (firstPointerUp) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    // 262 equals MotionEvent.ACTION_POINTER_2_UP, the raw action for pointer index
                    // 1 lifting. Like ACTION_UP, it ends the special state and is sent as an UP.
                    case 262://pointerId1理论上不可能有262动作，上一个事件结束生命无效
                        firstPointerUp = false;
                        action = MotionEvent.ACTION_UP;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN:
                        // A new finger while the substitute primary is down is reported as the
                        // second pointer going down.
                        action = MotionEvent.ACTION_POINTER_2_DOWN;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        action = MotionEvent.ACTION_POINTER_2_UP;
                        break;
                    default:
                        action = MotionEvent.ACTION_MOVE;
                        break;
                }

                // A lone finger is always sent with id 0, whatever its real id.
                if (touchCount == 1) {
                    float[] point = eventList.get(0);
                    // The same throttling runs in every branch: moves alternate between sent and
                    // skipped, and any other action is sent at once and resets the alternation.
                    // For example, moves M1, M2 and M3 send M1 and M3.
                    events = new float[1][5];
                    events[0][0] = 1;
                    events[0][1] = point[1];
                    events[0][2] = point[2];
                    events[0][3] = 0;
                    events[0][4] = action;

                    if (action == MotionEvent.ACTION_MOVE) {
                        if (!skipNextMove) {
                            sender.sendTouch(events);
                        }
                        skipNextMove = !skipNextMove;
                    } else {
                        skipNextMove = false;
                        sender.sendTouch(events);
                    }

                } else {
                    //先抬起最后面的手指，然后再抬起第一根手指
                    if (!firstPointerUp) {
                        // Reached when the action ended the special state while two fingers are
                        // down. Both fingers are sent as a pointer-2 up, then pointer 0 is lifted
                        // and pressed again, which moves pointer 0 to another finger.
                        events = new float[touchCount][5];
                        for (int i = 0; i < touchCount; i++) {
                            float[] point = eventList.get(i);
                            events[i][0] = 1;
                            events[i][1] = point[1];
                            events[i][2] = point[2];
                            events[i][3] = point[3];
                            events[i][4] = 262;
                        }

                        sender.sendTouch(events);

                        // UP at the second listed finger's position.
                        events = new float[1][5];

                        float[] point = eventList.get(1);
                        events[0][0] = 1;
                        events[0][1] = point[1];
                        events[0][2] = point[2];
                        events[0][3] = 0;
                        events[0][4] = MotionEvent.ACTION_UP;
                        sender.sendTouch(events);


                        // Fresh DOWN for pointer 0 at the first listed finger's position.
                        events = new float[1][5];

                        point = eventList.get(0);
                        events[0][0] = 1;
                        events[0][1] = point[1];
                        events[0][2] = point[2];
                        events[0][3] = 0;
                        events[0][4] = MotionEvent.ACTION_DOWN;
                        sender.sendTouch(events);

                    } else {
                        // Ids are swapped: the event's first finger is sent as pointer 1 in row 1,
                        // and its second finger as pointer 0 in row 0.
                        events = new float[2][5];

                        float[] point = eventList.get(0);
                        events[1][0] = 1;
                        events[1][1] = point[1];
                        events[1][2] = point[2];
                        events[1][3] = 1;
                        events[1][4] = action;

                        point = eventList.get(1);
                        events[0][0] = 1;
                        events[0][1] = point[1];
                        events[0][2] = point[2];
                        events[0][3] = 0;
                        events[0][4] = action;

                        if (action == MotionEvent.ACTION_MOVE) {
                            if (!skipNextMove) {
                                sender.sendTouch(events);
                            }
                            skipNextMove = !skipNextMove;
                        } else {
                            skipNextMove = false;
                            sender.sendTouch(events);
                        }
                    }
                }

                eventList.clear();
            } else {
                // Normal branch: the raw action is matched without masking, so ACTION_POINTER_UP
                // (6) matches only when pointer index 0 lifts, and 261/262 are pointer index 1
                // going down or up.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case 261:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The first finger is lifting while another stays down; falls through to
                        // the two-finger hand-over below.
                        firstPointerUp = true;
                        // fall through
                    case MotionEvent.ACTION_UP:
                    case 262:
                        break;
                    // Any other action code, such as a cancel, is sent as a move.
                    default:
                        action = MotionEvent.ACTION_MOVE;
                        break;
                }

                if (touchCount == 1) {
                    float[] point = eventList.get(0);
                    events = new float[1][5];
                    events[0][0] = 1;
                    events[0][1] = point[1];
                    events[0][2] = point[2];
                    events[0][3] = point[3];
                    events[0][4] = action;

                    if (action == MotionEvent.ACTION_MOVE) {
                        if (!skipNextMove) {
                            sender.sendTouch(events);
                        }
                        skipNextMove = !skipNextMove;
                    } else {
                        skipNextMove = false;
                        sender.sendTouch(events);
                    }

                } else {
                    //先抬起最后面的手指，然后再抬起第一根手指
                    if (firstPointerUp) {
                        // Both fingers go out with action 262, then pointer 0 is lifted at the
                        // first finger's position and pressed again at the second's, so the finger
                        // that stays down becomes pointer 0.
                        events = new float[touchCount][5];
                        for (int i = 0; i < touchCount; i++) {
                            float[] point = eventList.get(i);
                            events[i][0] = 1;
                            events[i][1] = point[1];
                            events[i][2] = point[2];
                            events[i][3] = point[3];
                            events[i][4] = 262;
                        }
                        //发送最后手指抬起
                        sender.sendTouch(events);

                        events = new float[1][5];

                        float[] point = eventList.get(0);
                        events[0][0] = 1;
                        events[0][1] = point[1];
                        events[0][2] = point[2];
                        events[0][3] = 0;
                        events[0][4] = MotionEvent.ACTION_UP;
                        sender.sendTouch(events);


                        events = new float[1][5];

                        point = eventList.get(1);
                        events[0][0] = 1;
                        events[0][1] = point[1];
                        events[0][2] = point[2];
                        events[0][3] = 0;
                        events[0][4] = MotionEvent.ACTION_DOWN;
                        sender.sendTouch(events);

                    } else {
                        // Ordinary case: every tracked finger is sent with its real id and the
                        // same action.
                        events = new float[touchCount][5];
                        for (int i = 0; i < touchCount; i++) {
                            float[] point = eventList.get(i);
                            events[i][0] = 1;
                            events[i][1] = point[1];
                            events[i][2] = point[2];
                            events[i][3] = point[3];
                            events[i][4] = action;
                        }

                        if (action == MotionEvent.ACTION_MOVE) {
                            if (!skipNextMove) {
                                sender.sendTouch(events);
                            }
                            skipNextMove = !skipNextMove;
                        } else {
                            skipNextMove = false;
                            sender.sendTouch(events);
                        }
                    }
                }
                eventList.clear();
            }
        }
        return true;
    }

    /**
     * Same as handleTouch, but touch-mode events from a TouchMousePanelWidget go through
     * handleMapTouch.
     */
    public boolean handleMouseTouch(View touchView, MotionEvent event, boolean isFullScreen) {
        return dispatchTouch(touchView, event, isFullScreen, true);
    }

    // 每隔一个移动事件才发送一次
    boolean skipNextMove = false;

    // 第一根手指已抬起，第二根手指仍按下
    boolean firstPointerUp = false;

    /**
     * @param touchWidget  触摸目标View
     * @param event        触摸事件
     * @param isFullScreen 是否全屏模式
     * @return 是否处理了事件
     * 透传体验在每次down时长按计时
     */

    public boolean handleSensorTouch(View touchWidget, MotionEvent event, boolean isFullScreen) {
        float x, y;
        DebugLog.debug("autoconfig debug", "[TGSensor] handleSensorTMouseModeTouchEvent action." + event.getActionMasked());
        pointerCount = event.getPointerCount();

        if (singleTouchOnly && pointerCount > 1) {
            return true;
        }

        // Mirrors dispatchTouch up to the mode switch, but posts no long-press timer; long press
        // is detected on movement instead.
        int pointerId = event.getPointerId(event.getActionIndex());

        events = new float[pointerCount][5];

        if (pointerCount == 1 && ready) {
            mode = MODE_SLIDE;
        } else if (mode != MODE_TOUCH) {
            mode = MODE_TOUCH;
            ready = false;

            sender.sendMotion(0, STATE_NORMAL, 0, 0, 0);
        }

        if (isFullScreen) {
            x = event.getRawX();
            y = event.getRawY();
        } else {
            x = event.getX();
            y = event.getY();
        }

        for (int idx = 0; idx < pointerCount; idx++) {
            int id = event.getPointerId(idx);
            if (id == pointerId) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        events[idx][0] = 0;
                        ready = true;
                        if (mode == MODE_SLIDE) {
                            if (pressState != STATE_LONG_PRESS
                                    && event.getEventTime() - downTime < RIGHT_CLICK_DURATION
                                    && Math.abs(downX - x) <= DEFAULT_TOUCH_THRESHOLD
                                    && Math.abs(downY - y) <= DEFAULT_TOUCH_THRESHOLD) {
                                sender.sendMotion(2, STATE_NORMAL, 0, 0, 0);
                                playClickFeedback();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        events[idx][0] = 0;
                        break;
                    // ACTION_DOWN here leaves lastRawX and lastRawY unchanged, unlike in
                    // dispatchTouch.
                    case MotionEvent.ACTION_DOWN:
                        firstPointDownSent = false;
                        // fall through
                    case MotionEvent.ACTION_POINTER_DOWN:
                        events[idx][0] = 1;
                        if (mode == MODE_SLIDE) {
                            pressState = STATE_NORMAL;
                            downX = x;
                            downY = y;
                            downTime = event.getDownTime();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        events[idx][0] = 2;
                        if (mode == MODE_SLIDE && Math.abs(downX - x) > DEFAULT_TOUCH_THRESHOLD
                                || Math.abs(downY - y) > DEFAULT_TOUCH_THRESHOLD) {
                        }


                        // The first move more than 400 ms after the down time turns the press into
                        // a long press once: it plays feedback and sends event 150 through the
                        // registered EventListener2.
                        if (STATE_LONG_PRESS != pressState && event.getEventTime() - downTime > LONG_PRESS_DURATION) {
                            pressState = STATE_LONG_PRESS;
                            playClickFeedback();
                            DebugLog.debug("autoconfig debug", "[TGSensor] send loacal event 150.");
                            sendEvent(150);
                        }
                        break;
                    default:
                        events[idx][0] = 2;
                        break;
                }
            } else {
                events[idx][0] = 2;
            }


            if (mode == MODE_TOUCH) {
                events[idx][1] = (event.getX(idx) / touchWidget.getWidth()) * 1920;
                events[idx][2] = (event.getY(idx) / touchWidget.getHeight()) * 1080;
                events[idx][3] = id;
                events[idx][4] = event.getAction();
            } else {
                events[0][1] = -(lastRawX - x) * speedSteps[speedIndex];
                events[0][2] = -(lastRawY - y) * speedSteps[speedIndex];
            }
        }

        // Entering touch mode also counts as a long press: event 150 is sent and pressState is set
        // before the synthetic first down goes out.
        if (mode == MODE_TOUCH) {
            if (!firstPointDownSent) {
                DebugLog.debug("autoconfig debug", "[TGSensor] isFirstPointDownSended send loacal event 150.");
                pressState = STATE_LONG_PRESS;
                sendEvent(150);
                firstPointDownSent = true;
                sensorEvents[0][0] = 1.0f;
                sensorEvents[0][3] = 0.0f;
                sensorEvents[0][4] = 0;

                sender.sendTouch(sensorEvents);
            }
            sender.sendTouch(events);

        } else {
            sensorEvents[0][1] = (event.getX() / touchWidget.getWidth()) * 1920;
            sensorEvents[0][2] = (event.getY() / touchWidget.getHeight()) * 1080;
            // Slide motion is forwarded only after a long press. Before that, finger movement only
            // updates the position.
            if (pressState == STATE_LONG_PRESS) {
                sender.sendMotion(1, pressState, events[0][0], events[0][1], events[0][2]);
            }
        }

        // Uses the unmasked action, so only the final ACTION_UP ends a long press with event 151.
        if (event.getAction() == MotionEvent.ACTION_UP && pressState == STATE_LONG_PRESS) {
            DebugLog.debug("autoconfig debug", "[TGSensor] send loacal event 151.");

            sendEvent(151);
        }


        if (mode == MODE_SLIDE) {
            lastRawX = x;
            lastRawY = y;
        }

        return true;
    }


    /**
     * 点击播放反馈
     */
    private void playClickFeedback() {
        // Both listeners come from the GameModeViewManager singleton and may be absent. Each is
        // called with 0 only if registered.
        SoundListener soundListener = GameModeViewManager.getInstance().getSoundListener();
        VibrateListener vibrateListener = GameModeViewManager.getInstance().getVibrateListener();
        if (soundListener != null) {
            soundListener.onPlaySound(0);
        }

        if (vibrateListener != null) {
            vibrateListener.onVibrate(0);
        }
    }

    /**
     * Without a registered EventListener2, the code is dropped silently.
     */
    private void sendEvent(int event) {
        EventListener2 eventListener = GameModeViewManager.getInstance().getEventListener();
        if (eventListener != null) {
            eventListener.onEvent(event);
        }
    }

    /**
     * Posted on ACTION_DOWN and removed on a move past the threshold, on ACTION_UP, or when touch
     * mode starts. If it survives 400 ms, it marks the press as long, which blocks the tap on
     * release and changes the pressState passed to sendMotion.
     */
    public class LongPressTask implements Runnable {
        @Override
        public void run() {
            pressState = STATE_LONG_PRESS;
            playClickFeedback();
        }
    }

}
