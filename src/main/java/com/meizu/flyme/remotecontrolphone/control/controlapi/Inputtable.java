/*
 * Declares what an input connection offers on top of Connecttable: outgoing text, bytes, keyboard
 * and paired commands, pings, and a ReceiveListener callback.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrolphone.callback.ReceiveListener;
import com.meizu.flyme.remotecontrolphone.control.Connecttable;

/**
 * 输入接口
 */
public interface Inputtable extends Connecttable {

    void send(String text);

    void send(byte[] data, int offset, int length);

    /**
     * 发送本地键盘
     * @param command key
     */
    void sendBoardCommand(int command);

    void sendCommand(CommandPair commandPair);

    void setReceiveCallbacks(ReceiveListener callbacks);

    void sendPing();
}
