// Stands in for CyberLink for Java (org.cybergarage.upnp, not served by any registry): EventListener.
package org.cybergarage.upnp.event;

public interface EventListener {
    void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
