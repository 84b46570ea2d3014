/*
 * Returns the MD5 digest of a string's default-charset bytes as lowercase hex.
 */
package com.renmevex.remote;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class MD5Util {
	
	/**
	 * 将字符串转成MD5值
	 * @param string
	 * @return
	 */
    public static String Md5(String string)
    {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns an empty string when MD5 is unavailable.
            return "";
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes, so 0x0A becomes "0a" and the result is always 32
            // characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

}
