/*
 * Single-method listener that receives an integer payment status code.
 */
package com.renmevex.cashier.callback;

/**
 * @explain 支付完成后回调接口
 */
public interface CalberioCashierCallBack {
    public void onPayResult(int statusCode);
}
