/*
 * A confirm-exit dialog: the OK text view runs the listener given to the constructor, and the No
 * text view just closes the dialog.
 */
package com.renmevex.cashier.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renmevex.sdk.R;

public class ExitPayDialog extends Dialog implements android.view.View.OnClickListener {

	TextView tvOk, tvNo;
	View.OnClickListener mClickListener;

	public ExitPayDialog(Context context, int theme, View.OnClickListener listener) {
		super(context, theme);
		mClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the No view is registered with this listener, so other ids never reach here.
		if (v.getId() == R.id.tv_no) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit_pay);
		tvOk = (TextView) findViewById(R.id.tv_ok);
		tvNo = (TextView) findViewById(R.id.tv_no);
		tvOk.setOnClickListener(mClickListener);
		tvNo.setOnClickListener(this);
	}
}
