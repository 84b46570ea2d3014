/*
 * Hashes a string's default-charset bytes with MD5 and returns the digest as 32 lowercase hex
 * digits, or an empty string if MD5 is unavailable.
 */
package com.renmevex.cashier.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5Util {
	public static String Md5(String plainText) {
		String ret = "";
		try {
			java.security.MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				// Maps signed bytes to 0..255 and pads single digits; for example byte -1 becomes
				// 255 and prints "ff", and byte 10 prints "0a".
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			ret = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
