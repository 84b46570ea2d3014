/*
 * Asks a renderer for its Master-channel volume with the RenderingControl GetVolume action and
 * reports the integer to a VolumeListener through the inherited handler.
 */
package com.meizu.flyme.dlna.controlpoint.rendering;

import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class GetVolumeAction extends BaseControlAction {

    private VolumeListener listener;

    public GetVolumeAction(Device dev, VolumeListener volumeListener) {
        super(dev, "urn:schemas-upnp-org:service:RenderingControl:1", "GetVolume");
        listener = volumeListener;
    }

    public interface VolumeListener {
        public void onVolumeReceived(int volume);
    }

    /**
     * Failure is reported as -1 after the base handling, so listeners must check for that value
     * before using it as a volume.
     */
    @Override
    public void fail(String description) {
        super.fail(description);
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onVolumeReceived(-1);
                }

            });
        }
    }

    @Override
    public void prepareArguments() {
        Action action = getAction();
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Channel", "Master");
    }

    @Override
    public void notifySuccess() {
        Action action = getAction();
        // The library parses the CurrentVolume output argument into an int, which is captured as a
        // final copy for the posted Runnable.
        final int volume = action.getArgumentIntegerValue("CurrentVolume");
        // Without a listener the reply is read and discarded.
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onVolumeReceived(volume);
                }

            });
        }
    }

}
