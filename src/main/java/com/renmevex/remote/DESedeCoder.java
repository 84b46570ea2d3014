/*
 * Encrypts and decrypts with Triple-DES in ECB mode with PKCS5 padding. The key is the MD5 digest
 * of the caller's key bytes, stretched to 24 bytes. The String overloads Base64-wrap the
 * ciphertext, so encrypt(String, String) output feeds decrypt(String, String) when the same key
 * string is used. No state is kept between calls.
 */
package com.renmevex.remote;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * DES算法，加密
 * 
 */

class DESedeCoder {
	/**
	 * 加密/解密算法名称
	 */
	public static final String KEY_ALGORITHM = "DESede";

	/**
	 * 加密/解密算法/工作模式/填充方式
	 * 
	 */
	public static final String CIPHER_ALGORITHM_ECB = "DESede/ECB/PKCS5Padding";

	public static String decrypt(String data, String key) throws Exception {
		// The key bytes and the plaintext use the platform default charset, which must match the
		// encrypting side's charset.
		byte[] bt = decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes());
		return new String(bt);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		// The key and Cipher are rebuilt on every call, so concurrent calls share nothing.
		Key k = generateKey(makeMD5(key));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
		cipher.init(Cipher.DECRYPT_MODE, k);
		return cipher.doFinal(data);
	}

	public static String encrypt(String data, String key) throws Exception {
		byte[] tb = encrypt(data.getBytes(), key.getBytes());
		String dataS = Base64.encodeToString(tb, Base64.DEFAULT);
		return dataS;
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Key k = generateKey(makeMD5(key));
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
		cipher.init(Cipher.ENCRYPT_MODE, k);
		return cipher.doFinal(data);
	}

	/**
	 * 生成密钥，DESede密钥长度是24字节
	 * 
	 */
	public static Key generateKey(byte[] md5Key) throws Exception {
		// Bytes 0 to 15 copy the digest and bytes 16 to 23 repeat digest bytes 0 to 7, giving the
		// layout K1,K2,K1. For example, key[20] is md5Key[4]. The input must be at least 16 bytes
		// long.
		byte[] key = new byte[24];
		for (int i = 0; i < 24; i++) {
			if (i < 16) {
				key[i] = md5Key[i];
			} else {
				key[i] = md5Key[i - 16];
			}
		}
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
		SecretKey SKey = keyFactory.generateSecret(dks);
		return SKey;
	}

	/**
	 * Returns the 16-byte MD5 digest, which generateKey expands to 24 bytes.
	 */
	public static byte[] makeMD5(byte[] key) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return md5.digest(key);
	}

}
