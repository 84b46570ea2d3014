package com.calberio.sensorgestrue;

import android.content.Context;

import com.calberio.sensorgestrue.input.DriveController;
import com.calberio.sensorgestrue.input.TouchController;
import com.calberio.sensorgestrue.listener.GestureListener;
import com.renmevex.autoconfig.driver.ControlSender;

/**
 * The body-sense modes of the game pad. The point sensor steers: a left turn holds a touch on p1,
 * a right turn on p2 (DriveController). The swipe sensor turns swings of the phone into swipes
 * (TouchController).
 */
public class SensorGestureManager {

    private static SensorGestureManager instance;

    private DriveController driveController;
    private TouchController touchController;

    public static synchronized SensorGestureManager getInstance() {
        if (instance == null) {
            instance = new SensorGestureManager();
        }
        return instance;
    }

    public boolean openPointSensor(Context context, final float[] p1, final float[] p2) {
        closePointSensor();
        driveController = new DriveController(context);
        driveController.setListener(new GestureListener() {
            @Override
            public void onTurnLeftDown() {
                touch(1, p1);
            }

            @Override
            public void onTurnLeftUp() {
                touch(0, p1);
            }

            @Override
            public void onTurnRightDown() {
                touch(1, p2);
            }

            @Override
            public void onTurnRightUp() {
                touch(0, p2);
            }
        });
        if (!driveController.start()) {
            driveController = null;
            return false;
        }
        return true;
    }

    public boolean openSensor(Context context) {
        closeSensor();
        touchController = new TouchController(context);
        if (!touchController.start()) {
            touchController = null;
            return false;
        }
        return true;
    }

    public void closePointSensor() {
        if (driveController != null) {
            driveController.stop();
            driveController = null;
        }
    }

    public void closeSensor() {
        if (touchController != null) {
            touchController.stop();
            touchController = null;
        }
    }

    // rows as TouchController sends them: action (1 press, 0 release), x, y, 0, phase
    private static void touch(int action, float[] p) {
        ControlSender.getInstance().sendTouch(new float[][]{{action, p[0], p[1], 0, action == 1 ? 0 : 1}});
    }
}
