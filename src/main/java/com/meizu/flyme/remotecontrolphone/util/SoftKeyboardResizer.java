/*
 * Resizes an activity's content view to match the visible part of the window, so the layout stays
 * above the soft keyboard. attach installs a global layout listener on the first child of the
 * content frame. On each layout pass, the visible height is measured. When it has changed, the
 * child's height is set to the visible height if more than a quarter of the root is hidden, and to
 * the full root height otherwise.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int lastVisibleHeight;

    private SoftKeyboardResizer(Activity activity) {
        // The content frame must have a first child whose layout params are
        // FrameLayout.LayoutParams, or the casts fail.
        this.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The listener refers to this object, so the instance stays reachable through the view
        // tree after attach discards it.
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SoftKeyboardResizer.this.resizeForKeyboard();
            }
        });
        this.contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    // Shrinks the content view while more than a quarter of the screen is covered
    private void resizeForKeyboard() {
        int visibleHeight = computeVisibleHeight();
        // Unchanged heights are skipped, so the layout pass that requestLayout triggers does not
        // start another resize.
        if (visibleHeight != this.lastVisibleHeight) {
            int layoutHeight = contentView.getRootView().getHeight();
            int heightDelta = layoutHeight - visibleHeight;
            // Example with a root height of 1920: visible 1000 gives a delta of 920, which is
            // above 480, so the height becomes 1000. Visible 1800 gives a delta of 120, so the
            // height goes back to 1920.
            if (heightDelta > layoutHeight / 4) {
                this.contentLayoutParams.height = layoutHeight - heightDelta;
            } else {
                this.contentLayoutParams.height = layoutHeight;
            }
            this.contentView.requestLayout();
            this.lastVisibleHeight = visibleHeight;
        }
    }

    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        // The visible display frame leaves out the areas covered by system windows such as the
        // keyboard, so its height is the part the user can see.
        return r.bottom - r.top;
    }
}
