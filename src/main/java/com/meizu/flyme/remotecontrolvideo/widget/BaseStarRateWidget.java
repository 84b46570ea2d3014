package com.meizu.flyme.remotecontrolvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars showing a rating from 0 to 5: the stars are filled up to the value (4.5 fills four
 * and a half), the rest are drawn grey.
 */
public class BaseStarRateWidget extends View {
    private static final int STAR_COUNT = 5;
    private float mValue;
    private final int mStarSize;
    private final int mGap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public BaseStarRateWidget(Context context) {
        this(context, null);
    }

    public BaseStarRateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = Math.round(12 * density);
        mGap = Math.round(2 * density);
        float r = mStarSize / 2f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    public void setValue(float value) {
        mValue = Math.max(0, Math.min(STAR_COUNT, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mGap, widthMeasureSpec),
                resolveSize(mStarSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            int save = canvas.save();
            canvas.translate(i * (mStarSize + mGap), 0);
            mPaint.setColor(0xffcccccc);
            canvas.drawPath(mStar, mPaint);
            float fill = Math.min(1f, mValue - i);
            if (fill > 0) {
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                mPaint.setColor(0xffff9800);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restoreToCount(save);
        }
    }
}
