/*
 * Draws a grid of dots on its own thread and lights up dots in the arrow colour to show an arrow
 * for a direction and a ring with a filled centre at a given point. surfaceCreated starts a
 * DrawThread; updateDirection and updateCirqueLocation write shared fields and wake that thread,
 * which draws one frame and then pauses itself unless a circle update has arrived since its last
 * check. mRun is shared between the UI thread and the draw thread and ends the loop. Every shape
 * is snapped with optimizeXValue/optimizeYValue to positions of the form k *
 * mSpaceBeteewenPointDots + mPointRadius, which are the same positions the background grid uses.
 */
package com.meizu.flyme.remotecontrolphone.widget2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.meizu.flyme.remotecontrolphone.StyleableResources;
import com.meizu.flyme.remotecontrolphone.util.RemoteKeyHelper;
import com.meizu.flyme.tvassistant.R;

public class GestureControllerView extends SurfaceView implements SurfaceHolder.Callback {
    int mCenterX;
    int mCenterY;
    Paint mPaint = new Paint();
    private DrawThread mDrawThread;
    /**
     * Loop condition of the draw thread. surfaceCreated sets it; surfaceDestroyed and destory
     * clear it; onVisibilityChanged sets or clears it.
     */
    private boolean mRun = true;
    /**
     * Set by updateCirqueLocation. After each frame the draw thread clears it and draws again
     * instead of pausing.
     */
    private boolean mInCircleDrawing;
    private boolean mInDirectionDrawing;
    private RemoteKeyHelper.Direction mDir = RemoteKeyHelper.Direction.UNDEFINE;
    private Handler mHandler = new Handler();

    int mPointRadius;
    int mGesturePointRadius;
    /**
     * Distance between neighbouring dot centres on both axes: the configured gap plus one dot
     * diameter. Every grid loop and snap step uses it.
     */
    int mSpaceBeteewenPointDots;

    int mCircleRadius;

    int mArrowRectangleWidth;
    int mArrowRectangleHeight;
    int mArrowTriangleWidth;
    int mArrowTriangleHeight;

    int mPointColor;
    int mArrowColor;

    private int mBgColor;

    /**
     * Centre of the ring in view pixels. A negative coordinate, such as the initial -1, means no
     * ring is drawn.
     */
    float mCircleX;
    float mCircleY;

    public GestureControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = getResources();

        // Attributes are read by fixed index. Each one falls back to a dimen or colour resource
        // when it is not set.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableResources.SteeringWheelStyleable.GestureControllerView);

        /** *定义圆点 ***/
        mPointRadius = ta.getDimensionPixelSize(0,
                res.getDimensionPixelSize(R.dimen.point_diameter)) / 2;
        /** *定义绘制 圆点的大小 ***/
        mGesturePointRadius = ta.getDimensionPixelOffset(7,
                res.getDimensionPixelSize(R.dimen.gesture_point_diameter)) / 2;
        /** *定义圆点之间的 水平距离 = 间距 + 2倍点的半径 ***/
        mSpaceBeteewenPointDots = ta.getDimensionPixelSize(1,
                res.getDimensionPixelSize(R.dimen.space_between_points)) + mPointRadius * 2;
        /** *定义圆圈的半径 ***/
        mCircleRadius = ta.getDimensionPixelSize(6,
                res.getDimensionPixelOffset(R.dimen.gesture_controller_circle_diameter)) / 2;
        /** *定义箭头的长 ***/
        mArrowRectangleWidth = ta.getDimensionPixelSize(2,
                res.getDimensionPixelOffset(R.dimen.arrow_rectangle_width));
        /** *定义箭头的高 ***/
        mArrowRectangleHeight = ta.getDimensionPixelSize(3,
                res.getDimensionPixelOffset(R.dimen.arrow_rectangle_height));
        /** *定义箭头的三角形 长 ***/
        mArrowTriangleWidth = ta.getDimensionPixelSize(5,
                res.getDimensionPixelSize(R.dimen.arrow_triangle_width));
        /** *定义箭头的三角形 高 ***/
        mArrowTriangleHeight = ta.getDimensionPixelSize(4,
                res.getDimensionPixelOffset(R.dimen.arrow_triangle_height));
        /** *定义圆点颜色 ***/
        mPointColor = ta.getColor(8, res.getColor(R.color.point_color));
        /** *定义箭头颜色 ***/
        mArrowColor = ta.getColor(9, res.getColor(R.color.color_green));
        // Must come after the last read from ta.
        ta.recycle();

        // Painted over the whole canvas at the start of every frame, so each frame is redrawn from
        // scratch.
        mBgColor = res.getColor(R.color.white);

        mCircleX = -1;
        mCircleY = -1;

        getHolder().setFormat(PixelFormat.TRANSPARENT);
        // Registering here is what lets surfaceCreated start the draw thread.
        getHolder().addCallback(this);
    }

    /**
     * This constructor reads no attributes and registers no surface callback itself, so every size
     * field stays 0.
     */
    public GestureControllerView(Context context) {
        super(context);
    }

    /**
     * Renders frames in a loop. mPauseFlag is guarded by mPauseLock: pauseThread blocks while the
     * flag is set, and onResume clears it and wakes the waiter.
     */
    class DrawThread extends Thread {

        private boolean mPauseFlag;
        private Object mPauseLock;

        public DrawThread() {
            mPauseFlag = false;
            mPauseLock = new Object();
        }

        /**
         * Only sets the flag. The thread blocks the next time it reaches pauseThread at the top of
         * the loop.
         */
        public void onPause() {
            synchronized (mPauseLock) {
                mPauseFlag = true;
            }
        }

        public void onResume() {
            synchronized (mPauseLock) {
                mPauseFlag = false;
                mPauseLock.notifyAll();
            }
        }

        /**
         * Waits at most once per call. notifyAll from onResume, or an interrupt caught below,
         * returns control to the loop, which then re-checks mRun.
         */
        public void pauseThread() {
            synchronized (mPauseLock) {
                if (mPauseFlag)
                    try {
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
        }

        @Override
        public void run() {
            while (mRun) {
                pauseThread();

                // The colour is reset every frame because drawDirectionImage and drawCircle switch
                // the shared paint to the arrow colour.
                mPaint.setColor(mPointColor);
                mPaint.setStyle(Paint.Style.FILL);

                synchronized (getHolder()) {
                    // lockCanvas can return null while the surface is unavailable. In that case
                    // the frame is skipped, but the pause decision below still runs.
                    Canvas canvas = getHolder().lockCanvas();

                    if (null != canvas) {
                        canvas.drawColor(mBgColor);
                        // Background dot centres run from mPointRadius to the measured size minus
                        // mPointRadius. For example, with width 100, radius 2 and step 10, x takes
                        // the values 2, 12, …, 92.
                        drawRectangle(canvas, mPointRadius, mPointRadius,
                                getMeasuredWidth() - mPointRadius * 2, getMeasuredHeight() - mPointRadius * 2);
                        /****方向的绘制 *****/
                        drawDirectionImage(canvas);

                        /****定义圆圈的绘制 *****/
                        if (mCircleX >= 0 && mCircleY >= 0) {
                            // Drawn after the arrow, so ring dots paint over arrow dots.
                            drawCircle(canvas, Math.round(mCircleX), Math.round(mCircleY));
                        }

                        getHolder().unlockCanvasAndPost(canvas);
                    }
                }

                // A direction update therefore draws one frame and pauses. A circle update draws
                // an extra frame, because the flag is consumed here before the thread pauses.
                synchronized (mPauseLock) {
                    if (mInCircleDrawing) {
                        mInCircleDrawing = false;
                    } else
                        onPause();
                }
            }
        }
    }

    /**
     * Scans the square around (x, y) in grid steps and keeps two groups of points: a ring band and
     * a central disc. Each kept point is snapped to the grid before it is drawn.
     */
    private void drawCircle(Canvas canvas, int x, int y) {
        mPaint.setColor(mArrowColor);

        int xLeftPointer = x - mCircleRadius;
        int xRightPointer = x + mCircleRadius;

        int yTopPointer = y - mCircleRadius;
        int yBottomPointer = y + mCircleRadius;

        for (int xIndex = xLeftPointer; xIndex <= xRightPointer; xIndex += mSpaceBeteewenPointDots)
            for (int yIndex = yTopPointer; yIndex <= yBottomPointer; yIndex += mSpaceBeteewenPointDots) {
                // The distance is measured from (x - mPointRadius, y - mPointRadius), not from (x,
                // y) itself.
                double tmpRadius = Math.sqrt(Math.pow(xIndex - x + mPointRadius, 2) + Math.pow(yIndex - y + mPointRadius, 2));
                // The band uses integer maths. With radius 50 and step 10, it keeps distances from
                // 40 (50*4/5) to 55 (50 + 10/2).
                if (tmpRadius >= (mCircleRadius * 4 / 5) && tmpRadius <= (mCircleRadius + mSpaceBeteewenPointDots / 2))
                    canvas.drawCircle(optimizeXValue(xIndex), optimizeYValue(yIndex), mGesturePointRadius, mPaint);

                // This is the filled centre. With radius 50, it keeps distances up to 25.
                if (tmpRadius >= 0 && tmpRadius <= mCircleRadius / 2)
                    canvas.drawCircle(optimizeXValue(xIndex), optimizeYValue(yIndex), mGesturePointRadius, mPaint);
            }
    }

    private void drawDirectionImage(Canvas canvas) {
        mPaint.setColor(mArrowColor);
        // UNDEFINE, or any value not listed here, draws no arrow.
        switch (mDir) {
            case UP:
                drawDirectionUp(canvas);
                break;
            case DOWN:
                drawDirectionDown(canvas);
                break;
            case LEFT:
                drawDirectionLeft(canvas);
                break;
            case RIGHT:
                drawDirectionRight(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the triangle row by row, starting at the tip. Row k spans k steps on each side of x,
     * so with triangle height 30 and step 10 the rows hold 1, 3, 5 and 7 dots. The shaft goes
     * below the triangle.
     */
    private void drawDirectionUp(Canvas canvas) {
        int x = optimizeXValue(mCenterX);
        // Shifts up by half the total arrow length so the arrow is centred vertically on the view.
        int y = optimizeYValue(mCenterY - (mArrowTriangleHeight + mArrowRectangleHeight) / 2);

        int width = 0;
        int tmpWidth = 0;

        for (int yIndex = y; yIndex <= y + mArrowTriangleHeight; yIndex += mSpaceBeteewenPointDots) {
            for (int xIndex = x - width; xIndex <= x + tmpWidth; xIndex += mSpaceBeteewenPointDots)
                canvas.drawCircle(xIndex, yIndex, mGesturePointRadius, mPaint);
            width += mSpaceBeteewenPointDots;
            tmpWidth += mSpaceBeteewenPointDots;
        }

        /** *绘制箭头的矩形部分 ***/
        drawRectangle(canvas, optimizeXValue(x - mArrowRectangleWidth / 2),
                optimizeYValue(y + mArrowTriangleHeight),
                mArrowRectangleWidth + mSpaceBeteewenPointDots, mArrowRectangleHeight, mGesturePointRadius);
    }

    /**
     * Mirror image of drawDirectionUp. The tip is at the bottom, the rows go upward, and the shaft
     * goes above the triangle.
     */
    private void drawDirectionDown(Canvas canvas) {
        int x = optimizeXValue(mCenterX);
        int y = optimizeYValue(mCenterY + mArrowTriangleHeight / 2 + mArrowRectangleHeight / 2);

        int width = 0;
        int tmpWidth = 0;

        for (int yIndex = y; yIndex >= y - mArrowTriangleHeight; yIndex -= mSpaceBeteewenPointDots) {
            for (int xIndex = x - width; xIndex <= x + tmpWidth; xIndex += mSpaceBeteewenPointDots)
                canvas.drawCircle(xIndex, yIndex, mGesturePointRadius, mPaint);
            width += mSpaceBeteewenPointDots;
            tmpWidth += mSpaceBeteewenPointDots;
        }

        drawRectangle(canvas, optimizeXValue(x - mArrowRectangleWidth / 2),
                optimizeYValue(y - mArrowRectangleHeight - mArrowTriangleHeight),
                mArrowRectangleWidth + mSpaceBeteewenPointDots, mArrowRectangleHeight, mGesturePointRadius);
    }

    /**
     * Sideways version of drawDirectionUp. The tip points left, and each column grows one dot in
     * both directions. The shaft's width and height are swapped, so it lies horizontally to the
     * right of the triangle.
     */
    private void drawDirectionLeft(Canvas canvas) {
        int x = optimizeXValue(mCenterX - (mArrowTriangleHeight + mArrowRectangleHeight) / 2);
        int y = optimizeYValue(mCenterY);

        int height = 0;
        int tmpHeight = 0;

        for (int xIndex = x; xIndex <= x + mArrowTriangleHeight; xIndex += mSpaceBeteewenPointDots) {
            for (int yIndex = y - height; yIndex <= y + tmpHeight; yIndex += mSpaceBeteewenPointDots)
                canvas.drawCircle(xIndex, yIndex, mGesturePointRadius, mPaint);
            height += mSpaceBeteewenPointDots;
            tmpHeight += mSpaceBeteewenPointDots;
        }

        drawRectangle(canvas, optimizeXValue(x + mArrowTriangleHeight),
                optimizeYValue(y - mArrowRectangleWidth / 2),
                mArrowRectangleHeight, mArrowRectangleWidth + mSpaceBeteewenPointDots, mGesturePointRadius);
    }

    /**
     * Mirror image of drawDirectionLeft. The tip is on the right, and the shaft lies to the left
     * of the triangle.
     */
    private void drawDirectionRight(Canvas canvas) {
        int x = optimizeXValue(mCenterX + mArrowRectangleHeight / 2 + mArrowTriangleHeight / 2);
        int y = optimizeYValue(mCenterY);

        int height = 0;
        int tmpHeight = 0;

        for (int xIndex = x; xIndex >= x - mArrowTriangleHeight; xIndex -= mSpaceBeteewenPointDots) {
            for (int yIndex = y - height; yIndex <= y + tmpHeight; yIndex += mSpaceBeteewenPointDots)
                canvas.drawCircle(xIndex, yIndex, mGesturePointRadius, mPaint);
            height += mSpaceBeteewenPointDots;
            tmpHeight += mSpaceBeteewenPointDots;
        }

        drawRectangle(canvas, optimizeXValue(x - mArrowRectangleHeight - mArrowTriangleHeight),
                optimizeYValue(y - mArrowRectangleWidth / 2),
                mArrowRectangleHeight, mArrowRectangleWidth + mSpaceBeteewenPointDots, mGesturePointRadius);
    }

    /**
     * Fills a lattice from (x, y) to (x + width, y + height), both ends inclusive, at the step
     * spacing. It lines up with the grid only when x and y are already on grid positions.
     */
    private void drawRectangle(Canvas canvas, int x, int y, int width, int height) {
        for (int xIndex = x; xIndex <= x + width; xIndex += mSpaceBeteewenPointDots)
            for (int yIndex = y; yIndex <= y + height; yIndex += mSpaceBeteewenPointDots)
                canvas.drawCircle(xIndex, yIndex, mPointRadius, mPaint);
    }

    /**
     * Same lattice fill, but with a caller-chosen dot radius. The arrow shafts use it.
     */
    private void drawRectangle(Canvas canvas, int x, int y, int width, int height, int radius) {
        for (int xIndex = x; xIndex <= x + width; xIndex += mSpaceBeteewenPointDots)
            for (int yIndex = y; yIndex <= y + height; yIndex += mSpaceBeteewenPointDots)
                canvas.drawCircle(xIndex, yIndex, radius, mPaint);
    }

    /**
     * Rounds to the nearest grid position, with an exact half rounding down. With radius 2 and
     * step 10: 19 gives 22, 15 gives 12, and 17 gives 12. Java's / and % truncate toward zero, so
     * inputs below mPointRadius move toward it; for example, -5 gives 2.
     */
    private int optimizeXValue(int x) {
        int modValue = (x - mPointRadius) % mSpaceBeteewenPointDots;
        if (modValue > (mSpaceBeteewenPointDots / 2)) {
            x = (x - mPointRadius) / mSpaceBeteewenPointDots * mSpaceBeteewenPointDots + mPointRadius + mSpaceBeteewenPointDots;
        } else {
            x = (x - mPointRadius) / mSpaceBeteewenPointDots * mSpaceBeteewenPointDots + mPointRadius;
        }
        return x;
    }

    /**
     * Same rounding as optimizeXValue, applied to the vertical axis.
     */
    private int optimizeYValue(int y) {
        int modValue = (y - mPointRadius) % mSpaceBeteewenPointDots;
        if (modValue > (mSpaceBeteewenPointDots / 2)) {
            y = (y - mPointRadius) / mSpaceBeteewenPointDots * mSpaceBeteewenPointDots + mPointRadius + mSpaceBeteewenPointDots;
        } else {
            y = (y - mPointRadius) / mSpaceBeteewenPointDots * mSpaceBeteewenPointDots + mPointRadius;
        }
        return y;
    }

    /**
     * Clears mRun and wakes the draw thread. The loop ends the next time it checks the flag.
     */
    public void destory() {
        mRun = false;
        if (mDrawThread != null)
            mDrawThread.interrupt();
        // With no thread referenced, the update methods skip the resume call until surfaceCreated
        // starts a new thread.
        mDrawThread = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The arrow drawing methods use this centre. It is recomputed on every measure pass.
        mCenterX = getMeasuredWidth() / 2;
        mCenterY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Clearing the flag ends the loop at its next check, but a paused thread only reaches that
        // check once it is resumed or interrupted. Setting it true does not restart a thread that
        // has already exited.
        mRun = visibility == View.VISIBLE;
    }

    private Runnable mDirectionRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the arrow and wakes the thread so it draws a frame without one.
            mDir = RemoteKeyHelper.Direction.UNDEFINE;
            mInDirectionDrawing = false;

            if (mDrawThread != null)
                mDrawThread.onResume();
        }
    };

    public void updateCirqueLocation(float x, float y) {
        // The flag is set before the resume call, so the frame that follows also counts as a
        // circle update.
        mInCircleDrawing = true;
        mCircleX = x;
        mCircleY = y;

        if (mDrawThread != null)
            mDrawThread.onResume();
    }

    public void updateDirection(RemoteKeyHelper.Direction dir) {
        // The arrow stays on screen until another direction is set or mDirectionRunnable resets
        // it.
        mDir = dir;

        if (mDrawThread != null)
            mDrawThread.onResume();
        mInDirectionDrawing = true;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // mRun is re-armed here because surfaceDestroyed cleared it. A daemon thread does not keep
        // the process alive.
        mRun = true;
        mDrawThread = new DrawThread();
        mDrawThread.setDaemon(true);
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mRun = false;
        if (mDrawThread != null) {
            // The interrupt wakes a thread blocked in pauseThread, so its loop can see mRun is
            // false and exit.
            mDrawThread.interrupt();
            mDrawThread = null;
        }
    }

}
