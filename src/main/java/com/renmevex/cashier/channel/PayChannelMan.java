/*
 * Singleton that holds one instance of each payment channel and drives a payment in steps.
 * startPay shows the shared loading dialog and asks the channel matching the id to initialize; on
 * success it checks the order's search id, requests channel-specific prepay parameters from the
 * server asynchronously, and passes them to that channel to start paying. Failures at any step
 * report status 1, except an init failure with code 5, which closes the dialog and shows a toast
 * instead.
 */
package com.renmevex.cashier.channel;

import android.app.Activity;
import android.widget.Toast;

import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.HttpRequestListener;
import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.callback.CalbeRioInitCallBack;
import com.renmevex.cashier.entity.CalberioPayEntity;
import com.renmevex.cashier.entity.PrePayParam;
import com.renmevex.cashier.http.HttpCenter;
import com.renmevex.cashier.util.LogUtil;
import com.renmevex.cashier.util.StringUtil;
import com.renmevex.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @explain 支付渠道Man类
 */
public class PayChannelMan {
    //支付渠道定义    微信2001   支付宝2002    paypal  2003

    public static final String PAY_CHANNEL_WECHAT = "2001";
    public static final String PAY_CHANNEL_ALIPAY = "2002";
    public static final String PAY_CHANNEL_PAYPAL = "2003";

    private static PayChannelMan payChannelMan = null;
    private final List<PayChannelGeneral> mListPayChannels = new ArrayList<PayChannelGeneral>();

    /**
     * Static and shared by all calls; getInstance only overwrites it with a non-null activity, so
     * channels keep using the last one given.
     */
    private static Activity mActivity;

    /**
     * One channel per id; getPayChannel returns the first match, so list order would decide if ids
     * ever repeated.
     */
    private PayChannelMan(){
        mListPayChannels.add(new PayChannelWeChat());
        mListPayChannels.add(new PayChannelPaypal());
        mListPayChannels.add(new PayChannelAliPay());
    }

    public static PayChannelMan getInstance(Activity activity) {
        if (payChannelMan == null) {
            payChannelMan = new PayChannelMan();
        }
        if(activity!=null)
            mActivity = activity;
        return payChannelMan;
    }

    /**
     * @param strPayChannelId
     * @return
     * @explain  通过传入的渠道标识查找对应的渠道    2001    2002   2003
     */
    private PayChannelGeneral getPayChannel(String strPayChannelId){
        Iterator<PayChannelGeneral> iterator = mListPayChannels.iterator();
        while (iterator.hasNext()) {
            PayChannelGeneral pcg = iterator.next();
            if(pcg.strPayChannelId.equals(strPayChannelId) ){
                return pcg;
            }
        }
        // Null for an unknown id; initPayChannel turns that into init failure code 6, so startPay
        // never reaches usePayChannel with a null channel.
        return null;
    }

    private void initPayChannel(String strPayChannelId,final CalbeRioInitCallBack callBack){
        PayChannelGeneral payChannelGeneral = getPayChannel(strPayChannelId);
        if(payChannelGeneral == null){
            callBack.onInitFailed(6,"传输了未知支付渠道！");
        }else{
            payChannelGeneral.createPayChannel(mActivity,callBack);
        }
        return;
    }

    private void usePayChannel(String strPayChannelId, final CalberioPayEntity calberioPayEntity, final CalbeRioCallBackInside calbeRioCallBack){

        final PayChannelGeneral payChannelGeneral = getPayChannel(strPayChannelId);

        //发送订单请求到服务器端成功 则启动支付接口 否则 回调支付失败调到收银台
        if( !StringUtil.isEmpty(calberioPayEntity.strSearchId) ) {

            //请求服务器端生成支付参数
            HttpCenter.asynPreOrderWithChannel(strPayChannelId, calberioPayEntity.strSearchId, new HttpRequestListener() {
                @Override
                public void onRequestSucccess(Object data) {
                    LogUtil.d("asynPreOrderWithChannel....onRequestSucccess.....");
                    // The server result is taken as a PrePayParam and handed to the channel, which
                    // launches its own payment flow.
                    PrePayParam prePayParam = (PrePayParam) data;

                    payChannelGeneral.usePayChannel(calberioPayEntity, prePayParam, calbeRioCallBack);
                }

                @Override
                public void onRequestFailed(String failed) {

                    //回调支付失败 调到收银台
                    calbeRioCallBack.onCalberioCallBack(1);
                }
            });
        }else{
            calbeRioCallBack.onCalberioCallBack(1);
        }
        return;
    }

    public void startPay(final String strPayChannelId , final CalberioPayEntity ljet , final CalbeRioCallBackInside calbeRioCallBack){
        //显示提示框
        PayCenterActivity.payingLoadingDialog.show();
        this.initPayChannel(strPayChannelId , new CalbeRioInitCallBack() {
            @Override
            public void onInitSuccess() {
                //支付渠道初始化成功  启动支付
                PayChannelMan.this.usePayChannel(strPayChannelId , ljet , calbeRioCallBack);
            }

            @Override
            public void onInitFailed(int code, String failed) {
                // Code 5 comes from the WeChat channel when the app is missing: the dialog is
                // closed, a toast is shown, and no status callback is sent; codes 4 and 6 report
                // 1.
                if (code == 5) {
                    //需要关闭提示框
                    PayCenterActivity.payingLoadingDialog.dismiss();
                    Toast.makeText(mActivity, R.string.calberio_cashier_wechat_not_exist, Toast.LENGTH_LONG).show();
                } else
                    calbeRioCallBack.onCalberioCallBack(1);
            }
        });
    }
}
