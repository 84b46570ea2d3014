/*
 * Declares a two-step activation contract: start activating, then ask whether activation is
 * complete.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

public interface Activatable {

    void startActivate();
    boolean isActivated();
}
