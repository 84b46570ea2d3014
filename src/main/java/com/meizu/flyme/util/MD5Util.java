package com.meizu.flyme.util;

import com.meizu.flyme.remotecontrolphone.util.Md5Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex (Md5Util.toHex).
 */
public class MD5Util {

    /** The hex digest of data, as ASCII bytes. */
    public static byte[] digest(byte[] data) {
        try {
            return Md5Util.toHex(MessageDigest.getInstance("MD5").digest(data)).getBytes();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digest(String str, String charset) {
        return Md5Util.md5(str, charset);
    }

    public static String getStringMd5(String str) {
        return Md5Util.md5(str, "UTF-8");
    }
}
