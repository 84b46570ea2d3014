/*
 * Asks a renderer for its mute state with the RenderingControl GetMute action and hands the reply
 * string to a MuteListener.
 */
package com.meizu.flyme.dlna.controlpoint.rendering;

import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class GetMuteAction extends BaseControlAction {

    /**
     * Optional. When null, both success and failure finish without any callback.
     */
    private MuteListener listener;

    public GetMuteAction(Device dev, MuteListener muteListener) {
        super(dev, "urn:schemas-upnp-org:service:RenderingControl:1", "GetMute");
        listener = muteListener;
    }

    public interface MuteListener {
        public void onMuteReceived(String mute);
    }

    /**
     * After the base class's failure handling, sends null to the listener through the same
     * inherited handler as the success path, so callers must treat null as no answer.
     */
    @Override
    public void fail(String description) {
        super.fail(description);
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onMuteReceived(null);
                }

            });
        }
    }

    @Override
    public void prepareArguments() {
        Action action = getAction();
        action.setArgumentValue("InstanceID", 0);
        // Only the Master channel of instance 0 is queried.
        action.setArgumentValue("Channel", "Master");
    }

    @Override
    public void notifySuccess() {
        Action action = getAction();
        // Read before posting so the Runnable captures a final copy. The device's string is passed
        // on as returned, not converted to a boolean.
        final String mute = action.getArgumentValue("CurrentMute");
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onMuteReceived(mute);
                }

            });
        }
    }

}
