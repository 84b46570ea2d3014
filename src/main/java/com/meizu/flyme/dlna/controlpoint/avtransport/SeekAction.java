package com.meizu.flyme.dlna.controlpoint.avtransport;

import com.meizu.flyme.dlna.controlpoint.action.ActionCallback;
import com.meizu.flyme.dlna.controlpoint.action.BaseControlAction;
import com.meizu.flyme.util.DLNAUtil;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;

public class SeekAction extends BaseControlAction {

    private int position;

    public SeekAction(Device device, int position, ActionCallback callback) {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "Seek", callback);
        this.position = position;
    }

    @Override
    public void prepareArguments() {
        Action action = getAction();
        action.setArgumentValue("InstanceID", "0");
        action.setArgumentValue("Unit", "ABS_TIME");

        // The same target string is used for both the ABS_TIME attempt and the REL_TIME attempt.
        String target = DLNAUtil.parseTimeToString(position);
        action.setArgumentValue("Target", target);
        // Tries ABS_TIME first. If the renderer rejects it, the seek is retried as REL_TIME, and
        // failure is reported only when both attempts fail.
        boolean isSupported = action.postControlAction();
        if (!isSupported) {
            action.setArgumentValue("Unit", "REL_TIME");
            action.setArgumentValue("Target", target);
            if (action.postControlAction()) {
                notifySuccess();
            } else {
                fail(action.getStatus().getDescription());
            }
        } else {
            notifySuccess();
        }
    }
}
