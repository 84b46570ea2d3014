// Stands in for the phone maker's widget library (com.meizu.common.a.a_2, obfuscated): its progress dialog,
// the LoadingDialog with a message and an indicator colour.
package com.meizu.common.a;

import android.content.Context;

import com.meizu.common.dialog.LoadingDialog;

public class a_2 extends LoadingDialog {

    public a_2(Context context) {
        super(context);
    }

    /** Sets the message. */
    public void a(CharSequence message) {
        setMessageText(message);
    }

    /** Sets the message from a string resource. */
    public void a(int messageRes) {
        setMessageText(getContext().getString(messageRes));
    }

    /** Sets the indicator colour from a colour resource. */
    public void b(int colorRes) {
        setProgressColor(getContext().getResources().getColor(colorRes, getContext().getTheme()));
    }
}
