// Stands in for CyberLink for Java's std package (org.cybergarage.upnp.std.av.controller, not served by
// any registry): MediaController, a ControlPoint for media renderers and servers.
package org.cybergarage.upnp.std.av.controller;

import org.cybergarage.upnp.ControlPoint;

public class MediaController extends ControlPoint {
    private boolean nmprMode;

    /** NMPR (DLNA guidelines) mode; the searches here are the same either way. */
    public void setNMPRMode(boolean flag) {
        nmprMode = flag;
    }
}
