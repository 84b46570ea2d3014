// Stands in for the phone maker's widget library (com.meizu.common.widget.FoldableTextView): a text folded to a
// few lines that a tap unfolds and folds again.
package com.meizu.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FoldableTextView extends TextView implements View.OnClickListener {
    private static final int FOLDED_LINES = 3;
    private boolean mFolded = true;

    public FoldableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mFolded = !mFolded;
        setMaxLines(mFolded ? FOLDED_LINES : Integer.MAX_VALUE);
    }
}
