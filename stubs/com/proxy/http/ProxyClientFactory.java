// Stands in for an unpublished proxy HTTP client library (com.proxy.http): an Apache HttpClient that goes
// through the HTTP proxy at ip:port.
package com.proxy.http;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxyClientFactory {
    private static final ProxyClientFactory INSTANCE = new ProxyClientFactory();

    public static ProxyClientFactory getInstance() {
        return INSTANCE;
    }

    public HttpClient createClient(String ip, int port) {
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(ip, port));
        return client;
    }
}
