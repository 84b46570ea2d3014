/*
 * Requests the Master channel's volume bounds with the RenderingControl GetVolumeDBRange action
 * and passes the min and max to a VolumeRangeListener through the inherited handler.
 */
package com.meizu.flyme.dlna.controlpoint.rendering;

import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;
import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class GetVolumeRangeAction extends BaseControlAction {

    private VolumeRangeListener listener;

    public GetVolumeRangeAction(Device dev, VolumeRangeListener volumeRangeListener) {
        super(dev, "urn:schemas-upnp-org:service:RenderingControl:1", "GetVolumeDBRange");
        listener = volumeRangeListener;
    }

    public interface VolumeRangeListener {
        public void onRangeReceived(int min, int max);
    }

    /**
     * On failure the listener gets the fixed range 0 to 100 instead of an error marker, so it
     * always receives bounds to work with.
     */
    @Override
    public void fail(String description) {
        super.fail(description);
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onRangeReceived(0, 100);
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
        // Both bounds are read from the MinValue and MaxValue output arguments before posting, so
        // the Runnable captures final copies.
        final int min = action.getArgumentIntegerValue("MinValue");
        final int max = action.getArgumentIntegerValue("MaxValue");
        if (listener != null) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onRangeReceived(min, max);
                }

            });
        }
    }

}
