package com.renmevex.cashier.util;

public class StringUtil {
	/**
	 * 判断字符串是否为空
	 * 
	 * @param cs
	 * @return TRUE: 空 / FALSE: 非空
	 */
	public static boolean isEmpty(String cs) {
		return cs == null || cs.length() == 0;
	}

}
