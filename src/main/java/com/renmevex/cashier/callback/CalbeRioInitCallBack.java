package com.renmevex.cashier.callback;

/**
 * @explain 支付sdk 用于初始化支付渠道 回调接口
 */
public interface CalbeRioInitCallBack {
    public void onInitSuccess();

    public void onInitFailed(int errorCode, String message);
}
