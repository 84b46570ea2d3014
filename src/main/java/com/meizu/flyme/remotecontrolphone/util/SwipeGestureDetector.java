/*
 * Extends GestureDetector so a listener also hears about raw finger moves and releases, alongside
 * the usual gesture callbacks.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector{

    public interface OnSwipeListener{
        public void onSwipeUp(MotionEvent event);
        public void onSwipeMove(MotionEvent event);
    }

    private OnSwipeListener listener;

    public SwipeGestureDetector(Context context, OnGestureListener onGestureListener) {
        super(context, onGestureListener);
    }

    public void setOnSwipeListener(OnSwipeListener listener){
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base detector sees every event first and its result is returned; UP and CANCEL both
        // count as a release, MOVE as a move, and other actions notify nothing.
        boolean handled = super.onTouchEvent(ev);

        if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
            if(listener != null) listener.onSwipeUp(ev);
        } else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            if(listener != null) listener.onSwipeMove(ev);
        }

        return handled;
    }
}
