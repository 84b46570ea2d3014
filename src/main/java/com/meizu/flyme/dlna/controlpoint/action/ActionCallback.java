/*
 * Receives a control action's outcome: success, or failure with a message.
 */
package com.meizu.flyme.dlna.controlpoint.action;

public interface ActionCallback {

    void success();

    void failure(String msg);

}
