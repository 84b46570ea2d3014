// Stands in for the phone maker's widget library (com.meizu.common.widget.f, obfuscated): the guide popup, a
// bubble with a hint that points at a view; a tap on the bubble closes it.
package com.meizu.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class f extends PopupWindow {
    private final TextView mText;

    public f(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mText = new TextView(context);
        int pad = Math.round(12 * density);
        mText.setPadding(pad, pad, pad, pad);
        mText.setTextColor(0xffffffff);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xff1e88e5);
        bubble.setCornerRadius(8 * density);
        mText.setBackground(bubble);
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mText);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
    }

    /** Sets the hint text. */
    public void a(String message) {
        mText.setText(message);
    }

    /** Sets the hint text colour from a colour resource. */
    public void b(int colorRes) {
        mText.setTextColor(mText.getResources().getColor(colorRes, mText.getContext().getTheme()));
    }

    /** Sets the arrow's position; this bubble draws no arrow. */
    public void a(int arrowPosition) {
    }

    /** Shows the bubble below the anchor, moved by x and y. */
    public void a(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}
