/*
 * Turns gyroscope rates into a pointer clamped to 1920×1080, per-sample movement deltas and swipe
 * codes, all sent to a TiltListener. The class is a single shared instance; start registers only
 * the gyroscope at game rate and resets state, and stop unregisters and resets. onSensorChanged
 * also handles accelerometer and gravity samples by mapping them to positions. While calibrating,
 * it counts stable readings and reports them through TrackerCallback. Axis offsets come from
 * calibration when hasCalibration is set, otherwise from a per-model table.
 */
package com.renmevex.autoconfig.sensor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.renmevex.autoconfig.helper.DebugLog;

public class TiltPointerTracker implements SensorEventListener {
    private TiltListener listener;

    private SensorManager sensorManager;
    private Sensor gyroscope;

    private static TiltPointerTracker instance;

    @SuppressLint("InlinedApi")
    private TiltPointerTracker(Context context, TiltListener listener) {
        this.listener = listener;
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        gyroscope = sensorManager
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * Only the first call builds the tracker and uses its context. Later calls just replace the
     * listener.
     */
    public static TiltPointerTracker getInstance(Context context, TiltListener listener) {
        if (instance == null) {
            instance = new TiltPointerTracker(context, listener);
        } else {
            instance.setListener(listener);
        }
        return instance;
    }

    private float yaw = 960f;
    private float heading = 270f;
    private double lastAngle = 0f;
    private double aTheta;

    /**
     * yaw becomes 0.8·(yaw+aTheta) + 0.2·yaw, which is yaw + 0.8·aTheta. For example, yaw 960 with
     * the angle moving from 1.0 to 0.9 gives an aTheta of 30 and a new yaw of 984. After a reset
     * lastAngle is 0, so the first angle of 1.5 gives -450 and drops yaw to 600.
     */
    private void updateYaw(double angle) {
        // 计算角速度
        aTheta = (lastAngle - angle) * 300; // 滤波前的角速度
        lastAngle = angle;

        double k = 0.8;// 滤波系数
        yaw = (float) (k * (yaw + aTheta) + yaw * 0.2f);

        if (listener != null) {
            listener.onTilt(yaw, heading);
        }
    }

    private float pointerX = 960f;
    private float pointerY = 540f;
    /**
     * lastGyroTime is 0 after a reset, so the first gyro sample's dTime is its whole timestamp in
     * seconds. This can push the integrated angles to the ±π/4 clamp at once.
     */
    private long lastGyroTime = 0;
    /**
     * lastSendTime is not cleared by reset, so the 0.4-second swipe lockout carries across
     * restarts.
     */
    private long lastSendTime;
    private float[] gyroAngles = new float[3];

    private float lastPointX = 0, lastPointY = 0;

    /**
     * While calibrating, gyro samples do not reach onMove or the position onTilt, but swipes still
     * fire.
     */
    private boolean calibrating = false;
    private boolean hasCalibration = false;

    private TrackerCallback callback;

    public interface TrackerCallback {
        public void onTrack(int count, float[] values, float[] deltas);
    }

    /**
     * stableCount counts back-to-back samples whose x changed by less than 0.05, and stableSum
     * holds their sums. calibrationOffset index 0 feeds the x offset and index 2 feeds the y
     * offset.
     */
    private int stableCount = 0;
    private float[] stableSum = new float[3];
    private float[] calibrationOffset = new float[3];

    /**
     * Calibration takes priority. Otherwise the device model picks a fixed offset, and unknown
     * models get 0.
     */
    private float getXOffset() {
        float offset = 0f;
        if (hasCalibration) { // 自动矫正
            offset = -calibrationOffset[0];
        } else if (Build.MODEL.equals("8681-M02")) {
            offset = -0.0094f;
        } else if (Build.MODEL.equals("M571C")) {
            // 不需要偏移
        } else if (Build.MODEL.equals("2013022")) {
            offset = 0.02f;
        } else if (Build.MODEL.equals("HUAWEI MT7-TL10")) {
            offset = 0.0025f;
        } else if (Build.MODEL.equals("Coolpad 8675")) {
            offset = 0.004f;
        } else if (Build.MODEL.equals("HM 2A")) {
            offset = -0.019f;
        } else if (Build.MODEL.equals("Lenovo K30-T")) {
            offset = -0.006f;
        }

        return offset;
    }

    /**
     * This offset is added to the gyro z component, which drives vertical movement.
     */
    private float getYOffset() {
        float offset = 0f;
        if (hasCalibration) { // 自动矫正
            offset = -calibrationOffset[2];
        } else if (Build.MODEL.equals("8681-M02")) {
            offset = -0.035f;
        } else if (Build.MODEL.equals("M571C")) {
            offset = 0.025f;
        } else if (Build.MODEL.equals("2013022")) {
            offset = -0.018f;
        } else if (Build.MODEL.equals("HUAWEI MT7-TL10")) {
            offset = 0.0001f;
        } else if (Build.MODEL.equals("Coolpad 8675")) {
            offset = 0.027f;
        } else if (Build.MODEL.equals("HM 2A")) {
            offset = -0.007f;
        } else if (Build.MODEL.equals("Lenovo K30-T")) {
            offset = 0.034f;
        }
        return offset;
    }

    /**
     * These drift values are added to the integrated angles on every gyro sample.
     */
    private float getDriftZ() {
        float driftZ = 0f;
        if (Build.MODEL.equals("8681-M02")) {
            driftZ = -0.00055f;
        }
        return driftZ;
    }

    private float getDriftY() {
        float driftY = 0f;
        if (Build.MODEL.equals("8681-M02")) {
            driftY = -0.002f;
        }
        return driftY;
    }

    public void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, gyroscope,
                    SensorManager.SENSOR_DELAY_GAME);
        }
        reset();
    }

    public void setListener(TiltListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        reset();
    }

    /**
     * Calibration state, lastSendTime, aTheta and the delta arrays are left as they are.
     */
    public void reset() {
        yaw = 960f;
        heading = 270f;
        lastAngle = 0f;

        pointerX = 960f;
        pointerY = 540f;

        lastPointX = 0f;
        lastPointY = 0f;
        lastGyroTime = 0;

        gyroAngles[0] = 0f;
        gyroAngles[1] = 0f;
        gyroAngles[2] = 0f;
    }

    private float[] delta = new float[3];
    private float[] lastValues = new float[3];

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }



    @Override
    public void onSensorChanged(SensorEvent event) {
        DebugLog.debug("autoconfig debug","[onSensorChanged] x:" + event.values[0] + ", y:" + event.values[1] + ", z:" + event.values[2]);
        // 进行自动矫正
        if (calibrating) {
            // lastValues starts at zero, so the first delta equals the full reading.
            delta[0] = event.values[0] - lastValues[0];
            delta[1] = event.values[1] - lastValues[1];
            delta[2] = event.values[2] - lastValues[2];
            lastValues[0] = event.values[0];
            lastValues[1] = event.values[1];
            lastValues[2] = event.values[2];

            DebugLog.debug("autoconfig debug","[correct]  dx:" + delta[0] + ", dy:" + delta[1] + ", dz:" + delta[2]);

            // Stability looks only at the x change. Any larger jump throws away the sums and the
            // count.
            if (Math.abs(delta[0]) < 0.05f) {
                stableSum[0] += event.values[0];
                stableSum[1] += event.values[1];
                stableSum[2] += event.values[2];
                stableCount += 1;
            } else {
                stableSum[0] = 0.0f;
                stableSum[1] = 0.0f;
                stableSum[2] = 0.0f;
                stableCount = 0;
            }

            if (callback != null) { // 发送当前状态
                // The callback receives the tracker's own arrays, which are overwritten on the
                // next sample.
                callback.onTrack(stableCount, lastValues, delta);
            }

            DebugLog.debug("autoconfig debug","[correct] count:" + stableCount + ", x:" + event.values[0]
                    + ", y:" + event.values[1] + ", z:" + event.values[2]);
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // 1.加速度传感器
            double g = Math.sqrt(Math.pow(event.values[0], 2)
                    + Math.pow(event.values[1], 2)
                    + Math.pow(event.values[2], 2));
            // This is the angle in radians between the device z axis and the measured
            // acceleration.
            double ax = Math.acos(event.values[2] / g);

            updateYaw(ax);

        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            // 2.陀螺仪传感器
            float dTime = (event.timestamp - lastGyroTime) * 0.000000001f;
            lastGyroTime = event.timestamp;

            // Rate in rad/s times seconds gives angle. For example, 0.5 rad/s over 0.02 s adds
            // 0.01 rad.
            gyroAngles[0] += dTime * event.values[0];
            gyroAngles[1] += dTime * event.values[1];
            gyroAngles[2] += dTime * event.values[2];

            // Angles 0 and 2 are clamped to ±π/4, while angle 1 is not.
            if (Math.abs(gyroAngles[0]) > Math.PI / 4.0d) {
                if (gyroAngles[0] > 0) {
                    gyroAngles[0] = Float.valueOf((float) Math.PI / 4.0f);
                } else {
                    gyroAngles[0] = Float.valueOf(-((float) Math.PI / 4.0f));
                }
            }
            if (Math.abs(gyroAngles[2]) > Math.PI / 4.0d) {
                if (gyroAngles[2] > 0) {
                    gyroAngles[2] = Float.valueOf((float) Math.PI / 4.0f);
                } else {
                    gyroAngles[2] = Float.valueOf(-((float) Math.PI / 4.0f));
                }
            }

            DebugLog.debug("autoconfig debug","[angle] ax:" + gyroAngles[0]
                    + ", ay:" + gyroAngles[1] + ", az:" + gyroAngles[2]);

            // Drift is added after the clamp, so angle 2 can pass π/4 by the drift amount.
            gyroAngles[1] += getDriftY();
            gyroAngles[2] += getDriftZ();

            // Movement uses this sample's rates, not the integrated angles.
            float x = event.values[0] + getXOffset();//修正x轴偏移
            float z = event.values[2] + getYOffset();//修正y轴偏移
            // 直接计算位置
            float dx2 = x * 25;
            float dy2 = z * 25;

            if (listener != null && !calibrating) {
                listener.onMove(-dx2, dy2);
            }

            // The pointer moves twice the delta sent to onMove. For example, an offset-corrected x
            // of 0.4 gives a dx2 of 10, onMove receives -10, and pointerX goes from 960 to 940.
            pointerX -= dx2 * 2;
            pointerY += dy2 * 2;

            if (pointerX < 0) {
                pointerX = 0;
            } else if (pointerX > 1920) {
                pointerX = 1920;
            }
            if (pointerY < 0) {
                pointerY = 0;
            } else if (pointerY > 1080) {
                pointerY = 1080;
            }

            float pointX = pointerX;
            float pointY = pointerY;

            // lastSendTime starts at 0, so the first check passes.
            float timeDiff = (event.timestamp - lastSendTime) * 0.000000001f;

            DebugLog.debug("autoconfig debug","dTime:" + timeDiff + ", lastTimestamp:" + lastGyroTime + ", lastSendTimestamp:" + lastSendTime);

            // x is checked before z, so a sample fires at most one swipe. The codes are 2 for x >
            // 6, 1 for x < -6, 3 for z > 8 and 4 for z < -8. lastSendTime is set to this event's
            // timestamp, which starts the 0.4-second lockout.
            if (timeDiff > 0.4f && listener != null) { // 距上次发送超过0.4秒
                // 滑动触发
                if (x > 6f) {
                    lastSendTime = lastGyroTime;
                    listener.onSwipe(2);
                } else if (x < -6f) {
                    lastSendTime = lastGyroTime;
                    listener.onSwipe(1);
                } else if (z > 8f) {
                    lastSendTime = lastGyroTime;
                    listener.onSwipe(3);
                } else if (z < -8f) {
                    lastSendTime = lastGyroTime;
                    listener.onSwipe(4);
                }
            }

            // lastPoint is not updated on a skip, so small moves add up until the pointer is 1 px
            // away from the last sent point.
            if (Math.abs(lastPointX - pointX) < 1
                    && Math.abs(lastPointY - pointY) < 1) {
                // 小于1像素不发送
                DebugLog.debug("autoconfig debug", "[ignore] pointX:" + pointX + ", pointY:" + pointY);
                return;
            }

            if (listener != null && !calibrating) {
                listener.onTilt(pointX, pointY);
            }

            lastPointX = pointX;
            lastPointY = pointY;
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // 3.重力传感器
            float pointX2Percent = 1920 * Math.abs(event.values[2]) / 9.87f;
            float pointY2Percent = 1080 - Math.abs(event.values[1]) * 1080 / 9.87f;

            if (listener != null) {
                listener.onTilt(pointX2Percent, pointY2Percent);
            }
        }
    }
}
