/*
 * Logs each received broadcast, then passes the context and a fixed app id string through the
 * imported d class's a calls.
 */
package com.renmevex.cashier.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmevex.cashier.util.LogUtil;
import com.tencent.b.b.h.d;

/**
 * 广播接收器，收到广播后将应用注册到微信。
 */
public class WXReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtil.i("WXReciever onReceive..........");

		d.a(context, null).a("YOUR_WX_APP_ID");

	}

}
