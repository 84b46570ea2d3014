/*
 * WeChat payment channel: createPayChannel builds the API object for the activity, registers it
 * and decides from three checks whether initialization succeeds, and usePayChannel stores the
 * status callback and sends a request filled from server prepay parameters. WXApi is only assigned
 * in createPayChannel, so that call must come first, as PayChannelMan's startPay arranges.
 */
package com.renmevex.cashier.channel;

import android.app.Activity;

import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.callback.CalbeRioInitCallBack;
import com.renmevex.cashier.entity.CalberioPayEntity;
import com.renmevex.cashier.entity.PrePayParam;
import com.renmevex.cashier.util.LogUtil;
import com.tencent.b.b.h.a_2;
import com.tencent.b.b.h.d;

/**
 * @explain 微信支付渠道
 */
public class PayChannelWeChat extends PayChannelGeneral {
    public a_2 WXApi;
    //支付完成后 用于回调支付结果
    public static CalbeRioCallBackInside mCalbeRioCallBack;

    public PayChannelWeChat() {
        strPayChannelId = PayChannelMan.PAY_CHANNEL_WECHAT;
    }

    private void sendPayRequest(PrePayParam param) {
        //需要关闭提示框
        if (PayCenterActivity.payingLoadingDialog != null && PayCenterActivity.payingLoadingDialog.isShowing()) {
            PayCenterActivity.payingLoadingDialog.dismiss();
        }

        LogUtil.d("PrePayParam = " + param.toString());
        // Each of the seven PrePayParam values is copied unchanged onto the request before it is
        // sent.
        com.tencent.b.b.g.a_2 request = new com.tencent.b.b.g.a_2();
        request.c = param.getStrAppId();
        request.d = param.getStrPartnerId();
        request.e = param.getStrPrepayId();
        request.f = param.getStrNonce();
        request.g = param.getStrTimeStamp();
        request.h = param.getStrPackage();
        request.i = param.getStrSign();

        WXApi.a(request);
    }

    //　注册微信支付
    @Override
    public void createPayChannel(Activity activity, CalbeRioInitCallBack callBack) {
        LogUtil.i("wechat createPayChannel start........");
        this.mActivity = activity;
        WXApi = d.a(mActivity, "YOUR_WECHAT_APP_ID", false);
        boolean isRegister = WXApi.a("YOUR_WECHAT_APP_ID");//注册到微信
        boolean isPaySupported = WXApi.b() >= 0x22000001;
        boolean isInstalled = WXApi.a();
        LogUtil.d("isRegister = " + isRegister + "     isPaySupported = " + isPaySupported + "isInstalled = " + isInstalled);

        // Order matters: a missing app reports code 5 even if the other checks also fail;
        // registration and pay support must both be true for success, else code 4.
        if (!isInstalled) {
            //　微信没有安装
            callBack.onInitFailed(5, "手机未安装微信！");
        } else if (isPaySupported & isRegister) {
            //　初始化成功
            callBack.onInitSuccess();
        } else {
            //　初始化失败
            callBack.onInitFailed(4, "初始化失败！");
        }
    }

    @Override
    public void usePayChannel(CalberioPayEntity ljet, PrePayParam prePayParam, CalbeRioCallBackInside calbeRioCallBack) {
        LogUtil.i("wechat usePayChannel start........PrePayParam = " + prePayParam);


        this.mCalbeRioCallBack = calbeRioCallBack;

        //直接启动微信支付
        this.sendPayRequest(prePayParam);


    }
}
