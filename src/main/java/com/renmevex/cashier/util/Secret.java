/*
 * Wraps the package-private 3DES and MD5 helpers for outside callers and builds time-based key
 * strings from a date formatted in the GMT+08 zone.
 */
package com.renmevex.cashier.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Secret {

	// 加密
	public static String DESEncrypt(String value, String key) {
		// Encryption failures are swallowed and reported as an empty string, while decryption lets
		// its exception reach the caller.
		String val = "";
		try {
			val = DESedeCoder.encrypt(value, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	// 解密
	public static String DESDecrypt(String value, String key) throws Exception {
		return DESedeCoder.decrypt(value, key);
	}

	// MD5 加密
	@SuppressLint("DefaultLocale")
	public static String MD5(String value) {
		String ret = "";
		ret = MD5Util.Md5(value);
		// Uppercases the lowercase hex digest, so the result is 32 characters drawn from 0-9 and
		// A-F.
		return ret.toUpperCase();
	}

	@SuppressLint("SimpleDateFormat")
	/* 计算时间加密key */
	public static String createPayKey(Date createDate) {
		String timeEncryptKey = "";
		// A null date means the current time.
		if (createDate == null) {
			createDate = new Date();
		}
		// The pattern puts colons between date parts, a '#' before the time and dashes between
		// time parts, with the hour on a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd#HH-mm-ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		timeEncryptKey = "lajoinpay" + formatter.format(createDate) + "key";

		return timeEncryptKey;
	}

	@SuppressLint("SimpleDateFormat")
	/* 计算时间加密key */
	public static String createServerKey(Date createDate) {
		String timeEncryptKey = "";
		if (createDate == null) {
			createDate = new Date();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd#HH-mm-ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		// Unlike createPayKey, this uses a different fixed prefix and appends no suffix.
		timeEncryptKey = "calberioPay" + formatter.format(createDate);
		return timeEncryptKey;
	}
}
