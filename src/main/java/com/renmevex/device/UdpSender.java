package com.renmevex.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

class UdpSender {
    /**
     * One lazily created socket on an ephemeral port is shared by every send, so all packets leave
     * from the same local port.
     */
    private static DatagramSocket socket;

    /**
     * @param data      data to send
     * @param ipAddress ip adress to send
     * @param port      target port
     */
    public static void sendUdp(byte[] data, final String ipAddress,
                               final int port) throws IOException {
        if (socket == null) {
            socket = new DatagramSocket();
        }

        // send the packet.
        CalberioLogger.info("CalberioDevice","[INDEX] send heartbeat message. ip:" + ipAddress
                + ", port:" + port);
        // Failures to create the socket or to send reach the caller as IOException.
        socket.send(new DatagramPacket(data, data.length,
                new InetSocketAddress(ipAddress, port)));
    }
}
