/*
 * Sends a RenderingControl SetVolume request for the Master channel of instance 0. The result is
 * reported through the ActionCallback given to the base class.
 */
package com.meizu.flyme.dlna.controlpoint.rendering;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class SetVolumeAction extends BaseControlAction {

    /**
     * Sent as the DesiredVolume argument as given. This class does not clamp it to any range.
     */
    private int volume;

    public SetVolumeAction(Device dev, int deviceVolume, ActionCallback callback) {
        super(dev, "urn:schemas-upnp-org:service:RenderingControl:1", "SetVolume", callback);
        volume = deviceVolume;
    }

    @Override
    public void prepareArguments() {
        Action action = getAction();
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Channel", "Master");
        action.setArgumentValue("DesiredVolume", volume);
    }

}
