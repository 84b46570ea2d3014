// Stands in for CyberLink for Java (org.cybergarage.upnp.ssdp, not served by any registry): SSDPPacket,
// one received SSDP message with the address it came from.
package org.cybergarage.upnp.ssdp;

public class SSDPPacket {
    private final String data;
    private final String remoteAddress;
    private final long timeStamp = System.currentTimeMillis();

    public SSDPPacket(String data, String remoteAddress) {
        this.data = data;
        this.remoteAddress = remoteAddress;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public boolean isSearchResponse() {
        return data.startsWith("HTTP/1.1 200");
    }

    /** Value of a header (case-insensitive name), or null. */
    public String getHeader(String name) {
        for (String line : data.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    /** The lease from CACHE-CONTROL: max-age (1800 s when absent) has run out. */
    public boolean isExpired() {
        int maxAge = 1800;
        String cache = getHeader("CACHE-CONTROL");
        if (cache != null && cache.contains("max-age=")) {
            try {
                maxAge = Integer.parseInt(cache.substring(cache.indexOf("max-age=") + 8).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return System.currentTimeMillis() > timeStamp + maxAge * 1000L;
    }
}
