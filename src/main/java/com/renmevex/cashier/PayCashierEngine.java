/*
 * Opens the cashier screen and sets up the result callback it uses. startPay passes the raw order
 * string to PayCenterActivity in the "transData" extra. It then stores a wrapper in the static
 * mCalbeRioCallBack, which the activity reads in onCreate. The wrapper forwards each result code
 * to the caller, finishes the cashier screen and drops its static dialogs.
 */
package com.renmevex.cashier;

import android.content.Context;
import android.content.Intent;

import com.renmevex.cashier.activity.PayCenterActivity;
import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.callback.CalberioCashierCallBack;
import com.renmevex.cashier.util.LogUtil;

public class PayCashierEngine {

	public static CalbeRioCallBackInside mCalbeRioCallBack;

	/**
	 * 启动支付，传入json串。
	 * 
	 * @param context
	 * @param transData
	 *            支付参数json串
	 * @param cashierCallBack
	 *            支付回调
	 */
	public static void startPay(final Context context, String transData,
			final CalberioCashierCallBack cashierCallBack) {
		Intent intent = new Intent(context, PayCenterActivity.class);
		// NEW_TASK lets startPay be called with a non-Activity context, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("transData", transData);
		LogUtil.d("transData = " + transData);
		context.startActivity(intent);

		// This is assigned after startActivity, but when startPay runs on the main thread the
		// activity's onCreate runs only after this method returns, so it reads this wrapper.
		mCalbeRioCallBack = new CalbeRioCallBackInside() {
			@Override
			public void onCalberioCallBack(int resultCode) {
				cashierCallBack.onPayResult(resultCode);
				PayCenterActivity.DestroyAct();
				if (PayCenterActivity.payingLoadingDialog != null)
					PayCenterActivity.payingLoadingDialog = null;
				if (PayCenterActivity.searchingLoadingDialog != null)
					PayCenterActivity.searchingLoadingDialog = null;

			}
		};
		mCalbeRioCallBack.setCallBack(cashierCallBack);

	}

}
