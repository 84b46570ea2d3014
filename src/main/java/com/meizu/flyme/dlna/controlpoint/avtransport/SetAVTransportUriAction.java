/*
 * Sends SetAVTransportURI for instance 0 with a media URI and its metadata, reporting through the
 * base callback. PlayFallbackAction extends it to follow up with Play.
 */
package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class SetAVTransportUriAction extends BaseControlAction {

    private String uri;
    /**
     * Sent as CurrentURIMetaData alongside the URI.
     */
    private String metaData;

    public SetAVTransportUriAction(Device device, String uri, ActionCallback callback) {
        // Form without metadata; CurrentURIMetaData is sent as an empty string.
        this(device, uri, "", callback);
    }

    public SetAVTransportUriAction(Device device, String uri, String metaData, ActionCallback callback) {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "SetAVTransportURI", callback);
        this.uri = uri;
        this.metaData = metaData;
    }

    @Override
    public void prepareArguments() {
        Action action = getAction();
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("CurrentURI", uri);
        action.setArgumentValue("CurrentURIMetaData", metaData);
    }
}
