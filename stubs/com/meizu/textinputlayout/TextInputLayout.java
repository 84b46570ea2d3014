// Stands in for the phone maker's widget library (com.meizu.textinputlayout.TextInputLayout): a vertical layout
// around an input field that shows an error text under it.
package com.meizu.textinputlayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private TextView mError;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setError(CharSequence error) {
        if (mError == null) {
            mError = new TextView(getContext());
            mError.setTextColor(0xffd32f2f);
            addView(mError);
        }
        mError.setText(error);
        mError.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }
}
