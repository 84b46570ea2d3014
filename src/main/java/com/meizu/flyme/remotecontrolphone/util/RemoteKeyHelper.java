/*
 * Turns remote-control directions into Android key codes and sends them to the connected device,
 * with a short vibration when the user's preference allows it. sendKey picks the controller by
 * device type and calls vibrate before sending.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.meizu.flyme.remotecontrolphone.control.ControllerFactory;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

public class RemoteKeyHelper {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT, CENTER, BACK,UNDEFINE
    }

    private static Vibrator mVibrator;

    /**
     * UNDEFINE and any unmatched value map to 0, which the default path in sendKey treats as
     * nothing to send.
     */
    public static int toKeyCode(Direction dir) {
        int keyCode = 0;

        switch (dir) {
            case UP:
                keyCode = KeyEvent.KEYCODE_DPAD_UP;
                break;
            case DOWN:
                keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                break;
            case LEFT:
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                break;
            case RIGHT:
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                break;
            case CENTER:
                keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
                break;
            case BACK:
                keyCode = KeyEvent.KEYCODE_BACK;
                break;
            default:
                keyCode = 0;
                break;
        }

        return keyCode;
    }

    /**
     * The shake_feedback setting defaults to on, so each call vibrates for 50 ms unless the user
     * turned it off or the hardware has no vibrator.
     */
    public static void vibrate(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("remote_control_phone", Context.MODE_PRIVATE);
        boolean on = sp.getBoolean("shake_feedback", true);

        if (on && handleVibrator(ctx)) {
            mVibrator.vibrate(50);
        }
    }

    /**
     * The Vibrator service is looked up once and kept in a static field for later calls.
     */
    private static boolean handleVibrator(Context context) {
        if (null == mVibrator) {
            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (mVibrator.hasVibrator()) {
            return true;
        } else {
            return false;
        }
    }

    public static void sendKey(Context context, Device connected, Direction dir){
        if(null != connected){
            int keyCode = toKeyCode(dir);
            // The ALI case vibrates and forwards every code, 0 included, to the SDK controller;
            // other types send through ControlManager only when the code is positive. A null
            // device sends nothing.
            switch (connected.type){
                case ALI:
                    vibrate(context);
                    ControllerFactory.getController(ControllerFactory.ControllerType.TYPE_YUNOS_SDK).onKeyPressed(keyCode);
                    break;

                default:
                    if(keyCode > 0) {
                        vibrate(context);
                        ControlManager.INSTANCE.getControlModel().send(keyCode);
                    }
                    break;
            }
        }
    }

}
