/*
 * Controls the current device with short text commands over UDP. connect opens a socket on local
 * port 1980 and sends a connection request to the device. A separate thread resends the request
 * once after 500 ms, while connect waits up to 2 seconds for an accept reply. The reply's source
 * port becomes the target port for later keys. If no accept arrives, a second socket is bound on
 * mPort instead. send maps each key code to a command string and hands it to sendByADB on the
 * executor, which uses whichever socket is open.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CocaaControlImpl
  implements Controllable
{
  /**
   * connect opens this only when the handshake is not accepted; sendByADB prefers it over
   * httpSocket.
   */
  private DatagramSocket adbSocket;
  private DatagramSocket httpSocket;
  /**
   * Receive buffer for the handshake reply; a longer reply is cut to 1024 bytes.
   */
  private byte[] mDATA = new byte[1024];
  private ExecutorService mExecutorService;
  private String mIP = "";
  /**
   * The connection request packet, kept so sendByHttp can resend it.
   */
  private DatagramPacket mPacket;
  /**
   * Starts as 5555 and is overwritten by the source port of any received handshake reply. That
   * port is then the key destination and, after a failed handshake, the local port adbSocket binds
   * to.
   */
  private int mPort = 5555;

  private boolean connectByHTTP()
  {
    boolean accepted = false;
    // An existing httpSocket means a handshake already ran, so this returns false without sending
    // again.
    if (this.httpSocket != null)
      return accepted;
    try
    {
      this.httpSocket = new DatagramSocket(1980);
      // 0 is not a listed key code, so convertToMessage returns the connection request string.
      String request = convertToMessage(0);
      if (!TextUtils.isEmpty(request))
      {
        // The ByteBuffer copy yields the same bytes as getBytes, in the platform default charset.
        ByteBuffer buffer = ByteBuffer.allocate(request.getBytes().length);
        buffer.put(request.getBytes(), 0, request.getBytes().length);
        byte[] bytes = buffer.array();
        int length = bytes.length;
        Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
        if ((device != null) && (device.ip != null))
        {
          this.mPacket = new DatagramPacket(bytes, length, device.ip, 1980);
          try
          {
            if (this.httpSocket != null)
              this.httpSocket.send(this.mPacket);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    catch (SocketException e)
    {
      e.printStackTrace();
    }
    // sends the connection request again after a short delay
    new Thread()
    {
      @Override
      public void run()
      {
        // Runs on its own thread so the 500 ms wait overlaps the blocking receive below. It reads
        // httpSocket and mPacket only when it wakes.
        CocaaControlImpl.sendByHttp(CocaaControlImpl.this, 500L);
      }
    }
    .start();
    if (this.httpSocket != null)
    {
      DatagramPacket response = new DatagramPacket(this.mDATA, this.mDATA.length);
      try
      {
        // If nothing arrives within 2000 ms, SocketTimeoutException, an IOException, is caught
        // below. That leaves the socket open and the result false.
        this.httpSocket.setSoTimeout(2000);
        this.httpSocket.receive(response);
        byte[] data = response.getData();
        // Taken from every reply, accepted or not.
        this.mPort = response.getPort();
        String reply = new String(data, 0, response.getLength());
        // Only this exact reply counts. Any other text closes and clears httpSocket, so a later
        // connect can run the handshake again.
        if ((!TextUtils.isEmpty(reply)) && (reply.equals("@str:response=accepted;")))
        {
          accepted = true;
        }
        else if (this.httpSocket != null)
        {
          this.httpSocket.close();
          this.httpSocket = null;
        }
      }
      catch (SocketException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return accepted;
  }

  private static String convertToMessage(int keycode)
  {
    // Cases follow Android KeyEvent numbering. 26 (POWER) falls out of the switch to the power
    // command below, and every unlisted code, 0 included, gets the connection request.
    switch (keycode)
    {
    default:
      return "@str:service=SkyRemoteCtrl;client=SKY;command=CONREQ;";
    case 23:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_CENTER;";
    case 19:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_UP;";
    case 20:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_DOWN;";
    case 21:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_LEFT;";
    case 22:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_RIGHT;";
    case 82:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_MENU;";
    case 3:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_HOME;";
    case 4:
      return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_BACK;";
    case 26:
    }
    return "@str:action=SKY_COMMAND_INPUT_KEY_PRESS;type=input;params=SKY_KEY_POWER;";
  }

  /**
   * Sends to the device on impl.mPort through adbSocket, or through httpSocket when adbSocket is
   * not open. Does nothing if the message is empty, there is no current device, or neither socket
   * is open.
   */
  static void sendByADB(CocaaControlImpl impl, String message)
  {
    if (TextUtils.isEmpty(message))
      return;
    ByteBuffer buffer = ByteBuffer.allocate(message.getBytes().length);
    buffer.put(message.getBytes(), 0, message.getBytes().length);
    byte[] bytes = buffer.array();
    int length = bytes.length;
    Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    if ((device == null) || (device.ip == null))
      return;
    DatagramPacket packet = new DatagramPacket(bytes, length, device.ip, impl.mPort);
    try
    {
      // adbSocket exists only after a failed handshake, so after an accepted one, keys go out
      // through httpSocket.
      DatagramSocket socket = impl.adbSocket != null ? impl.adbSocket : impl.httpSocket;
      if (socket != null)
        socket.send(packet);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  static void sendByHttp(CocaaControlImpl impl, long delayMillis)
  {
    try
    {
      // Blocks the calling thread for the delay; an interrupt skips the resend.
      Thread.sleep(delayMillis);
      if (impl.httpSocket != null)
        impl.httpSocket.send(impl.mPacket);
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public final void close()
  {
    // Clearing both sockets lets connectByHTTP run a full handshake again on the next connect.
    if (this.adbSocket != null)
    {
      this.adbSocket.close();
      this.adbSocket = null;
    }
    if (this.httpSocket != null)
    {
      this.httpSocket.close();
      this.httpSocket = null;
    }
  }

  @Override
  public final boolean connect()
  {
    boolean connected = false;
    Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    if ((device != null) && (device.ip != null))
    {
      this.mIP = device.ip.getHostAddress();
      // Created before the handshake, so send can queue keys even when connect returns false.
      this.mExecutorService = Executors.newCachedThreadPool();
      boolean httpConnected = connectByHTTP();
      if (!httpConnected)
      {
        try
        {
          // Binds locally on mPort, which may now hold the port the device replied from.
          this.adbSocket = new DatagramSocket(this.mPort);
        }
        catch (SocketException e)
        {
          e.printStackTrace();
          // A bind failure returns false, as does a handshake that was not accepted.
          return connected;
        }
      }
      connected = httpConnected;
    }
    return connected;
  }

  @Override
  public final boolean isCurrentIPConnect(Device device)
  {
    // Compares with the address saved by connect; close does not reset it.
    return device != null && device.ip != null && this.mIP.equals(device.ip.getHostAddress());
  }

  @Override
  public final void send(final int keycode)
  {
    // A missing or shut-down executor drops the key.
    if (this.mExecutorService == null || this.mExecutorService.isShutdown())
      return;
    this.mExecutorService.execute(new Runnable()
    {
      @Override
      public void run()
      {
        CocaaControlImpl.sendByADB(CocaaControlImpl.this, convertToMessage(keycode));
      }
    });
  }

  @Override
  public void send(int keycode, int action)
  {
    send(keycode);
  }
}
