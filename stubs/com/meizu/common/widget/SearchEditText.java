// Stands in for the phone maker's widget library (com.meizu.common.widget.SearchEditText): an EditText that
// shows or hides the soft keyboard for itself.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SearchEditText extends EditText {
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows (true) or hides (false) the soft keyboard. */
    public void a(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            imm.showSoftInput(this, 0);
        } else {
            clearFocus();
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
