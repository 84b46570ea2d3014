/*
 * Downloads an image over HTTP and decodes it into a Bitmap, first rewriting the URL so the
 * requested size becomes part of the file name. The call blocks on the network, so it belongs off
 * the main thread.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageDownloader {

	/**
	 * Example: a.jpg at 100 by 80 becomes a,100x80.jpg, and a.webp becomes a,100x80.webp; other
	 * endings pass unchanged. Returns null for short or malformed URLs, on I/O failure, or for
	 * data that won't decode.
	 */
	public static Bitmap loadBitmap(String url, int reqWidth, int reqHeight) {
		if (url.length() <= 4)
			return null;
		String posfix = url.substring(url.length() - 4, url.length());
		if (posfix.equalsIgnoreCase(".jpg") || posfix.equalsIgnoreCase(".png")) {
			url = url.substring(0, url.length() - 4) + ","	+ reqWidth + "x" + reqHeight + posfix;
		} else if(url.length() > 5){
			posfix = url.substring(url.length() - 4, url.length());
			if(posfix.equalsIgnoreCase("webp")){
				url = url.substring(0, url.length() - 5) + ","	+ reqWidth + "x" + reqHeight + "." + posfix;
			}
		}
		URL aURL = null;

		try {
			aURL = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) aURL.openConnection();
			// A timeout of 0 means the connect waits without limit.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}
}
