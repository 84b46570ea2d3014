// Stands in for CyberLink for Java (org.cybergarage.upnp, not served by any registry): UPnPStatus,
// the outcome of the last control action (error code and description).
package org.cybergarage.upnp;

public class UPnPStatus {
    private final String description;

    UPnPStatus(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
