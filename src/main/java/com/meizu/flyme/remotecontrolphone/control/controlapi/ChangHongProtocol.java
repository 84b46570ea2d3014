/*
 * Holds one TCP socket and data stream to a device address on port 7766. connect is synchronized
 * and returns at once while the socket reports connected. On a fresh connection it writes a
 * greeting through send. send writes raw bytes and returns false instead of throwing.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ChangHongProtocol
{
  public DataOutputStream mDataStream;
  /**
   * The caller sets this before connect; an empty value is not checked here.
   */
  public String mIP = "";
  public Socket mSocket;

  public final boolean connect()
  {
    boolean connected;
    synchronized (this)
    {
      if (this.mSocket == null)
        this.mSocket = new Socket();
      if (this.mSocket.isConnected())
      {
        connected = true;
      }
      else
      {
        try
        {
          // Waits at most 3500 ms for the TCP handshake; a timeout lands in the catch below.
          this.mSocket.connect(new InetSocketAddress(this.mIP, 7766), 3500);
          try
          {
            this.mDataStream = new DataOutputStream(this.mSocket.getOutputStream());
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
          send("PHONE:PHONE_CONNECT=MI 4W已连接");
          connected = this.mSocket.isConnected();
        }
        catch (Exception e)
        {
          // Dropping the socket and stream makes the next connect build a new Socket rather than
          // reuse the failed one.
          this.mSocket = null;
          this.mDataStream = null;
          connected = false;
        }
      }
    }
    return connected;
  }

  public boolean send(String message)
  {
    if (this.mDataStream != null && this.mSocket != null && this.mSocket.isConnected())
    {
      try
      {
        // writeBytes sends the low byte of each char, so a command such as "65" goes out as the
        // two bytes for '6' and '5'.
        this.mDataStream.writeBytes(message);
        this.mDataStream.flush();
        return true;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return false;
  }
}
