/*
 * Sends AVTransport Play at speed 1 for instance 0. Unlike its base class, it reports only success
 * to the callback, and it does so directly.
 */
package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class PlayAction extends BaseControlAction {

    public PlayAction(Device device, ActionCallback callback) {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "Play", callback);
    }

    @Override
    public void fail(String msg) {
        logFailure(msg);
    }

    @Override
    public void prepareArguments() {
        Action action = this.getAction();
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Speed", "1");
    }

    @Override
    public void notifySuccess() {
        // Called on run's thread, not posted through the handler.
        if (callback != null) {
            callback.success();
        }
    }
}
