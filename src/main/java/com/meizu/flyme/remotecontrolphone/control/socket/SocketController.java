/*
 * Implements the Controller key-press callback with an empty body, so every key code passed here
 * is ignored.
 */
package com.meizu.flyme.remotecontrolphone.control.socket;

import com.meizu.flyme.remotecontrolphone.control.Controller;

/**
 * 通过socket发送控制指令，尚未实现
 */
public class SocketController implements Controller {

    @Override
    public void onKeyPressed(int keyCode) {

    }
}
