/*
 * Callback for a socket's lifecycle: start, connection to an address, error and disconnection.
 */
package com.meizu.flyme.remotecontrolphone.callback;

import java.net.InetSocketAddress;

public interface SocketListener {
    void onStart();

    void onConnected(InetSocketAddress address);

    void onError();

    void onDisconnected();
}
