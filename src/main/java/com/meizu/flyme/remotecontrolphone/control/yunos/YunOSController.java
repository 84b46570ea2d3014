/*
 * Implements the Controller key-press callback with an empty body, so every key code passed here
 * is ignored.
 */
package com.meizu.flyme.remotecontrolphone.control.yunos;

import com.meizu.flyme.remotecontrolphone.control.Controller;

/**
 * YunOS 阿里云的控制指令，待开发
 */
public class YunOSController implements Controller {

    @Override
    public void onKeyPressed(int keyCode) {

    }
}
