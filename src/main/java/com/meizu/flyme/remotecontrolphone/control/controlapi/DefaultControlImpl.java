/*
 * Placeholder controller: connect always succeeds and sends do nothing. isCurrentIPConnect always
 * returns false, so no device is ever treated as already connected.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import com.meizu.flyme.remotecontrolphone.entity.Device;

public class DefaultControlImpl
  implements Controllable
{
  @Override
  public void close()
  {
  }

  @Override
  public boolean connect()
  {
    return true;
  }

  @Override
  public boolean isCurrentIPConnect(Device device)
  {
    return false;
  }

  @Override
  public void send(int keycode)
  {
  }

  @Override
  public void send(int keycode, int action)
  {
    send(keycode);
  }
}
