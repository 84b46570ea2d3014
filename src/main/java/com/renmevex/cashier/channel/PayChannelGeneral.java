/*
 * Base type of the payment channels: createPayChannel prepares a channel for an activity and
 * reports through an init callback, then usePayChannel starts a payment.
 */
package com.renmevex.cashier.channel;

import android.app.Activity;

import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.callback.CalbeRioInitCallBack;
import com.renmevex.cashier.entity.CalberioPayEntity;
import com.renmevex.cashier.entity.PrePayParam;

/**
 * @explain 通用支付渠道   初始化支付渠道 发起支付
 */
public abstract class PayChannelGeneral {
    public Activity mActivity;
    /**
     * The id PayChannelMan matches on; each subclass sets it in its constructor.
     */
    public String strPayChannelId = "";

    public  abstract void createPayChannel(Activity activity, CalbeRioInitCallBack callBack);
    public  abstract void usePayChannel(CalberioPayEntity ljet,PrePayParam prePayParam, CalbeRioCallBackInside calbeRioCallBack);


}
