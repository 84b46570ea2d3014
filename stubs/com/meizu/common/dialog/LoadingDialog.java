// Stands in for the phone maker's widget library (com.meizu.common.dialog.LoadingDialog): a dialog with a
// spinning progress indicator and a message beside it.
package com.meizu.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    protected final ProgressBar mProgress;
    protected final TextView mMessage;

    public LoadingDialog(Context context) {
        super(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mMessage = new TextView(context);
        mMessage.setPadding(pad, 0, 0, 0);
        mMessage.setVisibility(TextView.GONE);
        content.addView(mProgress);
        content.addView(mMessage);
        setContentView(content);
    }

    public void setMessageText(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public void setProgressColor(int color) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
