// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): AndroidUpnpService, the binder
// of the UPnP service.
package org.teleal.cling.android;

public interface c {
    /** getRegistry */
    org.teleal.cling.e.d a();

    /** getControlPoint */
    org.teleal.cling.b.a b();
}
