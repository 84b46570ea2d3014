/*
 * Builds a TouchBollView with the given drawable as its background and returns it; each call
 * creates a new view for the context.
 */
package com.renmevex.autoconfig.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renmevex.autoconfig.view.TouchBollView;

public final class TouchBollViewFactory {
    public static TouchBollView create(Context context, Drawable drawable) {
        TouchBollView touchBollView = new TouchBollView(context);
        touchBollView.setBackgroundDrawable(drawable);
        return touchBollView;
    }
}
