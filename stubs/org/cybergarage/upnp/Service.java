// Stands in for CyberLink for Java (org.cybergarage.upnp, not served by any registry): Service, whose
// actions come from its SCPD, fetched on first use.
package org.cybergarage.upnp;

import org.w3c.dom.Element;

import java.net.URL;
import java.util.List;

public class Service {
    private final Device device;
    private final Element serviceNode;
    private List<Element> actionNodes;

    Service(Device device, Element serviceNode) {
        this.device = device;
        this.serviceNode = serviceNode;
    }

    public String getServiceType() {
        return Device.text(serviceNode, "serviceType");
    }

    public String getServiceID() {
        return Device.text(serviceNode, "serviceId");
    }

    URL getControlURL() throws Exception {
        return device.getAbsoluteURL(Device.text(serviceNode, "controlURL"));
    }

    /** A fresh action (no values set) named in the SCPD, or null. */
    public Action getAction(String name) {
        try {
            synchronized (this) {
                if (actionNodes == null) {
                    URL scpd = device.getAbsoluteURL(Device.text(serviceNode, "SCPDURL"));
                    Element root = Device.fetch(scpd, null, null).getDocumentElement();
                    actionNodes = Device.children(Device.child(root, "actionList"), "action");
                }
            }
        } catch (Exception e) {
            return null;
        }
        for (Element action : actionNodes) {
            if (name.equals(Device.text(action, "name"))) {
                return new Action(this, action);
            }
        }
        return null;
    }
}
