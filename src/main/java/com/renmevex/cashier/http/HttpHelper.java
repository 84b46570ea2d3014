/*
 * Performs one blocking, form-encoded POST with a new Apache HttpClient per call and returns the
 * response body as text, using an empty string for any failure. HttpCenter calls it from pool
 * threads and treats an empty result as a failed request. The call can block up to the connect and
 * read timeouts, so callers run it off the UI thread.
 */
package com.renmevex.cashier.http;

import com.renmevex.cashier.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

final class HttpHelper {

	private static String readInputStream(InputStream inputStream) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "utf-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			// readLine strips line terminators, so the lines "ab" and "cd" come back as "abcd";
			// this is harmless for the JSON bodies parsed downstream.
			while ((line = reader.readLine()) != null) {
				sb.append(line);

			}
		} catch (IOException e) {

			e.printStackTrace();
			// Any text read before the error is discarded, so a partial body is treated as no
			// body.
			return "";
		}
		LogUtil.d("Get Data : " + sb.toString());
		return sb.toString();
	}

	/**
	 * 向服务端cp请求数据,等待服务端返回数据
	 * 
	 * @param cpServerUrl
	 *            <String> cp请求的url地址
	 * @param params
	 *            <Map<String,String>> 请求参数map
	 */
	public static String requestByHttpPost(String cpServerUrl,
			Map<String, String> params) {
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		HttpPost httpPost;
		InputStream inStream = null;;
		String data = "";
		
		// 传递参数
		HttpClient client = new DefaultHttpClient();// 建立客户端
		// The connect timeout and socket read timeout set below are each 10 s (10 * 1000 ms); the
		// read timeout limits each wait for data, not the whole exchange.
		httpPost = new HttpPost(cpServerUrl);
		// 设置超时时长
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);
		// 设置超时时长
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
		
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		// A null map produces an empty form body rather than an error.
		if (params != null) {
			for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				String value = params.get(key);
				NameValuePair pair = new BasicNameValuePair(key, value);
				paramsList.add(pair);
			}
		}
		try {
			// Values are percent-encoded as UTF-8 bytes, so non-ASCII text such as Chinese goods
			// names survives the form encoding.
			httpPost.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
			httpResponse = client.execute(httpPost);// 发出请求
			int status = httpResponse.getStatusLine().getStatusCode();
			LogUtil.d("requestByHttpPost statusCode:" + status);
			// Only 2xx bodies are read; any other status leaves data empty, so callers cannot tell
			// an HTTP error from an empty 2xx body.
			if (status >= 200 && status < 300) {
				httpEntity = httpResponse.getEntity();
				inStream = httpEntity.getContent();
				data = readInputStream(inStream);
			} else {
				LogUtil.d("http post request error! errorCode:" + status);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			LogUtil.e(e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.e(e.toString());
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					LogUtil.e(e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.e(e.toString());
				}
			}
			// Runs on every path, releasing the connections of this per-call client; since each
			// call builds its own client, no connection is reused between requests.
			client.getConnectionManager().shutdown();
		}
		return data;
		
	}

}
