/*
 * Sets the renderer's URI with empty metadata and, once that succeeds, sends Play at speed 1, so
 * the callback hears success only after both requests succeed.
 */
package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class PlayFallbackAction extends SetAVTransportUriAction {

    public PlayFallbackAction(Device device, String url, ActionCallback callback) {
        super(device, url, callback);
    }

    @Override
    public void notifySuccess() {
        // Runs inside run on the same thread; any failure here goes through the base fail, just
        // like a failed SetAVTransportURI.
        Action playAction = findAction(getDevice(), "urn:schemas-upnp-org:service:AVTransport:1", "Play");
        if (playAction == null) {
            super.fail("play action is null");
        } else {
            playAction.setArgumentValue("InstanceID", "0");
            playAction.setArgumentValue("Speed", "1");
            boolean isSuccess = playAction.postControlAction();
            if (isSuccess) {
                super.notifySuccess();
            } else {
                super.fail(playAction.getStatus().getDescription());
            }
        }
    }
}
