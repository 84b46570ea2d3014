// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): Device.
package org.teleal.cling.c.d;

public abstract class c {
    /** getIdentity */
    public abstract e a();

    /** getDetails */
    public abstract d d();
}
