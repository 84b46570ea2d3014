/*
 * Sends an AVTransport Pause for instance 0 and reports the result through the given callback on
 * the constructing thread.
 */
package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class PauseAction extends BaseControlAction {

    public PauseAction(Device device, ActionCallback callback) {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "Pause", callback);
    }

    @Override
    public void prepareArguments() {
        Action action = getAction();
        action.setArgumentValue("InstanceID", 0);
    }

}
