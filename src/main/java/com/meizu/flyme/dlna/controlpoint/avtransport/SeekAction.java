/*
 * Seeks an AVTransport renderer on instance 0 to a position converted to a time string by
 * DLNAUtil.parseTimeToString. It tries ABS_TIME units first and, through the overridden fail, once
 * more in REL_TIME.
 */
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

        // The same Target string is reused unchanged for the REL_TIME retry.
        String target = DLNAUtil.parseTimeToString(position);
        action.setArgumentValue("Target", target);
    }

    /**
     * run() posts the ABS_TIME seek. If the renderer rejects it, the seek is retried as REL_TIME, and
     * failure is reported only when both attempts fail.
     */
    @Override
    public void fail(String msg) {
        Action action = getAction();
        // Retries only while the action exists and Unit is still ABS_TIME. A missing device or
        // service goes straight to the base fail, and a failed retry reports its own status
        // description.
        if (action != null && "ABS_TIME".equals(action.getArgumentValue("Unit"))) {
            action.setArgumentValue("Unit", "REL_TIME");
            if (action.postControlAction()) {
                notifySuccess();
                return;
            }
            msg = action.getStatus().getDescription();
        }
        super.fail(msg);
    }
}
