/*
 * Demo screen for the cashier. Each tap on the pay button builds a sample order as JSON and passes
 * it to PayCashierEngine.startPay. The result code the callback delivers is then shown in a text
 * view.
 */
package com.renmevex.cashier.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmevex.cashier.PayCashierEngine;
import com.renmevex.cashier.callback.CalberioCashierCallBack;
import com.renmevex.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	public TextView tvPayCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tvPayCallBack = (TextView) findViewById(R.id.tv_pay_callback);

		Button btnPay = (Button) findViewById(R.id.btn_pay);

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the previous result so an old code is not shown while the new payment
				// runs.
				tvPayCallBack.setText("");

				JSONObject dataJson = null;
				try {
					dataJson = new JSONObject();
					dataJson.put("AppId", "AppId");
					dataJson.put("GoodName", "辣椒支付收银台测试"); // 商品名字
					// The current time in milliseconds gives each tap a different merchant order
					// id.
					dataJson.put("CPOrderId", System.currentTimeMillis() + ""); // 厂商订单号
					// Prices are in hundredths: the cashier divides them by 100, so "2" is shown
					// as 0.02.
					dataJson.put("TotalPrice", "2"); // 商品总价
					dataJson.put("PerPrice", "1"); // 商品价格
					dataJson.put("OpenId", "OpenId"); // 用户id
					dataJson.put("SearchId", "121"); // 订单号
				} catch (JSONException e) {
					e.printStackTrace();
				}

				PayCashierEngine.startPay(MainActivity.this,
						dataJson.toString(), new CalberioCashierCallBack() {
							@Override
							public void onPayResult(int resultCode) {
								tvPayCallBack.setText("resultCode = "
										+ resultCode);
							}
						});

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back kills the whole app process instead of only closing this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return super.onKeyDown(keyCode, event);
	}
}
