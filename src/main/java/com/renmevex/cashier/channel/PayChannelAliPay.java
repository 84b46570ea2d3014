/*
 * Alipay payment channel: it needs no setup, so createPayChannel only keeps the activity and
 * reports success. usePayChannel stores the status callback and, when the server-supplied Alipay
 * order string is present, runs the payment call on a worker thread. The raw result string is
 * posted to mHandler, parsed by PayResult into status, result and memo, and the status is mapped
 * to an integer code for the stored callback.
 */
package com.renmevex.cashier.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.b_2;
import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.callback.CalbeRioInitCallBack;
import com.renmevex.cashier.entity.CalberioPayEntity;
import com.renmevex.cashier.entity.PrePayParam;
import com.renmevex.cashier.util.LogUtil;
import com.renmevex.cashier.util.StringUtil;

public class PayChannelAliPay extends PayChannelGeneral {
    //支付结果消息的标识
    private static final int SDK_PAY_FLAG = 1;
    //支付完成后 回调类告诉支付结果
    private CalbeRioCallBackInside mCalbeRioCallBack;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //返回支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    /**
                     * resultStatus=9000    支付成功
                     * resultStatus=8000    处理中
                     * resultStatus=6001    不回调
                     * 其他                  支付失败
                     */
                    LogUtil.d("resultInfo  = " + resultInfo);
                    LogUtil.d("resultStatus  = " + resultStatus);
                    //判断resultStatus是否为"9000"则代表支付成功
                    if (resultStatus.equals("9000")) {
                        mCalbeRioCallBack.onCalberioCallBack(0);
                    } else if (resultStatus.equals("8000")) {
                        mCalbeRioCallBack.onCalberioCallBack(7);
                    } else {
                        // 非"9000"且非"6001"时回调支付失败
                        if (!resultStatus.equals("6001")) {
                            mCalbeRioCallBack.onCalberioCallBack(1);
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    public PayChannelAliPay() {
        this.strPayChannelId = PayChannelMan.PAY_CHANNEL_ALIPAY;//标识为"2002"
    }


    // 支付宝   sdk 不需要初始化
    @Override
    public void createPayChannel(Activity activity, CalbeRioInitCallBack callBack) {
        this.mActivity = activity;
        //回调初始化成功
        callBack.onInitSuccess();
    }

    public void startAlipay(CalberioPayEntity ljet, String strAlipayInfo) {
        final String strNonPayParam = strAlipayInfo;
        // The shared loading dialog is closed before the payment UI takes over; the null check
        // covers the static field not being set yet.
        if (PayCenterActivity.payingLoadingDialog != null && PayCenterActivity.payingLoadingDialog.isShowing()) {
            PayCenterActivity.payingLoadingDialog.dismiss();
        }

        // The call returns its result string directly, so it runs off the calling thread and hands
        // the string back through mHandler in a Message tagged SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                b_2 alipay = new b_2(mActivity);
                // 调起支付宝支付并获取结果
                String result = alipay.a(strNonPayParam, false);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    //启动支付
    @Override
    public void usePayChannel(CalberioPayEntity calberioPayEntity, PrePayParam prePayParam, CalbeRioCallBackInside calbeRioCallBack) {
        LogUtil.d("Alipay usePayChannel calberioPayEntity = " + calberioPayEntity.toString());
        // The callback must be stored before startAlipay, because mHandler reads this field when
        // the result arrives later.
        this.mCalbeRioCallBack = calbeRioCallBack;

        //直接启动支付
        if (!StringUtil.isEmpty(prePayParam.getAlipayInfo())) {
            startAlipay(calberioPayEntity, prePayParam.getAlipayInfo());
        } else {
            mCalbeRioCallBack.onCalberioCallBack(1);
        }

    }

    /**
     * Parses a string of semicolon-separated key={value} segments, for example
     * resultStatus={9000};memo={};result={x}, into three fields; an empty input leaves all of them
     * null.
     */
    class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(String rawResult) {

            if (TextUtils.isEmpty(rawResult))
                return;

            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = gatValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = gatValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = gatValue(resultParam, "memo");
                }
            }
        }

        /**
         * Returns the text between key={ and the last closing brace in the segment, so memo={ok}
         * yields ok.
         */
        private String gatValue(String content, String key) {
            String prefix = key + "={";
            return content.substring(content.indexOf(prefix) + prefix.length(),
                    content.lastIndexOf("}"));
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }
    }
}
