/*
 * Abstract receiver of payment status codes; subclasses implement onCalberioCallBack, and
 * setCallBack stores a CalberioCashierCallBack in the public field.
 */
package com.renmevex.cashier.callback;

public abstract class CalbeRioCallBackInside {
    public CalberioCashierCallBack callBack = null;

    public abstract void onCalberioCallBack(int statusCode);

    /**
     * @param callBack
     * @explain 设置支付结果回调接口
     */
    public void setCallBack(CalberioCashierCallBack callBack) {
        this.callBack = callBack;

    }
}
