/*
 * Sends keys to the current device as HTTP GET requests on port 8899, with the raw key code as the
 * key query parameter. connect probes the same endpoint with key 0. Only on a 200 reply does it
 * keep the address and create the executor that send needs. close clears the address and stops the
 * executor.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HaiMeiDiControlImpl
  implements Controllable
{
  private ExecutorService mExecutorService;
  private String mIP = "";

  @Override
  public final void close()
  {
    this.mIP = "";
    if (this.mExecutorService != null && !this.mExecutorService.isShutdown())
      this.mExecutorService.shutdownNow();
  }

  @Override
  public final boolean connect()
  {
    Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    if ((device == null) || (device.ip == null))
      return false;
    this.mIP = device.ip.getHostAddress();
    if (TextUtils.isEmpty(this.mIP))
      return false;
    try
    {
      HttpURLConnection connection = (HttpURLConnection)new URL(String.format("http://%s:8899/send?key=%s", new Object[] { this.mIP, "0" })).openConnection();
      // getResponseCode performs the request. Any status other than 200, or an exception, falls
      // through to clearing mIP.
      if (connection.getResponseCode() == 200)
      {
        this.mExecutorService = Executors.newCachedThreadPool();
        return true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Clearing the address keeps isCurrentIPConnect false after a failed connect.
    this.mIP = "";
    return false;
  }

  @Override
  public final boolean isCurrentIPConnect(Device device)
  {
    if ((TextUtils.isEmpty(this.mIP)) || (device == null) || (device.ip == null))
      return false;
    return this.mIP.equals(device.ip.getHostAddress());
  }

  @Override
  public final void send(final int keycode)
  {
    // The address is read again at send time, so a press goes to whichever device is current then,
    // which need not match mIP.
    final Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    if ((device == null) || (device.ip == null) || (this.mExecutorService == null))
      return;
    this.mExecutorService.execute(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // keycode is sent unmapped; for example, 24 becomes key=24.
          HttpURLConnection connection = (HttpURLConnection)new URL(String.format("http://%s:8899/send?key=%s", new Object[] { device.ip.getHostAddress(), Integer.valueOf(keycode) })).openConnection();
          try
          {
            // Reading the response code is what issues the request; the response body is ignored.
            connection.getResponseCode();
          }
          finally
          {
            connection.disconnect();
          }
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public void send(int keycode, int action)
  {
    send(keycode);
  }
}
