/*
 * Fetches the body of a URL with HTTP GET and returns it as text for 2xx responses, or null for
 * any other status. When the shared ConfigType.baseDir value is set, the request goes through a
 * client from the proxy factory, built for the host and port parsed from that value. Otherwise a
 * DefaultHttpClient is used. The connection and socket timeouts both take the given milliseconds.
 * The client's connection manager is shut down after every call, whether it succeeds or fails.
 */
package com.renmevex.autoconfig.helper;

import android.text.TextUtils;

import com.renmevex.autoconfig.control.ConfigType;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class NetworkHelper {

	public NetworkHelper() {
	}

	public static String fetchContent(String path, int timeOutMillisecond) throws Exception {
		HttpClient httpClient;
		if (TextUtils.isEmpty(ConfigType.baseDir)) {
			httpClient = new DefaultHttpClient();
		} else {
			// value has the form "host,port"
			int pos = ConfigType.baseDir.indexOf(",");
			String ip = ConfigType.baseDir.substring(0, pos);
			// Without a comma, indexOf returns -1 and substring throws. A non-numeric port throws
			// NumberFormatException. Both exceptions reach the caller.
			int port = Integer.valueOf(ConfigType.baseDir.substring(pos + 1));
			httpClient = com.proxy.http.ProxyClientFactory.getInstance().createClient(ip, port);
		}
		HttpParams httpParams = httpClient.getParams();
		httpParams.setParameter("http.connection.timeout", timeOutMillisecond);
		httpParams.setParameter("http.socket.timeout", timeOutMillisecond);
		DebugLog.debugFormat("autoconfig debug", "[NetworkHelper] path:", path);
		HttpGet httpGet = new HttpGet(path);
		httpGet.setHeader("Content-Type", "text/json");
		HttpResponse httpResponse = null;
		try {
		// The finally block shuts the connection manager down after the body has been read or an
		// exception has been thrown, so each call uses a fresh client.
		httpResponse = httpClient.execute(httpGet);
		int status = httpResponse.getStatusLine().getStatusCode();
		if (status >= 200 && status < 300) {
			InputStream inputStream = httpResponse.getEntity().getContent();
			String jsonText = StreamUtils.readText(inputStream);
			return jsonText;
		} else {
			DebugLog.error("autoconfig debug", (new StringBuilder(
					"[NetworkHelper] ServiceException. statusCode:")).append(status)
			.toString());
			return null;
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
