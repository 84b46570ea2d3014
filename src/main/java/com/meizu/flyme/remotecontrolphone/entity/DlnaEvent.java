/*
 * Carries one success flag for a DLNA-related event.
 */
package com.meizu.flyme.remotecontrolphone.entity;

public class DlnaEvent {
    public boolean success;

    public DlnaEvent(boolean success) {
        this.success = success;
    }
}
