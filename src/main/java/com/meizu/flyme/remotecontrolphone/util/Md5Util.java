/*
 * Computes MD5 digests of strings and renders bytes as lowercase hex, two digits per byte with the
 * high nibble first.
 */
package com.meizu.flyme.remotecontrolphone.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
	private static final String[] HEX_DIGITS = {
		"0", "1", "2", "3", "4", "5", "6", "7", 
		"8", "9", "a", "b", "c", "d", "e", "f" };
	/**
	 * MessageDigest keeps internal state, so each thread gets its own instance, and digest()
	 * resets it for the next use.
	 */
	private static ThreadLocal<MessageDigest> digestHolder = new ThreadLocal<MessageDigest>() {

		protected MessageDigest createDigest() {
			try {
				return java.security.MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException("no algorithm");
			}
		}

		@Override
		protected MessageDigest initialValue() {
			return createDigest();
		}
	};

	/**
	 * Negative bytes are shifted into 0..255 first: -1 becomes 255, which gives f and f.
	 */
	private static String byteToHex(byte b,boolean highFirst) {
		int i = b;
		if (i < 0) {
			i += 256;
		}
		int d1 = i / 16;
		int d2 = i % 16;
        if(highFirst){
        	return HEX_DIGITS[d1] + HEX_DIGITS[d2];
        }else{
    		return HEX_DIGITS[d2] + HEX_DIGITS[d1]; 	
        }
	}

	public static String md5(String strSrc) {
		return md5(strSrc, null);
	}

	/**
	 * Without encode the platform default charset is used; any failure, such as an unknown charset
	 * name, is rethrown inside a RuntimeException.
	 */
	public static String md5(String strSrc, String encode) {

		try {
			MessageDigest md = digestHolder.get();
			if (encode == null) {
				return toHex(md.digest(strSrc.getBytes()));
			} else {
				return toHex(md.digest(strSrc.getBytes(encode)));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String toHex(byte[] byteArray) {

		final StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			md5StrBuff.append(byteToHex(byteArray[i],true));
		}

		return md5StrBuff.toString();
	}
}
