/*
 * Handles the payment response delivered to onResp after each incoming intent is passed on in
 * onCreate or onNewIntent. A response whose a field is -2 just closes the screen with no callback;
 * any other response triggers a server query of the order status for the current order, and the
 * reply is mapped to a callback code on the WeChat pay channel before the activity finishes. A
 * failed query reports code 3.
 */
package com.renmevex.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.HttpRequestListener;
import com.renmevex.cashier.channel.PayChannelWeChat;
import com.renmevex.cashier.http.HttpCenter;
import com.renmevex.cashier.util.LogUtil;
import com.tencent.b.b.h.a_2;
import com.tencent.b.b.h.b_2;
import com.tencent.b.b.h.d;

public class WXPayEntryActivity extends Activity implements b_2 {

	private a_2 api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		api = d.a(this, "YOUR_WECHAT_APP_ID");
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the one just passed on.
		setIntent(intent);
		api.a(intent, this);
	}

	@Override
	public void onReq(com.tencent.b.b.d.a_2 arg0) {

	}

	@Override
	public void onResp(com.tencent.b.b.d.b_2 resp) {
		LogUtil.d("onPayFinish, errCode = " + resp.a);
		LogUtil.d("onPayFinish, errStr = " + resp.b);
		// This case is handled locally, without a server query and without any callback.
		if (resp.a == -2) {
			finish();
		} else {
			HttpCenter.asynQueryWechatOrderInfo("2001", PayCenterActivity.cpOrderId,
					new HttpRequestListener() {
						@Override
						public void onRequestFailed(String description) {

							PayChannelWeChat.mCalbeRioCallBack.onCalberioCallBack(3);
							finish();

						}

						@Override
						public void onRequestSucccess(Object data) {

							// The reply's string form must be an integer; for example a status of
							// 2 gives callback code 1, and 7 falls to the default code 3.
							int payStatus = Integer.valueOf(data.toString());
							LogUtil.e(" WeChat payStatus = " + payStatus);

							// 将服务器返回的支付状态映射为回调码
							switch (payStatus) {

							case 1:
								PayChannelWeChat.mCalbeRioCallBack.onCalberioCallBack(0);
								break;

							case 2:
								PayChannelWeChat.mCalbeRioCallBack.onCalberioCallBack(1);
								break;

							case 3:
								PayChannelWeChat.mCalbeRioCallBack.onCalberioCallBack(2);
								break;

							default:
								PayChannelWeChat.mCalbeRioCallBack.onCalberioCallBack(3);
								break;
							}

							finish();
						}

					});
		}

	}
}
