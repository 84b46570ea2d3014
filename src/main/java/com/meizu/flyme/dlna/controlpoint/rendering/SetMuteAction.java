/*
 * Sends a RenderingControl SetMute request for the Master channel of instance 0. The outcome is
 * reported through the ActionCallback given to the base class.
 */
package com.meizu.flyme.dlna.controlpoint.rendering;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class SetMuteAction extends BaseControlAction {

    /**
     * Sent as the DesiredMute argument unchanged. No conversion or validation happens here.
     */
    private String mute;

    public SetMuteAction(Device dev, String deviceMute, ActionCallback callback) {
        super(dev, "urn:schemas-upnp-org:service:RenderingControl:1", "SetMute", callback);
        mute = deviceMute;
    }

    @Override
    public void prepareArguments() {
        Action action = getAction();
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Channel", "Master");
        action.setArgumentValue("DesiredMute", mute);
    }

}
