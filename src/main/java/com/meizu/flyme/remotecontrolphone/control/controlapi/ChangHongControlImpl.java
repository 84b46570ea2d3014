/*
 * Sends remote key presses to the current device over one TCP connection that ChangHongProtocol
 * manages. connect reads the current device's address and opens the protocol connection. Only when
 * that succeeds does it create the executor, so send does nothing before a successful connect.
 * Each press is mapped to a numeric command string on an executor thread and written through the
 * shared protocol object. close tears down that object's socket and stream but keeps the object,
 * so its stored address survives.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ChangHongControlImpl implements Controllable
{
  /**
   * Every connect call creates a new one. close releases its stream and socket but leaves the
   * object and its mIP in place.
   */
  private ChangHongProtocol mProtocol = null;
  private Executor mExecutor = null;

  @Override
  public final void close()
  {
    if (this.mProtocol == null) return;
    ChangHongProtocol protocol = this.mProtocol;
    if (protocol.mDataStream != null)
    {
      try
      {
        protocol.mDataStream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      protocol.mDataStream = null;
    }
    if (protocol.mSocket != null)
    {
      try
      {
        protocol.mSocket.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      catch (Throwable ignored)
      {
      }
      protocol.mSocket = null;
    }
  }

  @Override
  public final boolean connect()
  {
    Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    this.mProtocol = new ChangHongProtocol();
    boolean connected = false;
    if (device != null && device.ip != null)
    {
      this.mProtocol.mIP = device.ip.getHostAddress();
      // An empty host address skips the connection attempt, so connected stays false.
      connected = !TextUtils.isEmpty(this.mProtocol.mIP) && this.mProtocol.connect();
    }
    // The executor exists only after a successful connect, and send checks for it before doing
    // anything.
    if (connected)
    {
      this.mExecutor = Executors.newCachedThreadPool();
      return true;
    }
    return false;
  }

  @Override
  public final boolean isCurrentIPConnect(Device device)
  {
    // Compares against the address stored at the last connect, which close does not clear.
    return this.mProtocol != null && device != null && device.ip != null
        && this.mProtocol.mIP.equals(device.ip.getHostAddress());
  }

  @Override
  public final void send(final int keycode)
  {
    if (this.mExecutor == null) return;
    if (this.mProtocol == null) return;
    this.mExecutor.execute(new Runnable()
    {
      @Override
      public void run()
      {
        // maps Android key codes to the TV's command codes
        String command;
        // Key codes follow Android KeyEvent numbering. For example, 19 (DPAD_UP) becomes "18", and
        // the digit keys 7..16 become "0".."9". Any other code yields "", and nothing is sent.
        switch (keycode)
        {
        case 3:
          command = "65";
          break;
        case 4:
          command = "24";
          break;
        case 7:
          command = "0";
          break;
        case 8:
          command = "1";
          break;
        case 9:
          command = "2";
          break;
        case 10:
          command = "3";
          break;
        case 11:
          command = "4";
          break;
        case 12:
          command = "5";
          break;
        case 13:
          command = "6";
          break;
        case 14:
          command = "7";
          break;
        case 15:
          command = "8";
          break;
        case 16:
          command = "9";
          break;
        case 19:
          command = "18";
          break;
        case 20:
          command = "19";
          break;
        case 21:
          command = "20";
          break;
        case 22:
          command = "21";
          break;
        case 23:
          command = "22";
          break;
        case 24:
          command = "25";
          break;
        case 25:
          command = "26";
          break;
        case 26:
          command = "10";
          break;
        case 82:
          command = "17";
          break;
        case 164:
          command = "11";
          break;
        default:
          command = "";
          break;
        }
        if (!TextUtils.isEmpty(command))
        {
          // Each press reconnects if needed. connect returns at once while the socket is
          // connected. When connecting or writing fails everything is closed, so the next press
          // starts fresh.
          if (!ChangHongControlImpl.this.mProtocol.connect()
              || !ChangHongControlImpl.this.mProtocol.send(command))
            ChangHongControlImpl.this.close();
        }
      }
    });
  }

  @Override
  public void send(int keycode, int action)
  {
    // The action argument is ignored, so every call sends the key once.
    send(keycode);
  }
}
