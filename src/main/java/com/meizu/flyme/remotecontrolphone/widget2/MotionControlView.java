/*
 * Forwards every touch event to ControlDataSender and draws an icon centred on each active
 * pointer. onTouchEvent rebuilds the list of pointer coordinates and requests a redraw, and onDraw
 * paints from that list. When the last pointer lifts or the gesture is cancelled, the list is left
 * empty, which clears the icons.
 */
package com.meizu.flyme.remotecontrolphone.widget2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meizu.flyme.remotecontrolphone.StyleableResources;
import com.meizu.flyme.remotecontrolphone.util.ControlDataSender;
import com.meizu.flyme.tvassistant.R;

import java.util.ArrayList;

public class MotionControlView extends View {
    private static final String TAG = "MotionControlView.tag";
    private ArrayList<MotionEvent.PointerCoords> mPointerCoords = new ArrayList<>();

    private Bitmap mIconBitmap;
    private int mIconSize;
    private Paint mPaint;

    public MotionControlView(Context context) {
        super(context);
        mPaint = new Paint();
        mIconSize = getResources().getDimensionPixelOffset(R.dimen.pointer_icon_size);
        // Without attributes, it uses the default icon scaled to a square of the default size.
        mIconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.pointer_spot_touch), mIconSize, mIconSize, true);
    }

    public MotionControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotionControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs,
                StyleableResources.SteeringWheelStyleable.MZTVPointer_View, defStyle, 0);

        // Only attributes actually set are visited. Index 0 is the icon size and index 1 is the
        // icon drawable.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; ++i) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case 0:
                    mIconSize = ta.getDimensionPixelSize(attr, getResources().getDimensionPixelOffset(R.dimen.pointer_icon_size));
                    break;
                case 1:
                    int resId = ta.getResourceId(attr, R.drawable.pointer_spot_touch);
                    mIconBitmap = BitmapFactory.decodeResource(getResources(), resId);
                    break;
                default:
                    break;
            }
        }
        ta.recycle();
        // Scaling happens after the loop, so the size and the drawable apply whichever order they
        // arrive in.
        mIconBitmap = Bitmap.createScaledBitmap(mIconBitmap, mIconSize, mIconSize, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MotionEvent.PointerCoords pointerCoords : mPointerCoords) {
            // Offsets by half the scaled size so the icon's centre sits on the touch point.
            canvas.drawBitmap(mIconBitmap, pointerCoords.x - (mIconBitmap.getScaledWidth(canvas) / 2),
                    pointerCoords.y - (mIconBitmap.getScaledHeight(canvas) / 2), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is forwarded before any local handling, including cancels.
        ControlDataSender.getInstance().sendMotionEvent(event);

        // Cleared on every event, so only the latest event's pointers are drawn.
        mPointerCoords.clear();
        int pointerCount = event.getPointerCount();

        // getAction() equals ACTION_UP only for a plain single-pointer lift. An ACTION_POINTER_UP
        // still records every pointer, including the one lifting.
        if ((pointerCount == 1 && event.getAction() == MotionEvent.ACTION_UP)
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            postInvalidate();
        } else {
            for (int i = 0; i < pointerCount; i++) {
                MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                event.getPointerCoords(i, pointerCoords);
                mPointerCoords.add(pointerCoords);
            }
            postInvalidate();
        }
        // Returning true consumes the gesture, so later move and up events keep arriving here.
        return true;
    }
}
