/*
 * Sends key presses through the Interface_transport client library. connect builds a fresh
 * transport, initializes it and connects to the current device's address. It creates the executor
 * only when both steps succeed. send maps each Android key code to a key name and passes it to the
 * transport on that executor. close disconnects and drops the transport but keeps mDevice, which
 * isCurrentIPConnect compares against.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import com.hisense.hs_demo_control.Interface_transport;
import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HisenControlImpl
  implements Controllable
{
  /**
   * Saved before the transport connects, so it holds the last device tried even when connect
   * fails.
   */
  private Device mDevice;
  private ExecutorService mExecutorService;
  Interface_transport mTransport = null;

  /**
   * 26 (POWER) falls out of the switch to "KEY_POWER"; unlisted codes give "", which send skips.
   */
  static String convertToMessage(int keycode)
  {
    switch (keycode)
    {
    default:
      return "";
    case 23:
      return "KEY_OK";
    case 3:
      return "KEY_HOME";
    case 4:
      return "KEY_RETURNS";
    case 24:
      return "KEY_VOLUMEUP";
    case 25:
      return "KEY_VOLUMEDOWN";
    case 19:
      return "KEY_UP";
    case 20:
      return "KEY_DOWN";
    case 21:
      return "KEY_LEFT";
    case 22:
      return "KEY_RIGHT";
    case 82:
      return "KEY_MENU";
    case 164:
      return "KEY_MUTE";
    case 7:
      return "KEY_0";
    case 8:
      return "KEY_1";
    case 9:
      return "KEY_2";
    case 10:
      return "KEY_3";
    case 11:
      return "KEY_4";
    case 12:
      return "KEY_5";
    case 13:
      return "KEY_6";
    case 14:
      return "KEY_7";
    case 15:
      return "KEY_8";
    case 16:
      return "KEY_9";
    case 26:
    }
    return "KEY_POWER";
  }

  static void send(HisenControlImpl impl, String command)
  {
    // Null before connect and after close, so a press queued across close is dropped here.
    if (impl.mTransport == null)
      return;
    try
    {
      // Any Throwable from the library is swallowed, so a failed press is not reported.
      impl.mTransport.send_keystr(2, 10, command, 0, 1, 0);
    }
    catch (Throwable ignored)
    {
    }
  }

  @Override
  public final void close()
  {
    if (this.mTransport == null)
      return;
    try
    {
      // Disconnect failures are swallowed so the transport reference is always cleared.
      this.mTransport.client_disconnect();
    }
    catch (Throwable ignored)
    {
    }
    this.mTransport = null;
  }

  @Override
  public final boolean connect()
  {
    boolean connected = false;
    // Replaces the previous transport reference on every call.
    this.mTransport = new Interface_transport();
    Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    if ((device == null) || (device.ip == null))
      return connected;
    this.mDevice = device;
    try
    {
      // init must succeed before client_connect is tried, and only a client_connect result of 0
      // counts as connected.
      if ((this.mTransport.init()) && (this.mTransport.client_connect(device.ip.getHostAddress()) == 0))
        connected = true;
      if (connected)
        this.mExecutorService = Executors.newCachedThreadPool();
    }
    catch (Throwable ignored)
    {
    }
    return connected;
  }

  @Override
  public final boolean isCurrentIPConnect(Device device)
  {
    if ((this.mDevice == null) || (this.mDevice.ip == null) || (device == null) || (device.ip == null))
      return false;
    return this.mDevice.ip.getHostAddress().equals(device.ip.getHostAddress());
  }

  @Override
  public final void send(final int keycode)
  {
    // The executor exists only after a successful connect.
    if (this.mExecutorService == null)
      return;
    this.mExecutorService.execute(new Runnable()
    {
      @Override
      public void run()
      {
        String command = HisenControlImpl.convertToMessage(keycode);
        if (!TextUtils.isEmpty(command))
          HisenControlImpl.send(HisenControlImpl.this, command);
      }
    });
  }

  @Override
  public void send(int keycode, int action)
  {
    send(keycode);
  }
}
