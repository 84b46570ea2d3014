package com.renmevex.cashier.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 安全编码组件
 * 
 * <pre>
 * 3DES加密安全编码组件
 * </pre>
 */
class DESedeCoder {

	/**
	 * ECB 加密不要IV CBC 加密需要 iv 参数，可以使用 getIV() 方法来获得。
	 */
	public static final String CIPHER_ALGORITHM_ECB = "DESede/ECB/PKCS5Padding";
	public static final String KEY_ALGORITHM = "DESede";

	public static byte[] makeMD5(byte[] pwd) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5.digest(pwd);
	}

	public static String decrypt(String src, String keyStr) throws Exception {
		byte[] src_byte = Base64.decode(src, Base64.DEFAULT);
		byte[] key_byte = keyStr.getBytes();
		byte[] out = decrypt(src_byte, key_byte);
		return new String(out);
	}

	/**
	 * <function>3DES 解密</function>
	 * 
	 * @param src
	 *            待解密密文
	 * @param keyStr
	 *            密钥
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] src, byte[] keyStr) throws Exception {
		// 由密钥的 MD5 摘要生成 3DES 密钥
		Key deskey = generateKey(makeMD5(keyStr));
		// 指定使用何种加密算法以及填充规则
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
		// 使用密钥和规则初始化 Cipher 对象
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		// 开始解密
		byte[] decryptedData = cipher.doFinal(src);
		return decryptedData;
	}

	public static String encrypt(String src, String keyStr) throws Exception {
		byte[] src_byte = src.getBytes();
		byte[] key_byte = keyStr.getBytes();
		// 先使用 3DES加密，然后 Base64编码
		return Base64.encodeToString(encrypt(src_byte, key_byte), Base64.DEFAULT);
	}

	/**
	 * <function> 3DES加密 </function>
	 * 
	 * @param src
	 *            待加密明文
	 * @param keyStr
	 *            密钥
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] src, byte[] keyStr) throws Exception {
		// 由密钥的 MD5 摘要生成 3DES 密钥
		Key deskey = generateKey(makeMD5(keyStr));
		// 指定使用何种加密算法以及填充规则
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
		// 使用密钥和规则初始化 Cipher 对象
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		// 开始加密
		byte[] encryptedData = cipher.doFinal(src);
		return encryptedData;
	}

	/**
	 * <function>生成密钥</function>
	 * 
	 * @param keyStr
	 *            16 个字节的密钥摘要，经过这个方法返回 24个字节的密钥
	 * @throws Exception
	 * 
	 *             在 3DES中三个子密钥 k1,k2,k3 按 k1,k2,k1 构成
	 */
	public static Key generateKey(byte[] keyStr) throws Exception {
		byte[] key = new byte[24]; // 声明一个24个字节的数组
		for (int i = 0; i < key.length; i++) {
			// 这里是一个规则。生成的 3个秘钥是 1,2,1 的结构
			if (i < 16) {
				key[i] = keyStr[i];
			} else {
				key[i] = keyStr[i - 16];
			}

		}
		DESedeKeySpec keySpec = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM); // 创建一个密匙工厂，然后用它把DESedeKeySpec转换成一个秘密密匙对象。

		return (keyFactory.generateSecret(keySpec)); // 通过密匙工厂，把密匙对象转换成一个SecretKey对象
	}

}
