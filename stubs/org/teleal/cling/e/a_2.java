// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): DefaultRegistryListener, whose
// callbacks do nothing unless overridden.
package org.teleal.cling.e;

import org.teleal.cling.c.d.h;
import org.teleal.cling.c.d.m;

public class a_2 {
    /** remoteDeviceDiscoveryStarted */
    public void a(d registry, m device) {
    }

    /** remoteDeviceDiscoveryFailed */
    public void a(d registry, m device, Exception ex) {
    }

    /** remoteDeviceAdded */
    public void b(d registry, m device) {
    }

    /** remoteDeviceRemoved */
    public void c(d registry, m device) {
    }

    /** localDeviceAdded */
    public void a(d registry, h device) {
    }
}
