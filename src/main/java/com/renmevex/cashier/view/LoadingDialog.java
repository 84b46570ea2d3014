/*
 * Builds, but does not show, a non-cancellable loading dialog whose image plays a resource
 * animation and whose text comes from a string resource id.
 */
package com.renmevex.cashier.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.sdk.R;

public class LoadingDialog {

	@SuppressLint("InflateParams")
	public static Dialog createLoadingDialog(Context context, int msgId) {

		// Inflated with no parent, so the layout root's own layout parameters are dropped; the
		// dialog_view is then set as the dialog content with explicit fill sizes.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		LinearLayout lh_layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) view.findViewById(R.id.img_loading);
		TextView tipTextView = (TextView) view.findViewById(R.id.tv_loading);

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_dialog);
		// 使用ImageView显示动画
		img.startAnimation(hyperspaceJumpAnimation);
		// msgId must be a string resource id, since setText(int) looks the text up in resources.
		tipTextView.setText(msgId);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// The back key cannot dismiss it, so callers must call dismiss themselves.
		loadingDialog.setCancelable(false);// 不可用“返回键”取消
		loadingDialog.setContentView(lh_layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;
	}

}
