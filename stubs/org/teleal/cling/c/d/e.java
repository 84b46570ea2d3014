// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): DeviceIdentity.
package org.teleal.cling.c.d;

public interface e {
}
