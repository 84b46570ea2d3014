/*
 * Detects a shake gesture from accelerometer samples fed to processEvent one at a time. A gesture
 * starts when the device is held at a set tilt, which reports level 0. Rounded acceleration
 * magnitudes are then sorted into four bands, and a level from 5 to 8 is reported once the
 * magnitude falls back one band below a band it reached before. After any report, samples are
 * ignored for 1.8 seconds. Once 5 seconds have passed since the start, all state is cleared and -1
 * is reported.
 */
package com.renmevex.autoconfig.sensor;

import android.hardware.SensorEvent;

import com.renmevex.autoconfig.helper.DebugLog;

public class MotionGestureDetector {
    /**
     * The two flags give three phases: idle (both false), recording (gestureStarted) and finished
     * (gestureDone). The finished phase blocks a new start until the timeout reset.
     */
    private boolean gestureStarted = false; // 手势是否已开始
    private boolean waiting = false;
    private boolean gestureDone = false; // 手势是否已结束

    private double initialAngle = Math.PI;
    private int stage = 0;

    /**
     * Index 0 to 3 marks whether the rounded magnitude has reached 24, 27, 30 or 33. These marks
     * are cleared only by the timeout reset, not when a level is reported.
     */
    private boolean[] levelReached = new boolean[4];

    /**
     * Both values are event timestamps in nanoseconds. lastTriggerTime is 0 until the first
     * report.
     */
    long startTime = 0;
    long lastTriggerTime = 0;

    GestureConfig.GestureListener listener;

    public void processEvent(SensorEvent event) {
        // The gap is converted from nanoseconds to seconds. For example, samples 1.5e9 ns after
        // the last report give 1.5 and are dropped before any other work.
        float dTime = (event.timestamp - lastTriggerTime) * 0.000000001f;
        if (dTime < 1.8f) {// 1.8秒内不处理
            return;
        }

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        DebugLog.debug("autoconfig debug","x:" + x + ", y:" + y + ", z:" + z);

        // Dividing each component by the vector length and taking acos gives the angle in radians,
        // from 0 to π, between that axis and the acceleration vector. A negative component gives
        // an angle above π/2.
        double g = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
        double ax = Math.acos(x / g);
        double ay = Math.acos(y / g);
        double az = Math.acos(z / g);

        DebugLog.debug("autoconfig debug","ax:" + ax + ", ay:" + ay + ", az:" + az);

        // 超过5秒手势未完成，重置
        if ((gestureStarted || gestureDone) && (event.timestamp - startTime) * 0.000000001f > 5) {
            gestureStarted = false;
            waiting = false;
            gestureDone = false;

            stage = 0;
            initialAngle = Math.PI;

            levelReached[0] = false;
            levelReached[1] = false;
            levelReached[2] = false;
            levelReached[3] = false;

            // -1 is sent on every timeout, including after a completed gesture, because
            // gestureDone also meets the condition.
            if (listener != null) {
                listener.onGesture(-1);
            }
            return;
        }

        // The start pose needs both x and y negative, the x angle within 0.2 rad of 2.5 and the y
        // angle within 0.2 rad of 2.3.
        if (x < 0 && y < 0
                && Math.abs(ax - 2.5) < 0.2f
                && Math.abs(ay - 2.3) < 0.2f
                && !gestureStarted
                && !gestureDone) {
            // 初始手势
            DebugLog.error("autoconfig debug","ax:" + ax + ", ay:" + ay + ", az:" + az);

            if (listener != null) { // 发送初始状态
                listener.onGesture(0);
            }

            // startTime anchors the 5-second window checked above.
            gestureStarted = true;
            startTime = event.timestamp;
        }

        if (gestureStarted && !gestureDone) { // 已进入手势录入状态
            double g2 = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
            double velocity = Math.round(g2);

            DebugLog.debug("autoconfig debug", "acceleration:" + velocity);
            // 识别加速度
            if (velocity >= 33) {
                // For example, rounded magnitudes 25, 28, 31, 34, 31 mark bands 0 to 3 in turn,
                // and the final 31 finds levelReached[3] set and sends 8. A lone 34 never reports
                // anything. Jumping from below 24 straight to 31 and then down to 25 reports
                // nothing at 25, because band 1 was never marked; the next sample below 24 then
                // reports 5.
                levelReached[3] = true;
            } else if (velocity >= 30) {
                levelReached[2] = true;

                // With no listener set, none of these branches complete the gesture, so it stays
                // in recording until the 5-second reset.
                if (listener != null && levelReached[3]) { // 发送当前状态
                    listener.onGesture(8);
                    gestureStarted = false;
                    waiting = false;
                    gestureDone = true;
                    // Setting lastTriggerTime starts the 1.8-second quiet period at the top of
                    // processEvent.
                    lastTriggerTime = event.timestamp;
                }
            } else if (velocity >= 27) {
                levelReached[1] = true;
                if (listener != null && levelReached[2]) { // 发送当前状态
                    listener.onGesture(7);
                    gestureStarted = false;
                    waiting = false;
                    gestureDone = true;
                    lastTriggerTime = event.timestamp;
                }
            } else if (velocity >= 24) {
                levelReached[0] = true;
                if (listener != null && levelReached[1]) { // 发送当前状态
                    listener.onGesture(6);
                    gestureStarted = false;
                    waiting = false;
                    gestureDone = true;
                    lastTriggerTime = event.timestamp;
                }
            } else {
                // Below 24, level 5 is reported only if band 0 was reached earlier in this
                // gesture.
                if (listener != null && levelReached[0]) { // 发送当前状态
                    listener.onGesture(5);
                    gestureStarted = false;
                    waiting = false;
                    gestureDone = true;
                    lastTriggerTime = event.timestamp;
                }
            }
        }
    }

    public void setListener(GestureConfig.GestureListener listener) {
        this.listener = listener;
    }
}
