/*
 * Narrows incoming remote-control commands down to IME messages and turns each one into either a
 * show callback carrying the parsed message or a hidden callback. Subclasses must implement
 * onImeMessage, while onImeHidden does nothing and acceptsIme returns false by default. Raw
 * ByteBuffer receipts are ignored.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrol.entity.Command;
import com.meizu.flyme.remotecontrol.entity.CommandPair;
import com.meizu.flyme.remotecontrol.entity.IMEMessage;
import com.meizu.flyme.remotecontrolphone.callback.ReceiveListener;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.nio.ByteBuffer;

public abstract class ImeReceiver implements ReceiveListener {
    abstract void onImeMessage(IMEMessage message);

    public void onImeHidden() {}

    public boolean acceptsIme() {
        return false;
    }

    /**
     * Non-IME commands, empty action strings and JSON for which parseObject returns null are
     * dropped without any callback.
     */
    private void handleCommand(CommandPair commandPair) {
        if(commandPair.getCommand() == Command.IME){
            String jsonString = commandPair.getAction();
            if(!TextUtils.isEmpty(jsonString)){
                IMEMessage message = IMEMessage.parseObject(jsonString);
                if(message != null){
                    LogUtils.v(" WebSocketControlImpl parse keyboard isShow : " + message.isShow());
                    if(message.isShow() ){
                        onImeMessage(message);
                    }else{
                        onImeHidden();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(CommandPair cp) {
        handleCommand(cp);
    }

    @Override
    public void onReceive(ByteBuffer bb) {

    }
}
