package com.renmevex.autoconfig.helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String readText(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		return out.toString("UTF-8");
	}
}
