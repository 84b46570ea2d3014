// Stand-in for Cling 1.0 (org.teleal.cling, obfuscated names): ControlPoint.
package org.teleal.cling.b;

public interface a {
    /** search */
    void a();
}
