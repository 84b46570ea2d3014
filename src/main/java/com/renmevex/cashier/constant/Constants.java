/*
 * Holds shared payment result codes, a WeChat app id, and the payment server endpoint that every
 * HttpCenter request posts to. The endpoint is read once, when the class initializes, from a JVM
 * system property with a built-in fallback, and it is not final.
 */
package com.renmevex.cashier.constant;

/**
 * Description: 常量
 *  
 *
 */
public class Constants {
	/************************* 支付错误码**********************************/
	public static final int PAY_CODE_SUCCESS = 0;
	/**
	 * Codes 0 to 2 have the same values as SUCCESS, FAIL and CANCEL in PayResult.
	 */
	public static final int PAY_CODE_FAIL = 1;
	public static final int PAY_CODE_CANCEL = 2;
	public static final int PAY_CODE_FINISH = 3;
	public static final int PAY_CODE_INIT_FAILED = 4;
	public static final int PAY_CODE_WECHAT_NOT_EXIST = 5;
	public static final int PAY_CODE_ERROR_PARAM = 6;	
	public static final int PAY_CODE_PROCESSING = 7;
	
	/************************ 参数*****************************************/
	public static String CALBERIO_BASE_PAY_URL = System.getProperty("tvassistant.host.pay", "http://pay.example/index/pay/index");
	
	/************************* 微信  ***********************************/
	public static final String WXAPP_ID  = "YOUR_WECHAT_APP_ID";
}
