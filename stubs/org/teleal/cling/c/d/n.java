// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): RemoteDeviceIdentity.
package org.teleal.cling.c.d;

import java.net.URL;

public interface n extends e {
    /** getDescriptorURL */
    URL c();
}
