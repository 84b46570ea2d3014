// Stands in for the phone maker's widget library (com.meizu.common.widget.CircularProgressButton): the callers
// use it as a plain button (text, enabled state, layout), which this is.
package com.meizu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {
    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The rows give it 58-72dp by 24-32dp: a plain button's padding, minimum height and capitals
        // would cut its label.
        setPadding(0, 0, 0, 0);
        setAllCaps(false);
        setMinHeight(0);
        setMinimumHeight(0);
    }
}
