// Stands in for CyberLink for Java (org.cybergarage.upnp, not served by any registry): Action, a SOAP
// control request with the arguments its SCPD names; the reply's out arguments are read back.
package org.cybergarage.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Service service;
    private final String name;
    /** name -> value of every argument, in the SCPD's order; in-arguments are sent. */
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, Boolean> inputs = new LinkedHashMap<>();
    private UPnPStatus status = new UPnPStatus("");

    Action(Service service, Element actionNode) {
        this.service = service;
        this.name = Device.text(actionNode, "name");
        for (Element arg : Device.children(Device.child(actionNode, "argumentList"), "argument")) {
            String argName = Device.text(arg, "name");
            values.put(argName, "");
            inputs.put(argName, "in".equalsIgnoreCase(Device.text(arg, "direction")));
        }
    }

    public synchronized void setArgumentValue(String name, String value) {
        if (values.containsKey(name)) {
            values.put(name, value == null ? "" : value);
        }
    }

    public void setArgumentValue(String name, int value) {
        setArgumentValue(name, Integer.toString(value));
    }

    public synchronized String getArgumentValue(String name) {
        return values.get(name);
    }

    public int getArgumentIntegerValue(String name) {
        try {
            return Integer.parseInt(getArgumentValue(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public UPnPStatus getStatus() {
        return status;
    }

    /** Posts the request; true on a 200 answer, whose out-arguments then hold the reply's values. */
    public synchronized boolean postControlAction() {
        String type = service.getServiceType();
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(name).append(" xmlns:u=\"").append(type).append("\">");
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (inputs.get(e.getKey())) {
                body.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                        .append("</").append(e.getKey()).append('>');
            }
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        try {
            Document doc = Device.fetch(service.getControlURL(), body.toString(),
                    "\"" + type + "#" + name + "\"");
            int code = (Integer) doc.getUserData("status");
            Element reply = Device.child(Device.child(doc.getDocumentElement(), "Body"), null);
            if (code == 200) {
                for (Element out : Device.children(reply, null)) {
                    setArgumentValue(Device.localName(out), out.getTextContent());
                }
                status = new UPnPStatus("OK");
                return true;
            }
            Element error = Device.child(Device.child(reply, "detail"), "UPnPError");
            String errorCode = Device.text(error, "errorCode");
            status = new UPnPStatus((errorCode.isEmpty() ? "HTTP " + code : errorCode) + " "
                    + Device.text(error, "errorDescription"));
        } catch (Exception e) {
            status = new UPnPStatus(String.valueOf(e));
        }
        return false;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
