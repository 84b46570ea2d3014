/*
 * Sends AVTransport Stop for instance 0. The one-argument constructor passes no callback, so its
 * failures are only logged.
 */
package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;

import org.cybergarage.upnp.Device;

public class StopAction extends BaseControlAction {

    public StopAction(Device device) {
        this(device, null);
    }

    public StopAction(Device device, ActionCallback callback) {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "Stop", callback);
    }

    @Override
    public void prepareArguments() {
        getAction().setArgumentValue("InstanceID", "0");
    }
}
