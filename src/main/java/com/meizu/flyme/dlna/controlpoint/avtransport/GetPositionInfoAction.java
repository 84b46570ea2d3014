/*
 * Asks an AVTransport renderer for the playback position of instance 0 and hands the AbsTime and
 * TrackDuration strings to a PositionListener on the constructing thread. No ActionCallback is
 * passed, so failures are only logged.
 */
package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;

import org.cybergarage.upnp.Device;

public class GetPositionInfoAction extends BaseControlAction {

    private PositionListener listener;

    public GetPositionInfoAction(Device device, PositionListener listener) {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "GetPositionInfo");
        this.listener = listener;
    }

    @Override
    public void prepareArguments() {
        getAction().setArgumentValue("InstanceID", "0");
    }

    @Override
    public void notifySuccess() {
        // Output arguments are read here, on run's thread, right after the response has filled the
        // action.
        final String absTime = getAction().getArgumentValue("AbsTime");
        final String duration = getAction().getArgumentValue("TrackDuration");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPositionInfo(absTime, duration);
                }
            });
        }
    }

    public interface PositionListener {
        void onPositionInfo(String absTime, String duration);
    }
}
