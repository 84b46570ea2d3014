// Stands in for CyberLink for Java (org.cybergarage.upnp, not served by any registry): DeviceChangeListener.
package org.cybergarage.upnp.device;

import org.cybergarage.upnp.Device;

public interface DeviceChangeListener {
    void deviceAdded(Device dev);

    void deviceRemoved(Device dev);
}
