/*
 * Success-or-failure HTTP listener; success delivers an untyped result object.
 */
package com.renmevex.cashier.callback;

/**
 * @explain  http请求回调
 */
public interface HttpRequestListener {
    public void onRequestSucccess(Object result);
    public void onRequestFailed(String str);
}
