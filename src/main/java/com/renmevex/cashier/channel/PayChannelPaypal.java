/*
 * PayPal payment channel: createPayChannel starts PayPalService with the shared configuration and
 * reports success at once, and usePayChannel converts the order into a PayPalPayment and opens
 * PaymentActivity for a result. The outcome comes back as an activity result to mActivity under
 * REQUEST_CODE_PAYMENT.
 */
package com.renmevex.cashier.channel;

import android.app.Activity;
import android.content.Intent;

import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.callback.CalbeRioInitCallBack;
import com.renmevex.cashier.entity.CalberioPayEntity;
import com.renmevex.cashier.entity.PrePayParam;
import com.renmevex.cashier.util.LogUtil;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

/**
 * @explain paypal支付渠道
 */
public class PayChannelPaypal extends PayChannelGeneral {

    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    //沙盒环境
    private static final String CONFIG_ENVIRONMENT = "sandbox";

    /**
     * Built once and attached to both the service start intent and every payment intent, so both
     * use the same environment and client id.
     */
    private static PayPalConfiguration config = new PayPalConfiguration().a(CONFIG_ENVIRONMENT).b(CONFIG_CLIENT_ID);

    public static final int REQUEST_CODE_PAYMENT = 1;


    public PayChannelPaypal() {
        strPayChannelId = PayChannelMan.PAY_CHANNEL_PAYPAL;
    }

    private PayPalPayment getThingToBuy(CalberioPayEntity calberioPayEntity, String paymentIntent) {
        // 价格以分为单位，转换为元
        String str_Temp = String.valueOf(Double.parseDouble(calberioPayEntity.strTotalPrice) / 100);

        return new PayPalPayment(new BigDecimal(str_Temp),
                "USD", calberioPayEntity.strGoodsName, paymentIntent);
    }

    @Override
    public void createPayChannel(Activity activity, CalbeRioInitCallBack callBack) {
        LogUtil.i("PayChannelPaypal  createPayChannel......");
        // The mActivity set here is what usePayChannel later starts PaymentActivity from, so this
        // must run first.
        this.mActivity = activity;

        Intent intent = new Intent(mActivity, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        mActivity.startService(intent);
        callBack.onInitSuccess();
    }

    @Override
    public void usePayChannel(CalberioPayEntity ljet, PrePayParam prePayParam, CalbeRioCallBackInside mCalbeRioCallBack) {
        LogUtil.i("PayChannelPaypal  usePayChannel......");
        //需要关闭提示框
        if (PayCenterActivity.payingLoadingDialog != null && PayCenterActivity.payingLoadingDialog.isShowing()) {
            PayCenterActivity.payingLoadingDialog.dismiss();
        }

        PayPalPayment thingToBuy = getThingToBuy(ljet, "sale");

        // The same config is sent again with the payment, alongside the PayPalPayment built from
        // the order.
        Intent intent = new Intent(mActivity, PaymentActivity.class);

        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);

        intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);

        mActivity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
