// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): LocalDevice.
package org.teleal.cling.c.d;

public abstract class h extends c {
}
