/*
 * Payment outcome codes 0, 1 and 2, equal to the first three pay codes in Constants.
 */
package com.renmevex.cashier.constant;

/**
 * 支付返回值状态
 *  
 * 
 */
public class PayResult {
	public final static int SUCCESS = 0; // 支付成功
	public final static int FAIL = 1; // 支付失败
	public final static int CANCEL = 2; // 支付取消

}
