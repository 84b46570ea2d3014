package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The video details' PullToZoomGroup: the layout puts the title block (icon, title, score, type)
 * after the gallery, and it scrolls with it under the gallery.
 */
public class PullToZoomGroup2 extends PullToZoomGroup {

    public PullToZoomGroup2(Context context) {
        super(context);
    }

    public PullToZoomGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getTitleContainer() {
        return mHeader.getChildAt(1);
    }
}
