// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): DeviceDetails.
package org.teleal.cling.c.d;

public interface d {
    /** getFriendlyName */
    String b();
}
