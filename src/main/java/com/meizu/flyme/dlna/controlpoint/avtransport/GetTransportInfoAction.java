/*
 * Asks an AVTransport renderer for CurrentTransportState on instance 0 and posts the state string
 * to a TransportStateListener on the constructing thread. Without an ActionCallback, failures are
 * only logged.
 */
package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;

import org.cybergarage.upnp.Device;

public class GetTransportInfoAction extends BaseControlAction {

    private TransportStateListener listener;

    public GetTransportInfoAction(Device device, TransportStateListener listener) {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "GetTransportInfo");
        this.listener = listener;
    }

    @Override
    public void prepareArguments() {
        getAction().setArgumentValue("InstanceID", "0");
    }

    @Override
    public void notifySuccess() {
        // Read on run's thread after the response and then posted, so the listener never touches
        // the action.
        final String state = getAction().getArgumentValue("CurrentTransportState");
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTransportState(state);
                }
            });
        }
    }

    public interface TransportStateListener {
        void onTransportState(String state);
    }
}
