/*
 * Contract for sending key codes to a connected device; connection handling is inherited from
 * Connecttable.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import com.meizu.flyme.remotecontrolphone.control.Connecttable;

public abstract interface Controllable extends Connecttable
{
  public abstract void send(int keycode);

  public abstract void send(int keycode, int action);
}
