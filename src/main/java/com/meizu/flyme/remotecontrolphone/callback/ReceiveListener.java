/*
 * Callback for incoming data, delivered either as a raw byte buffer or as a command pair.
 */
package com.meizu.flyme.remotecontrolphone.callback;

import com.meizu.flyme.remotecontrol.entity.CommandPair;

import java.nio.ByteBuffer;

public interface ReceiveListener {
    void onReceive(ByteBuffer data);

    void onReceive(CommandPair pair);
}
