/*
 * Drives the current device through SOAP requests on port 49152. The static connect checks
 * reachability by fetching description.xml, and the instance connect uses that check to decide
 * whether to keep the address and create the executor. Each send maps the key code to an action
 * name. It then posts a SOAP envelope naming that action on an executor thread, ignoring the reply
 * and any failure.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HaierControlImpl
  implements Controllable
{
  private ExecutorService mExecutorService;
  private String mIP = "";

  /**
   * Returns true only for a 200 reply, with 2 s allowed to connect and 1 s to read. A missing
   * address or any exception gives false. Needs no instance.
   */
  public static boolean connect(Device device)
  {
    if ((device != null) && (device.ip != null))
    {
      if (TextUtils.isEmpty(device.ip.getHostAddress()))
        return false;
      String url = String.format("http://%s:49152/description.xml", new Object[] { device.ip.getHostAddress() });
      try
      {
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(1000);
        boolean reachable = connection.getResponseCode() == 200;
        connection.disconnect();
        return reachable;
      }
      catch (Exception ignored)
      {
      }
    }
    return false;
  }

  /**
   * Cases follow Android KeyEvent numbering. 26 (POWER) falls out of the switch to "Power", and
   * unlisted codes give "".
   */
  private static String convertToMessage(int keycode)
  {
    switch (keycode)
    {
    default:
      return "";
    case 23:
      return "Enter";
    case 19:
      return "Up";
    case 20:
      return "Down";
    case 21:
      return "Left";
    case 22:
      return "Right";
    case 82:
      return "Menu";
    case 3:
      return "Home";
    case 4:
      return "Back";
    case 24:
      return "VolumePlus";
    case 25:
      return "VolumeMinus";
    case 26:
    }
    return "Power";
  }

  @Override
  public final void close()
  {
    // shutdownNow drops queued presses and interrupts running ones; only another connect creates a
    // new pool.
    if (this.mExecutorService != null && !this.mExecutorService.isShutdown())
      this.mExecutorService.shutdownNow();
    this.mIP = "";
  }

  @Override
  public final boolean connect()
  {
    Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    // The static connect already rejects a null device or address, so the dereference below runs
    // only when both are present.
    if (!connect(device))
      return false;
    this.mIP = device.ip.getHostAddress();
    // Created only after the probe succeeds; send returns early without it.
    this.mExecutorService = Executors.newCachedThreadPool();
    return true;
  }

  @Override
  public final boolean isCurrentIPConnect(Device device)
  {
    // mIP starts as "" and close resets it to "", so after close this no longer matches the last
    // connected device.
    return (this.mIP != null) && (device != null) && (device.ip != null) && (this.mIP.equals(device.ip.getHostAddress()));
  }

  @Override
  public final void send(final int keycode)
  {
    Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
    if ((device == null) || (device.ip == null) || (this.mExecutorService == null))
      return;
    // The URL is built on the caller's thread from the device that is current at that moment.
    final String url = String.format("http://%s:49152/upnp/control/tvcontrol1", new Object[] { device.ip.getHostAddress() });
    this.mExecutorService.execute(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          // posts a UPnP SOAP action named after the key
          HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
          connection.setRequestMethod("POST");
          connection.setDoOutput(true);
          // A chunk length of 0 lets HttpURLConnection pick its default chunk size, so the body
          // length need not be known in advance.
          connection.setChunkedStreamingMode(0);
          // The Soapaction header and the body element carry the same action name; for example,
          // keycode 24 gives "VolumePlus" in both.
          connection.setRequestProperty("Soapaction", String.format("\"urn:babao-com:service:tvcontrol:1#%s\"", new Object[] { HaierControlImpl.convertToMessage(keycode) }));
          connection.setRequestProperty("Content-type", "text/xml;charset=\"utf-8\"");
          OutputStream outputStream = connection.getOutputStream();
          BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
          writer.write(String.format("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:%s xmlns:u=\"urn:babao-com:service:tvcontrol:1\"/></s:Body></s:Envelope>", new Object[] { HaierControlImpl.convertToMessage(keycode) }));
          writer.flush();
          writer.close();
          outputStream.close();
          connection.disconnect();
          return;
        }
        catch (Exception ignored)
        {
        }
      }
    });
  }

  @Override
  public void send(int keycode, int action)
  {
    // The action argument is ignored.
    send(keycode);
  }
}
