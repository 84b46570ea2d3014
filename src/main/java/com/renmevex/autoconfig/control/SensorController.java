package com.renmevex.autoconfig.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.renmevex.autoconfig.driver.ControlListener;
import com.renmevex.autoconfig.driver.ControlSender;
import com.renmevex.autoconfig.entity.SensorConfigEntity;
import com.renmevex.autoconfig.helper.SensorUtils;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.sensor.GestureConfig;
import com.renmevex.autoconfig.sensor.MotionGestureDetector;
import com.renmevex.autoconfig.sensor.SensorPoller;
import com.renmevex.autoconfig.sensor.TiltListener;
import com.renmevex.autoconfig.sensor.TiltPointerTracker;

public class SensorController {

    private static volatile SensorController instance;
    private TiltPointerTracker sensorHelper;
    private SensorPoller accelerometer;
    private ControlListener sensorSender = ControlSender.getInstance();
    private boolean sensorRunning = false;
    private SensorDataListener sensorDataListener = new SensorDataListener();
    /**
     * homeFrame and resetFrame are never written. The other frames are edited in place by
     * callbacks and stopSensor. Slot 0 is the action: 1 press, 2 move, 0 release.
     */
    private final float[][] homeFrame = {{1, 1312.5079f, 922.8169f, 0, 0}};
    private final float[][] resetFrame = {{0, 1312.5079f, 924.1711f, 0, 0}};

    /**
     * The first tilt goes out as a press in firstFrame, and later ones as moves in currentFrame.
     * stopSensor(true) clears this, so the next tilt presses again.
     */
    private boolean hasLastFrame = false;
    private float[][] firstFrame = {{1, 1312.5079f, 922.8169f, 0, 0}};
    private float[][] currentFrame = {{2, 1312.5079f, 924.1711f, 0, 0}};
    private float[][] savedFrame = {{0, 1312.5079f, 924.1711f, 0, 0}};

    private volatile boolean gravityEnabled = true;
    private GestureConfig gravitySensor;
    private MotionGestureDetector motionSensor;
    private String currentPackage;
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance. That thread
     * must have one, and the delayed key sends below run on it.
     */
    private Handler handler = new Handler();
    private boolean accelerometerEnabled = true;
    private String currentGameId;
    private SensorListener zeroListener = new SensorListener() {
        @Override
        public void onAccelerationChanged(float dX, float dY, float dZ) {

        }

        @Override
        public void onRotationChanged(float radianX, float radianY, float radianZ) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Raw events reach motionSensor only while tilt tracking is stopped.
            if (!sensorRunning) {
                motionSensor.processEvent(event);
            }
        }
    };
    private SensorListener tiltListener = new SensorListener() {
        @Override
        public void onAccelerationChanged(float dX, float dY, float dZ) {
            if (sensorSender != null) {
                // These two game ids send mode 1; any other id, or null, sends 0.
                if (currentGameId != null && (currentGameId.equals("b0ac1b46-e1d0-42d9-9ff1-d126d6f5509f") || currentGameId.equals("71e226f3-8c3a-40a9-8eaa-681786e7a34e"))) {
                    sensorSender.sendTap(dX, dY, dZ, 1);
                } else {
                    sensorSender.sendTap(dX, dY, dZ, 0);
                }

            }
        }

        @Override
        public void onRotationChanged(float radianX, float radianY, float radianZ) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
        }
    };

    private GestureConfig.GestureListener gravityListener = new GestureConfig.GestureListener() {
        @Override
        public void onGesture(int event) {
            DebugLog.debug("autoconfig debug", "[GravitySensorListener] event:" + event);
            // Event -1 releases at resetFrame and 0 only vibrates. 1 presses homeFrame, and 2
            // sends key "6". 5 to 8 press homeFrame, then send key "6" after 500, 700, 900 or 1200
            // ms. Other values do nothing. Within this listener only -1 sends a release.
            if (event == 0) {
                vibrate();
            } else if (event == 1) {
                sensorSender.sendTouch(homeFrame);
                vibrate();
            } else if (event == 2) {
                ControlSender.getInstance().sendKey(ConfigType.specialModelType, "6");
            } else if (event == -1) {
                sensorSender.sendTouch(resetFrame);
            } else if (event == 5) {
                sensorSender.sendTouch(homeFrame);
                vibrate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlSender.getInstance().sendKey(ConfigType.specialModelType, "6");
                    }
                }, 500);
            } else if (event == 6) {
                sensorSender.sendTouch(homeFrame);
                vibrate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlSender.getInstance().sendKey(ConfigType.specialModelType, "6");
                    }
                }, 700);
            } else if (event == 7) {
                sensorSender.sendTouch(homeFrame);
                vibrate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlSender.getInstance().sendKey(ConfigType.specialModelType, "6");
                    }
                }, 900);
            } else if (event == 8) {
                sensorSender.sendTouch(homeFrame);
                vibrate();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlSender.getInstance().sendKey(ConfigType.specialModelType, "6");
                    }
                }, 1200);
            }
        }
    };

    private void toggleAccelerometer(boolean flag, SensorListener listener) {
        // Starts the poller only when all four conditions hold. Any other call, including every
        // call with flag false, stops it if it exists.
        if (isAccelerometerEnabled() && accelerometer != null && GameModeViewManager.getInstance().isFlag4Set() && flag) {
            DebugLog.debug("autoconfig debug", "[initView] open accelerometer");
            accelerometer.setListener(listener);
            accelerometer.start();

        } else {
            if (accelerometer != null) {
                DebugLog.debug("autoconfig debug", "[initView] close accelerometer");
                accelerometer.stop();
            }
        }
    }

    private void initGravityMode(Context context) {
        toggleAccelerometer(true, zeroListener);
        if (gravitySensor == null) {
            gravitySensor = new GestureConfig();
        }
        if (motionSensor == null) {
            motionSensor = new MotionGestureDetector();
        }
        gravitySensor.setRange(15, 60);
        gravitySensor.setListener(gravityListener);
        motionSensor.setListener(gravityListener);
        sensorHelper = TiltPointerTracker.getInstance(context, new TiltListener() {
            @Override
            public void onTilt(float pitch, float roll) {
                DebugLog.debug("autoconfig debug", "[GravitySensorListener] [getXY] x:" + pitch + ", y:" + roll);
                currentFrame[0][1] = pitch;
                // x follows pitch only; y is fixed at 300 and roll is ignored.
                currentFrame[0][2] = 300;
                sensorSender.sendTouch(currentFrame);
            }

            @Override
            public void onMove(float x, float y) {
            }

            @Override
            public void onSwipe(int code) {

            }

        });
    }

    private void initKeyMode(Context context) {
        toggleAccelerometer(false, null);
        sensorHelper = TiltPointerTracker.getInstance(context, new TiltListener() {
            @Override
            public void onTilt(float pitch, float roll) {

            }

            @Override
            public void onMove(float x, float y) {
            }

            @Override
            public void onSwipe(int code) {
                // Codes 1 to 4 map to keys "3", "4", "5" and "2"; other codes are ignored.
                if (code == 1) {
                    ControlSender.getInstance().sendKey(ConfigType.specialModelType, "3");
                } else if (code == 2) {
                    ControlSender.getInstance().sendKey(ConfigType.specialModelType, "4");
                } else if (code == 3) {
                    ControlSender.getInstance().sendKey(ConfigType.specialModelType, "5");
                } else if (code == 4) {
                    ControlSender.getInstance().sendKey(ConfigType.specialModelType, "2");
                }
            }

        });
    }

    private SensorController() {
    }

    public static SensorController getInstance() {
        if (instance == null) {
            synchronized (SensorController.class) {
                if (instance == null) {
                    instance = new SensorController();
                }
            }
        }
        return instance;
    }

    private void initDefaultMode(Context context) {
        toggleAccelerometer(false, null);
        sensorHelper = TiltPointerTracker.getInstance(context, sensorDataListener);
        resumeSensor();
    }

    private void vibrate() {
        VibrateListener vibrateListener = GameModeViewManager.getInstance().getVibrateListener();
        if (vibrateListener != null) {
            vibrateListener.onVibrate(0);
        }
    }

    /**
     * The first call marks tracking running even with no sensorHelper. Later calls only reset the
     * tracker, and only in flag-8 mode.
     */
    public void startSensor() {
        if (!sensorRunning) {
            sensorRunning = true;
            if (sensorHelper != null) {
                sensorHelper.start();
            }
        } else {
            if (sensorHelper != null && GameModeViewManager.getInstance().isFlag8Set()) {
                sensorHelper.reset();
            }
        }
    }

    /**
     * Calls made while no poller exists are dropped.
     */
    public void setDeviceMode(int mode) {
        if (accelerometer != null) {
            SensorPoller.setSensitivityIndex(mode);
        }

    }

    /**
     * 初始化sensor或加速度传感器
     */
    protected void initSensor(Context context) {

        // The config follows the current scenario at call time; a later scenario change needs
        // another initSensor.
        if (GameModeViewManager.getInstance().getGameMode() != null) {
            sensorDataListener.setConfig(GameModeViewManager.getInstance().getGameMode().getSensorConfigEntity(GameModeViewManager.getInstance().getGameMode().getCurrentScenarioKey()));
        }

        if (accelerometer == null) {
            accelerometer = new SensorPoller(context);
        }

        // Only the first set flag applies, checked in the order 8, 16, 4. setCurrentPackage must
        // come before this for the per-package choices to apply.
        if (GameModeViewManager.getInstance().isFlag8Set()) {
            if (!SensorUtils.hasSensor(context, Sensor.TYPE_GYROSCOPE) && currentPackage != null && !currentPackage.equals("com.mzcqsheji.tv")) {
                Toast.makeText(context, "手机不支持陀螺仪感应器，为获得更好体验，请切换到通用手模！", Toast.LENGTH_LONG).show();
            }
            if (currentPackage != null) {
                Log.i("currentPackageName", currentPackage);
            }
            // For the packages in the empty branch no tracker is built, so sensorHelper keeps any
            // earlier instance or null. startSensor still marks tracking as running.
            if (currentPackage != null && (currentPackage.equals("air.com.sticksports.sticktennis"))) {
                initKeyMode(context);
            } else if (currentPackage != null && currentPackage.equals("jp.co.sega.vtc")) {
                initKeyMode(context);
            } else if (currentPackage != null && (currentPackage.equals("com.joym.backkomskiing.dangle") || currentPackage.equals("com.chillingo.fightback.android.rowplaymod"))) {
                // these games get no tilt tracking set up here
            } else {
                initDefaultMode(context);
            }
            startSensor();
        } else if (GameModeViewManager.getInstance().isFlag16Set()) {
            if (!SensorUtils.hasSensor(context, Sensor.TYPE_GYROSCOPE)) {
                Toast.makeText(context, "手机不支持陀螺仪感应器，为获得更好体验，请切换到通用手模！", Toast.LENGTH_LONG).show();
            }
            initGravityMode(context);
        } else if (GameModeViewManager.getInstance().isFlag4Set()) {
            if (!SensorUtils.hasSensor(context, Sensor.TYPE_ACCELEROMETER)) {
                Toast.makeText(context, "手机不支持线性加速度感应器，为获得更好体验，请切换到通用手模！", Toast.LENGTH_LONG).show();
            }
            toggleAccelerometer(true, tiltListener);

        }
    }


    public void setCurrentPackage(String currentPackage) {
        this.currentPackage = currentPackage;
    }

    /**
     * The release reuses the last tracked point, so the pointer lifts where it was. useZero sends
     * it tagged "sensor", like the onTilt frames, and clears hasLastFrame.
     */
    public void stopSensor(boolean useZero) {
        if (sensorHelper != null) {
            sensorHelper.stop();
        }
        savedFrame[0][1] = currentFrame[0][1];
        savedFrame[0][2] = currentFrame[0][2];
        if (useZero) {
            hasLastFrame = false;
            sensorSender.sendTouchData("sensor", savedFrame);
        } else {
            sensorSender.sendTouch(savedFrame);
        }
        sensorRunning = false;
    }

    protected void resumeSensor() {
        if (sensorHelper != null && GameModeViewManager.getInstance().isFlag8Set()) {
            sensorHelper.reset();
        }
    }

    public void initAccelerometer(Context context) {
        if (accelerometer == null) {
            accelerometer = new SensorPoller(context);
        }
    }

    public void setAccelerometerEnabled(boolean accelerometerEnabled) {
        this.accelerometerEnabled = accelerometerEnabled;
    }

    /**
     * Only flag-8 and flag-16 modes send a release. The accelerometer is not touched here.
     */
    public void destroySensor() {
        DebugLog.debug("autoconfig debug", "[destroySensor] ...");
        if (GameModeViewManager.getInstance() != null) {
            if (GameModeViewManager.getInstance().isFlag8Set()) {
                DebugLog.debug("autoconfig debug", "[destroySensor] close TGQuanMinTuJi");
                stopSensor(true);
            } else if (GameModeViewManager.getInstance().isFlag16Set()) {
                DebugLog.debug("autoconfig debug", "[destroySensor] close TGGaoerFu");
                stopSensor(false);
            } else {
                if (sensorHelper != null) {
                    sensorHelper.stop();
                }
                sensorRunning = false;
            }
        }
    }

    public void setGravityEnabled(boolean gravityEnabled) {
        this.gravityEnabled = gravityEnabled;
    }

    /**
     * Nulling it makes the next initSensor or initAccelerometer build a new poller.
     */
    public void releaseAccelerometer() {
        if (accelerometer != null) {
            DebugLog.debug("autoconfig debug", "[destroySensor] close accelerometer");
            accelerometer.stop();
            accelerometer = null;
        }
    }

    public boolean isAccelerometerEnabled() {
        return accelerometerEnabled;
    }

    private class SensorDataListener implements TiltListener {
        private SensorConfigEntity config;

        @Override
        public void onTilt(float pitch, float roll) {
            DebugLog.debug("autoconfig debug", "[GravitySensorListener] [getXY] x:" + pitch + ", y:" + roll);
            if (config != null) {
                DebugLog.debug("autoconfig debug", "[GravitySensorListener] [getXY] moveType:" + config.getMoveType());
            }
            // With no config nothing is sent. Move type below 0 ignores tilt, and 1 sends touch
            // frames. 2 sends motion only while gravityEnabled, and 3 is handled in onMove.
            if (config != null && config.getMoveType() < 0) {
                // a negative move type ignores the tilt
            } else {
                if (config != null && config.getMoveType() == 1) {
                    if (!hasLastFrame) {
                        hasLastFrame = true;
                        firstFrame[0][1] = pitch;
                        firstFrame[0][2] = roll;
                        sensorSender.sendTouchData("sensor", firstFrame);
                    } else {
                        currentFrame[0][1] = pitch;
                        currentFrame[0][2] = roll;
                        sensorSender.sendTouchData("sensor", currentFrame);
                    }
                } else if (config != null && config.getMoveType() == 2) {
                    if (gravityEnabled) {
                        sensorSender.sendMotion(3, 0, 0.0f, pitch, roll);
                    }
                }
            }

        }

        @Override
        public void onSwipe(int code) {
            DebugLog.debug("autoconfig debug", "[onSendEvent] event:" + code);
            if (config != null) {
                // Codes with no configured event, and unknown event types, are ignored. Type 1
                // taps the point for 50 ms on the calling thread, with the fifth slot set to 1 on
                // release. Type 2 sends the action as a key string. Types 3 and 4 send type value
                // 1 with 1 or 2.
                SensorConfigEntity.SensorEvent event = config.getSensorEvent(code);
                if (event != null && event.getEventType() == 1) {
                    float[][] touchData = new float[1][5];
                    touchData[0][0] = 1;
                    touchData[0][1] = event.getX();
                    touchData[0][2] = event.getY();
                    touchData[0][3] = 0;
                    touchData[0][4] = 0;
                    ControlSender.getInstance().sendTouch(touchData);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    touchData[0][0] = 0;
                    touchData[0][4] = 1;
                    ControlSender.getInstance().sendTouch(touchData);
                } else if (event != null && event.getEventType() == 2) {
                    ControlSender.getInstance().sendKey(ConfigType.specialModelType, "" + event.getEventAction());
                } else if (event != null && event.getEventType() == 3) {
                    DebugLog.debug("autoconfig debug", "[onSendEvent] event type 3, send 1, 1");
                    ControlSender.getInstance().sendTypeValue(1, 1);
                } else if (event != null && event.getEventType() == 4) {
                    DebugLog.debug("autoconfig debug", "[onSendEvent] event type 3, send 1, 2");
                    ControlSender.getInstance().sendTypeValue(1, 2);
                }
            }
        }

        public void setConfig(SensorConfigEntity config) {
            this.config = config;
        }

        @Override
        public void onMove(float x, float y) {
            if (config != null && config.getMoveType() == 3) {
                sensorSender.sendPosition(x, y);
            }
        }

    }
}
