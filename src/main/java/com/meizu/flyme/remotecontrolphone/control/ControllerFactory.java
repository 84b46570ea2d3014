package com.meizu.flyme.remotecontrolphone.control;

import com.meizu.flyme.remotecontrolphone.control.yunos.YunOSController;

/**
 * The controller of a maker's SDK, made on first use.
 */
public class ControllerFactory {

    public enum ControllerType {
        TYPE_YUNOS_SDK
    }

    private static Controller yunosController;

    public static synchronized Controller getController(ControllerType type) {
        if (yunosController == null) {
            yunosController = new YunOSController();
        }
        return yunosController;
    }
}
