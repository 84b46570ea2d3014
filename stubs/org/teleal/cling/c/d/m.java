// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): RemoteDevice.
package org.teleal.cling.c.d;

public abstract class m extends c {
    /** getDisplayString */
    public abstract String p();
}
