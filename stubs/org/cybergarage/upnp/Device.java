// Stands in for CyberLink for Java (org.cybergarage.upnp, not served by any registry): Device, a root
// device read from the description at the LOCATION of its SSDP answer.
package org.cybergarage.upnp;

import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class Device {
    private final Element deviceNode;
    private final URL baseUrl;
    private final List<Service> services = new ArrayList<>();
    private volatile SSDPPacket ssdpPacket;

    Device(Element root, URL location, SSDPPacket packet) throws Exception {
        String base = text(root, "URLBase");
        this.baseUrl = base.isEmpty() ? location : new URL(base);
        this.deviceNode = child(root, "device");
        this.ssdpPacket = packet;
        for (Element service : children(child(deviceNode, "serviceList"), "service")) {
            services.add(new Service(this, service));
        }
    }

    /** Fetches and parses the description; null when it can't be had. */
    static Device load(String location, SSDPPacket packet) {
        try {
            URL url = new URL(location);
            Element root = fetch(url, null, null).getDocumentElement();
            return new Device(root, url, packet);
        } catch (Exception e) {
            return null;
        }
    }

    public String getDeviceType() {
        return text(deviceNode, "deviceType");
    }

    public String getFriendlyName() {
        return text(deviceNode, "friendlyName");
    }

    public String getManufacture() {
        return text(deviceNode, "manufacturer");
    }

    public String getUDN() {
        return text(deviceNode, "UDN");
    }

    public Element getDeviceNode() {
        return deviceNode;
    }

    public SSDPPacket getSSDPPacket() {
        return ssdpPacket;
    }

    void setSSDPPacket(SSDPPacket packet) {
        this.ssdpPacket = packet;
    }

    /** The service whose type or id is the name. */
    public Service getService(String name) {
        for (Service service : services) {
            if (name.equals(service.getServiceType()) || name.equals(service.getServiceID())) {
                return service;
            }
        }
        return null;
    }

    URL getAbsoluteURL(String path) throws Exception {
        return new URL(baseUrl, path);
    }

    /** GET (body null) or POST an XML document; a non-2xx answer still parses its body (SOAP faults). */
    static Document fetch(URL url, String body, String soapAction) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            conn.setRequestProperty("SOAPACTION", soapAction);
            conn.getOutputStream().write(body.getBytes("UTF-8"));
        }
        int code = conn.getResponseCode();
        InputStream in = code < 300 ? conn.getInputStream() : conn.getErrorStream();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            doc.setUserData("status", code, null);
            return doc;
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    static String localName(Node node) {
        String name = node.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && (name == null || name.equals(localName(n)))) {
                    list.add((Element) n);
                }
            }
        }
        return list;
    }

    static Element child(Element parent, String name) {
        List<Element> list = children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }
}
