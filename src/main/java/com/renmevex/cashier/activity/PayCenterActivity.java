/*
 * Cashier screen that decrypts the order passed by PayCashierEngine, shows the goods name and
 * prices, and starts payment through PayChannelMan on the chosen channel. Results reach the caller
 * only through the callback read from PayCashierEngine.mCalbeRioCallBack: 0 is success, 1 failure,
 * 2 cancel and 3 still paying. Shared state is kept in statics: the running instance, both loading
 * dialogs, the channel id and the order ids. onCreate resets or rebuilds all of them. PayPal
 * returns through onActivityResult, which asks the server for the order's real status before
 * reporting.
 */
package com.renmevex.cashier.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.cashier.PayCashierEngine;
import com.renmevex.cashier.callback.HttpRequestListener;
import com.renmevex.cashier.callback.CalbeRioCallBackInside;
import com.renmevex.cashier.channel.PayChannelMan;
import com.renmevex.cashier.entity.CalberioPayEntity;
import com.renmevex.cashier.http.HttpCenter;
import com.renmevex.cashier.util.JsonUtil;
import com.renmevex.cashier.util.LogUtil;
import com.renmevex.cashier.util.Secret;
import com.renmevex.cashier.util.StringUtil;
import com.renmevex.cashier.view.ExitPayDialog;
import com.renmevex.cashier.view.LoadingDialog;
import com.renmevex.sdk.R;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** for confirming payment: 收银台界面。 */

public class PayCenterActivity extends Activity implements View.OnClickListener {
	private ImageButton ibPayBack;
	private RadioGroup rgPayMethod;
	private Button okButton;

	private TextView tvGoodsName, tvGoodsPrice, tvTotlePrice;

	/**
	 * Stays null when the order cannot be parsed, and onCreate then skips building the views.
	 */
	private CalberioPayEntity mCalberioPayEntity;

	public static Dialog payingLoadingDialog;
	public static Dialog searchingLoadingDialog;

	private PayChannelMan payChannelMan;
	private CalbeRioCallBackInside calbeRioCallBack;

	public static String cpOrderId;// 作为paypal预查询订单状态的参数。
	public static String searchId;// 作为usercenter查询订单id的参数。

	/**
	 * Lets the static DestroyAct finish the current screen from the engine's callback.
	 */
	private static Activity mActivity;
	/**
	 * Holds "2001", "2002" or "2003", set from the radio buttons. onDestroy also reads it to
	 * decide whether to stop the PayPal service.
	 */
	public static String payChannelId;
	private RadioGroup.OnCheckedChangeListener checkedChangeListener;

	public static void DestroyAct() {
		if (mActivity != null)
			mActivity.finish();
	}

	/**
	 * 构建LajoinPayEntity实例。
	 */
	private void buildCalberioPayEntity() {
		try {
			String transData = getIntent().getStringExtra("transData");
			JSONObject transDataJson = new JSONObject(transData);
			// 解密。data字段用时间加密的。
			long time = transDataJson.optLong("time");
			Date date = new Date(time);
			String strKey = Secret.createPayKey(date);
			String data = transDataJson.optString("data");
			String dataCryptStr = Secret.DESDecrypt(data, strKey);
			LogUtil.d("data = " + dataCryptStr);

			JSONObject dataJson = new JSONObject(dataCryptStr);
			mCalberioPayEntity = new CalberioPayEntity();
			mCalberioPayEntity.strAppId = dataJson.optString("AppId");
			mCalberioPayEntity.strGoodsName = dataJson.optString("GoodName");
			mCalberioPayEntity.strCPOrderId = dataJson.optString("CPOrderId");
			mCalberioPayEntity.strTotalPrice = dataJson.optString("TotalPrice");
			mCalberioPayEntity.strOpenId = dataJson.optString("OpenId");
			mCalberioPayEntity.strPerPrice = dataJson.optString("PerPrice");
			mCalberioPayEntity.strSearchId = dataJson.optString("SearchId");
			// Copied to statics because onActivityResult and onBackPress use them for PayPal
			// queries and cancel requests outside the entity.
			cpOrderId = dataJson.optString("CPOrderId");
			searchId = dataJson.optString("SearchId");
			Log.e("bubble", "mCalberioPayEntity = "
					+ mCalberioPayEntity.toString());
		} catch (JSONException e) {
			e.printStackTrace();

			// Any parse or decrypt failure reports code 1 to the caller, and the engine's wrapper
			// then finishes this screen.
			calbeRioCallBack.onCalberioCallBack(1);
		} catch (Exception e) {
			e.printStackTrace();

			calbeRioCallBack.onCalberioCallBack(1);
		}

	}

	/**
	 * 初始化控件。
	 * 
	 * @param goodsName
	 * @param perPrice
	 * @param totalPrice
	 */
	private void initViews(String goodsName, String perPrice, String totalPrice) {
		ibPayBack = (ImageButton) findViewById(R.id.ib_pay_back);
		rgPayMethod = (RadioGroup) findViewById(R.id.rg_pay_method);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);

		ibPayBack.setOnClickListener(this);
		tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
		tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
		tvTotlePrice = (TextView) findViewById(R.id.tv_goods_totle_price);
		// Amounts arrive in hundredths: a perPrice of "150" becomes 1.5 and is shown as "1.5". A
		// non-numeric value throws here.
		double dPrice = Double.parseDouble(perPrice) / 100;

		double dTotlePrice = Double.parseDouble(totalPrice) / 100;
		String priceStr = String.valueOf(dPrice);
		String totlePriceStr = String.valueOf(dTotlePrice);

		tvGoodsName.setText(goodsName);
		tvGoodsPrice.setText(priceStr);
		tvTotlePrice.setText(totlePriceStr);

		// The listener must already exist, which is why onCreate builds it before calling this
		// method.
		rgPayMethod.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * 返回前，弹出提示框
	 */
	private void onBackPress() {

		new ExitPayDialog(mActivity, R.style.Dialog, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sends a cancel for searchId with an empty channel id and status "3". The caller
				// gets code 2 whether the request succeeds or fails.
				HttpCenter.asynRepostOrderCancel("", searchId, "3",
						new HttpRequestListener() {

							@Override
							public void onRequestSucccess(Object result) {

								LogUtil.d("收银台 取消支付成功....");
								// 通知客户端取消支付
								calbeRioCallBack
										.onCalberioCallBack(2);
							}

							@Override
							public void onRequestFailed(String CPRespData) {

								LogUtil.d("收银台  取消支付失败....");
								// 通知客户端取消支付
								calbeRioCallBack
										.onCalberioCallBack(2);
							}
						});

				// Finishes at once without waiting for the cancel request; the result still
				// reaches the caller later through the callback.
				finish();

			}
		}).show();

	}

	/** Paypal回调 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is handled as the PayPal return; other request codes are ignored.
		if (requestCode == 1) {

			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = (PaymentConfirmation) data
						.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
				if (confirm != null) {
					try {
						String response = confirm.a().toString(4);
						// The nested "response" object carries the PayPal payment id used for the
						// server-side status query.
						String strResponse = JsonUtil.GetJsonFeild(response,
								"response");

						// 获取 paypal_id
						String paypalId = JsonUtil.GetJsonFeild(strResponse,
								"id");

						LogUtil.d("[PayCenterActivity.onActivityResult] JsonResponse = "
								+ strResponse);
						LogUtil.d("[PayCenterActivity.onActivityResult] paypal_id:"
								+ paypalId);

						// 收银台查询paypal订单状态。
						if (!StringUtil.isEmpty(paypalId)
								&& !StringUtil.isEmpty(cpOrderId)) {
							// Reached only when both ids are non-empty. If either is missing, no
							// result code is sent to the caller.
							searchingLoadingDialog.show();
							HttpCenter.asynQueryPayPalOrderInfo("2003",
									cpOrderId, paypalId,
									new HttpRequestListener() {

										@Override
										public void onRequestSucccess(
												Object result) {
											searchingLoadingDialog.dismiss();

											// The server's status number maps as follows: 1 gives
											// 0 (success), 2 gives 1 (failure), 3 gives 2
											// (cancel), and any other value gives 3 (still
											// paying).
											int payStatus = Integer
													.valueOf(result.toString());

											LogUtil.e(" paypal payStatus = "
													+ payStatus);
											// 支付结果
											switch (payStatus) {
											// 支付成功
											case 1:
												calbeRioCallBack
														.onCalberioCallBack(0);
												break;
											// 支付失败
											case 2:
												calbeRioCallBack
														.onCalberioCallBack(1);
												break;
											// 支付取消
											case 3:
												calbeRioCallBack
														.onCalberioCallBack(2);
												break;
											// 正在支付中
											default:
												calbeRioCallBack
														.onCalberioCallBack(3);
												break;
											}

										}

										@Override
										public void onRequestFailed(
												String CPRespData) {
											// A failed status query is reported as 3, still
											// paying, rather than as a failure.
											searchingLoadingDialog.dismiss();
											// 支付查询失败，正在支付中。
											calbeRioCallBack
													.onCalberioCallBack(3);
										}
									});
						}

					} catch (JSONException e) {
						// A JSON error while reading the confirmation is also reported as 3.
						e.printStackTrace();
						// 支付查询失败，正在支付中。
						calbeRioCallBack
								.onCalberioCallBack(3);
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {

			} else if (resultCode == 2) {

				// Result code 2 sends a cancel for cpOrderId on channel "2003". The caller gets
				// code 2 whatever the server answers.
				HttpCenter.asynRepostOrderCancel("2003", cpOrderId, "3",
						new HttpRequestListener() {

							@Override
							public void onRequestSucccess(Object result) {
								LogUtil.d("paypal 取消支付成功....");
								// 通知客户端，paypal。 取消支付。
								calbeRioCallBack
										.onCalberioCallBack(2);
							}

							@Override
							public void onRequestFailed(String CPRespData) {
								LogUtil.d("paypal 取消支付失败....");
								// 通知客户端，paypal。 取消支付。
								calbeRioCallBack
										.onCalberioCallBack(2);
							}
						});

			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_pay_back) {
			onBackPress();
		} else if (v.getId() == R.id.btn_ok) {
			if (payChannelId == null) {
				// 未选择支付方式。
				Toast.makeText(mActivity,
						R.string.calberio_cashier_choose_pay_method,
						Toast.LENGTH_SHORT).show();
			} else {

				payChannelMan.startPay(payChannelId, mCalberioPayEntity,
						calbeRioCallBack);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_pay_center);

		// Set first so that DestroyAct and the dialogs built on mActivity refer to this instance.
		mActivity = PayCenterActivity.this;

		// Both dialogs are recreated for each screen; the engine's callback nulls them once a
		// result is reported.
		payingLoadingDialog = LoadingDialog.createLoadingDialog(
				PayCenterActivity.this, R.string.calberio_cashier_paying);
		searchingLoadingDialog = LoadingDialog.createLoadingDialog(
				PayCenterActivity.this, R.string.calberio_cashier_searching);
		payChannelMan = PayChannelMan.getInstance(mActivity);
		// Must be read before buildCalberioPayEntity, because its failure path calls this
		// callback.
		calbeRioCallBack = PayCashierEngine.mCalbeRioCallBack;

		// Clears order ids left from an earlier payment so that a failed parse cannot reuse them.
		cpOrderId = null;
		searchId = null;
		// Default channel, so pressing OK without touching the radio group pays with "2002".
		payChannelId = "2002";// 默认是支付宝
		// 构建支付实体
		buildCalberioPayEntity();
		checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves the current channel unchanged.
				if (checkedId == R.id.radio_wechat) {
					payChannelId = "2001";
				} else if (checkedId == R.id.radio_alipay) {
					payChannelId = "2002";
				} else if (checkedId == R.id.radio_paypal) {
					payChannelId = "2003";
				}
			}
		};
		// 支付参数解析失败时已通知客户端并关闭界面。
		if (mCalberioPayEntity == null) {
			return;
		}
		initViews(mCalberioPayEntity.strGoodsName, mCalberioPayEntity.strPerPrice,
				mCalberioPayEntity.strTotalPrice);
	}

	/**
	 * Stops PayPalService only when the last chosen channel is "2003". Because payChannelId is
	 * static, it holds the most recent selection.
	 */
	@Override
	public void onDestroy() {
		// Don't forget to shutdown!
		if (payChannelId != null
				&& payChannelId.equals("2003"))
			stopService(new Intent(PayCenterActivity.this, PayPalService.class));
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPress();
			// Consumes back so the default finish does not run; closing is left to the dialog from
			// onBackPress.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
