// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): Registry.
package org.teleal.cling.e;

import java.util.Collection;

public interface d {
    /** addListener */
    void a(a_2 listener);

    /** removeListener */
    void b(a_2 listener);

    /** getDevices */
    Collection<org.teleal.cling.c.d.c> c();
}
