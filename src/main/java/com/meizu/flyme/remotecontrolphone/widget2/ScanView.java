/*
 * Draws an animated radar-style scanning display: a centre dot, three concentric rings and a sweep
 * image are stacked as child views, while small "target" dots fade in and out at random positions
 * in the view's own onDraw. The sweep bitmap is decoded asynchronously through Fresco; startAnim
 * and loadScanViewFinish together start the animation once both a request has been made and the
 * bitmap is ready, in either order. The ring sizes are read from dimension resources, and
 * onMeasure and onLayout force every child into a centred square of its own diameter. Target dots
 * advance one step per onDraw call, so their timing is counted in frames rather than milliseconds.
 */
package com.meizu.flyme.remotecontrolphone.widget2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.tvassistant.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * FrameLayout container whose children are the rings and sweep, with the target dots painted
 * underneath them in onDraw.
 */
public class ScanView extends FrameLayout {

    private final int mWidth, mHeight;
    /**
     * Ring stroke width in pixels, shared with CircleView for both the stroke and the inset that
     * keeps the stroke inside the child's square.
     */
    private final int mCircleWidth;

    private PointView mCenterPointView;
    private CircleView mInnerCircleView;
    private CircleView mMiddleCircleView;
    private CircleView mOuterCircleView;
    private View mScanImgView;

    /**
     * Radii in pixels; each child is measured as a square twice its radius, and the sweep view
     * uses the outer radius.
     */
    private final int mMaxCenterPointRadius;
    private final int mMaxInnerRadius;
    private final int mMaxMiddleRadius;
    private final int mMaxOuterRadius;

    private final int mInnerCircleColor;
    private final int mMiddleCircleColor;
    private final int mOuterCircleColor;
    private final int mCenterPointColor;

    private Animation mCenterPointAnimation;
    private Animation mInnerCircleAnimation;
    private Animation mMiddleCircleAnimation;
    private Animation mOuterCircleAnimation;
    private Animation mScanImgAnimation;

    private static final long PER_FPS_TIME = 1000 / 60;
    /**
     * Number of onDraw frames a target dot takes to grow to full size, and also to shrink back;
     * also the spawn threshold for a new dot.
     */
    private static final int DEST_POINT_FPS = 35;
    private final int mDestPointRadius;
    /**
     * Dots are placed between half the inner radius and the midpoint of the middle and outer
     * rings.
     */
    private final int mMaxDestPointLocationRadius;
    private final int mMinDestPointLocationRadius;
    /**
     * Frames drawn since the last dot was spawned; reset to 0 on each spawn.
     */
    private int mLastDrawingPointFps;
    /**
     * Live target dots; grown, shrunk and removed in onDraw.
     */
    private ArrayList<DestPoint> mPoints = new ArrayList<>();
    private Paint mScanImgPaint = new Paint();
    private Paint mDestPointPaint = new Paint();

    private Matrix mMatrix = new Matrix();

    private Random mRadiusRandom;
    private Random mDegreeRandom;

    private int mDrawingScanImgWidth;
    private int mDrawingScanImgHeight;

    /**
     * Handshake flags: mPrepared is set once the sweep bitmap is installed, mAnimRequested once
     * startAnim has been called, so the animation starts on whichever of the two happens last.
     */
    private boolean mPrepared;
    private boolean mAnimRequested;

    private Bitmap mBgBitmap;
    DataSource<CloseableReference<CloseableImage>> mDataSource;
    /**
     * Extra reference to the decoded image, held so its bitmap stays valid while used as the sweep
     * background, and closed on detach.
     */
    private CloseableReference<CloseableImage> mBitmapReferences;

    /**
     * Created on the constructing thread's looper, so the delayed ring and sweep starts in
     * startAnim run on that thread.
     */
    private Handler mHandler = new Handler();

    public ScanView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the target dots would never be painted.
        setWillNotDraw(false);

        mWidth = getResources().getDimensionPixelSize(R.dimen.scan_view_width);
        mHeight = getResources().getDimensionPixelSize(R.dimen.scan_view_height);
        mCircleWidth = getResources().getDimensionPixelSize(R.dimen.scan_view_circle_width);

        mMaxCenterPointRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_center_point_radius);
        mMaxInnerRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_inner_radius);
        mMaxMiddleRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_middle_radius);
        mMaxOuterRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_outer_radius);

        mDestPointRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_dest_point_radius);

        // Example: inner 40, middle 80, outer 120 gives a maximum of 80 + 40 / 2 = 100 and a
        // minimum of 40 / 2 = 20.
        mMaxDestPointLocationRadius = mMaxMiddleRadius + (mMaxOuterRadius - mMaxMiddleRadius) / 2;
        mMinDestPointLocationRadius = mMaxInnerRadius / 2;

        mInnerCircleColor = getResources().getColor(R.color.scan_view_inner_line);
        mMiddleCircleColor = getResources().getColor(R.color.scan_view_inner_line);
        mOuterCircleColor = getResources().getColor(R.color.scan_view_inner_line);
        mCenterPointColor = getResources().getColor(R.color.scan_view_center_point_color);

        // 73 percent of the view size, e.g. a width of 300 gives (int) 219.0 = 219.
        mDrawingScanImgWidth = (int) (mWidth * 73 / 100.0);
        mDrawingScanImgHeight = (int) (mHeight * 73 / 100.0);

        mCenterPointView = new PointView(context, mCenterPointColor, mMaxCenterPointRadius);
        mInnerCircleView = new CircleView(context, mMaxInnerRadius, mInnerCircleColor);
        mMiddleCircleView = new CircleView(context, mMaxMiddleRadius, mMiddleCircleColor);
        mOuterCircleView = new CircleView(context, mMaxOuterRadius, mOuterCircleColor);

        // Created before loadScanBitmap so that loadScanViewFinish, which ignores a null view,
        // always has a view to set the bitmap on whenever the result arrives.
        mScanImgView = new View(context);

        initPaints();

        mCenterPointAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mInnerCircleAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mMiddleCircleAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mOuterCircleAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mScanImgAnimation = AnimationUtils.loadAnimation(context, R.anim.scan_img_anim);
        mScanImgAnimation.setInterpolator(new LinearInterpolator());

        // Must follow the mWidth and mHeight assignments, since the request's resize options use
        // them.
        loadScanBitmap();

        // Scales by the 73 percent ratios about the centre point (mWidth / 2, mHeight / 2), so the
        // centre stays fixed while the size shrinks.
        mMatrix.postScale(
                mDrawingScanImgWidth / (float)mWidth,
                mDrawingScanImgHeight / (float)mHeight,
                mWidth / 2, mHeight / 2);

        mRadiusRandom = new Random();

        // A fixed seed of 360 makes every ScanView produce the same sequence of dot angles, while
        // radii come from an unseeded generator.
        mDegreeRandom = new Random(360);
    }

    /**
     * Inflation constructor; it computes the same values as the one above, with loadScanBitmap
     * called before initPaints, which the two do not depend on.
     */
    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        mWidth = getResources().getDimensionPixelSize(R.dimen.scan_view_width);
        mHeight = getResources().getDimensionPixelSize(R.dimen.scan_view_height);
        mCircleWidth = getResources().getDimensionPixelSize(R.dimen.scan_view_circle_width);

        mMaxCenterPointRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_center_point_radius);
        mMaxInnerRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_inner_radius);
        mMaxMiddleRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_middle_radius);
        mMaxOuterRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_outer_radius);

        mDestPointRadius = getResources().
                getDimensionPixelSize(R.dimen.scan_view_dest_point_radius);

        mMaxDestPointLocationRadius = mMaxMiddleRadius + (mMaxOuterRadius - mMaxMiddleRadius) / 2;
        mMinDestPointLocationRadius = mMaxInnerRadius / 2;

        mInnerCircleColor = getResources().getColor(R.color.scan_view_inner_line);
        mMiddleCircleColor = getResources().getColor(R.color.scan_view_inner_line);
        mOuterCircleColor = getResources().getColor(R.color.scan_view_inner_line);
        mCenterPointColor = getResources().getColor(R.color.scan_view_center_point_color);

        mDrawingScanImgWidth = (int) (mWidth * 73 / 100.0);
        mDrawingScanImgHeight = (int) (mHeight * 73 / 100.0);

        mCenterPointView = new PointView(context, mCenterPointColor, mMaxCenterPointRadius);
        mInnerCircleView = new CircleView(context, mMaxInnerRadius, mInnerCircleColor);
        mMiddleCircleView = new CircleView(context, mMaxMiddleRadius, mMiddleCircleColor);
        mOuterCircleView = new CircleView(context, mMaxOuterRadius, mOuterCircleColor);

        mScanImgView = new View(context);

        loadScanBitmap();

        initPaints();

        mCenterPointAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mInnerCircleAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mMiddleCircleAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mOuterCircleAnimation = AnimationUtils.loadAnimation(context,
                R.anim.scan_center_point_and_circle_anim);
        mScanImgAnimation = AnimationUtils.loadAnimation(context, R.anim.scan_img_anim);
        mScanImgAnimation.setInterpolator(new LinearInterpolator());

        mMatrix.postScale(
                mDrawingScanImgWidth / (float)mWidth,
                mDrawingScanImgHeight / (float)mHeight,
                mWidth / 2, mHeight / 2);

        mRadiusRandom = new Random();

        mDegreeRandom = new Random(360);
    }

    private void initPaints(){
        // Alpha 186 out of 255 makes this paint about 73 percent opaque.
        mScanImgPaint.setAlpha(186);
        mScanImgPaint.setAntiAlias(true);

        mDestPointPaint.setColor(getResources().
                getColor(R.color.app_primary_color));
        mDestPointPaint.setAntiAlias(true);
    }

    /**
     * Requests the sweep drawable from Fresco, decoded at the view's size, and delivers it to
     * loadScanViewFinish on the UI thread.
     */
    private void loadScanBitmap(){
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse("res:///" + R.drawable.scan_radar_sweep))
                .setResizeOptions(new ResizeOptions(mWidth, mHeight))
                .build();
        // The data source is kept so onDetachedFromWindow can close it and release the pipeline's
        // resources.
        mDataSource = imagePipeline.fetchDecodedImage(imageRequest, RCApplication.getInstance());

        mDataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results are ignored; only the final decoded image is used.
                if(dataSource.isFinished()){
                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                    if(imageReference != null){
                        try {
                            CloseableImage image = imageReference.get();
                            // The reference from getResult is owned by this callback and closed
                            // below; the clone keeps the image alive after that close, until
                            // onDetachedFromWindow.
                            mBitmapReferences = imageReference.clone();
                            Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                loadScanViewFinish(bitmap);
                            } else {
                                Log.wtf("ScanView", "bitmap is null");
                            }
                        } finally {
                            // Closes only this callback's reference; the bitmap stays alive
                            // through mBitmapReferences.
                            imageReference.close();
                        }
                    }
                }
            }

            // On failure mPrepared stays false, so startAnim only records the request and no
            // children are added.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Builds a new target dot of radius 0 at a random offset from the view centre, in polar form
     * converted to x and y.
     */
    private DestPoint nextRandomPoint(){
        float nextFloat = mRadiusRandom.nextFloat();
        // nextFloat is in [0, 1), so the product stays below the range and the modulo leaves it
        // unchanged; with min 20 and max 100, a draw of 0.5 gives 0.5 * 80 % 81 + 20 = 60.
        float radius = nextFloat *
                (mMaxDestPointLocationRadius - mMinDestPointLocationRadius) %
                (mMaxDestPointLocationRadius - mMinDestPointLocationRadius + 1) +
                mMinDestPointLocationRadius;
        // the angle comes from its own random generator, independent of the radius
        float degree = (mDegreeRandom.nextFloat() * 360) % 361;
        DestPoint destPoint = new DestPoint();

        //坐标转换
        destPoint.x = radius * Math.sin(degree);
        // Math.sin and Math.cos read the angle as radians; whatever the angle, the point lies at
        // distance radius from the centre.
        destPoint.y = radius * Math.cos(degree);
        // New dots start invisible and grow in onDraw until they reach mDestPointRadius.
        destPoint.radius = 0;
        destPoint.dying = false;

        return destPoint;
    }

    /**
     * Installs the sweep bitmap as the sweep view's background, marks the view prepared and starts
     * the animation if startAnim was already called.
     */
    public void loadScanViewFinish(Bitmap bitmap) {
        if (mScanImgView != null && bitmap != null) {
            mScanImgView.setBackground(new BitmapDrawable(getResources(), bitmap));
            mPrepared = true;
            if (mAnimRequested) {
                startAnim();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycles mBgBitmap if it is still alive and clears the field.
        if (mBgBitmap != null) {
            if (!mBgBitmap.isRecycled()) {
                mBgBitmap.recycle();
            }

            mBgBitmap = null;
        }

        // closeSafely accepts null, which covers a detach before the image has loaded.
        CloseableReference.closeSafely(mBitmapReferences);

        if(mDataSource != null){
            mDataSource.close();
        }
    }

    /**
     * Paints the target dots, then advances their state by one frame; nothing here schedules
     * another draw, so dots move only as often as the view is redrawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Offsets are relative to the resource size, not the measured size; dots are drawn before
        // children are dispatched, so rings and sweep appear on top of them.
        for(DestPoint point : mPoints){
            canvas.drawCircle(mWidth/2 + (float) point.x, mHeight/2 + (float) point.y,
                    point.radius, mDestPointPaint);
        }

        // With no dots left, a new one is spawned at once instead of waiting for the frame
        // counter.
        if(mPoints.size() == 0){
            mPoints.add(nextRandomPoint());
        }else{
            Iterator<DestPoint> iterator = mPoints.iterator();
            while(iterator.hasNext()){
                DestPoint point = iterator.next();
                if(!point.dying){
                    // Example: a full radius of 7 grows by 7 / 35 = 0.2 per frame, so a dot takes
                    // about 35 frames to grow and 35 to shrink.
                    point.radius += mDestPointRadius / (float) DEST_POINT_FPS;
                    if(point.radius >= mDestPointRadius){
                        point.dying = true;
                    }
                }else{
                    point.radius -= mDestPointRadius / (float) DEST_POINT_FPS;
                    if(point.radius <= 0){
                        // Removal through the iterator avoids a ConcurrentModificationException
                        // from changing the list mid-loop.
                        iterator.remove();
                    }
                }
            }

            // The post-increment compares the old value, so a spawn happens when the counter reads
            // 36: one new dot every 37 frames while dots exist.
            if(mLastDrawingPointFps ++ > DEST_POINT_FPS){
                mPoints.add(nextRandomPoint());
                mLastDrawingPointFps = 0;
            }
        }
    }

    /**
     * Centres every child inside this view's bounds, using the measured width for both axes since
     * onMeasure makes each child square.
     */
    @Override
    protected void onLayout(
            boolean changed, int left, int top,
            int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int mCenterPointSize = mCenterPointView.getMeasuredWidth();
        int mInnerCircleSize = mInnerCircleView.getMeasuredWidth();
        int mMiddleCircleSize = mMiddleCircleView.getMeasuredWidth();
        int mOuterCircleSize = mOuterCircleView.getMeasuredWidth();
        int mScanImgViewSize = mScanImgView.getMeasuredWidth();

        // Example: a 300-pixel-wide view and an 80-pixel child give left (300 - 80) / 2 = 110 and
        // right (300 + 80) / 2 = 190.
        mCenterPointView.layout(
                (right - left - mCenterPointSize) / 2,
                (bottom - top - mCenterPointSize) / 2,
                (right - left + mCenterPointSize) / 2,
                (bottom - top + mCenterPointSize) / 2
        );

        mInnerCircleView.layout(
                (right - left - mInnerCircleSize) / 2,
                (bottom - top - mInnerCircleSize) / 2,
                (right - left + mInnerCircleSize) / 2,
                (bottom - top + mInnerCircleSize) / 2
        );

        mMiddleCircleView.layout(
                (right - left - mMiddleCircleSize) / 2,
                (bottom - top - mMiddleCircleSize) / 2,
                (right - left + mMiddleCircleSize) / 2,
                (bottom - top + mMiddleCircleSize) / 2
        );

        mOuterCircleView.layout(
                (right - left - mOuterCircleSize) / 2,
                (bottom - top - mOuterCircleSize) / 2,
                (right - left + mOuterCircleSize) / 2,
                (bottom - top + mOuterCircleSize) / 2
        );

        mScanImgView.layout(
                (right - left - mScanImgViewSize) / 2,
                (bottom - top - mScanImgViewSize) / 2,
                (right - left + mScanImgViewSize) / 2,
                (bottom - top + mScanImgViewSize) / 2
        );
    }

    /**
     * Runs the FrameLayout measure first, then re-measures each child to an exact square so these
     * sizes are the ones onLayout reads.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mCenterPointView.measure(MeasureSpec.makeMeasureSpec(
                        mMaxCenterPointRadius * 2,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        mMaxCenterPointRadius * 2,
                        MeasureSpec.EXACTLY)
        );

        mInnerCircleView.measure(MeasureSpec.makeMeasureSpec(
                        mMaxInnerRadius * 2,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        mMaxInnerRadius * 2,
                        MeasureSpec.EXACTLY)
        );

        mMiddleCircleView.measure(MeasureSpec.makeMeasureSpec(
                        mMaxMiddleRadius * 2,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        mMaxMiddleRadius * 2,
                        MeasureSpec.EXACTLY)
        );

        mOuterCircleView.measure(MeasureSpec.makeMeasureSpec(
                        mMaxOuterRadius * 2,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        mMaxOuterRadius * 2,
                        MeasureSpec.EXACTLY)
        );

        // The sweep view spans the outer ring's full diameter.
        mScanImgView.measure(MeasureSpec.makeMeasureSpec(
                        mMaxOuterRadius * 2,
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        mMaxOuterRadius * 2,
                        MeasureSpec.EXACTLY)
        );
    }

    /**
     * Records the request, and once the bitmap is ready rebuilds the children and starts their
     * animations in a staggered order.
     */
    public void startAnim() {
        mAnimRequested = true;
        if (!mPrepared) {
            return;
        }

        // Clearing first lets repeated calls re-add the same child views without an
        // already-has-a-parent error; the add order puts the sweep on top.
        removeAllViews();

        addView(mCenterPointView);
        addView(mInnerCircleView);
        addView(mMiddleCircleView);
        addView(mOuterCircleView);
        addView(mScanImgView);

        // Middle, outer and sweep stay hidden until their delayed starts, so they do not show
        // unanimated in the meantime.
        mMiddleCircleView.setVisibility(GONE);
        mOuterCircleView.setVisibility(GONE);
        mScanImgView.setVisibility(GONE);
        mCenterPointView.setVisibility(VISIBLE);
        mCenterPointView.startAnimation(mCenterPointAnimation);

        mInnerCircleView.setVisibility(VISIBLE);
        mInnerCircleView.startAnimation(mInnerCircleAnimation);

        // The rings appear outward in 64-millisecond steps, at 0, 64 and 128, and the sweep
        // follows at 304 milliseconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMiddleCircleView.setVisibility(VISIBLE);
                mMiddleCircleView.startAnimation(mMiddleCircleAnimation);
            }
        }, 64);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOuterCircleView.setVisibility(VISIBLE);
                mOuterCircleView.startAnimation(mOuterCircleAnimation);
            }
        }, 128);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanImgView.setVisibility(VISIBLE);
                mScanImgView.startAnimation(mScanImgAnimation);
            }
        }, 304);
    }

    /**
     * Filled dot that fills its square child bounds, centred at (mRadius, mRadius).
     */
    private class PointView extends View{

        private int mRadius;
        private Paint mPaint = new Paint();

        public PointView(Context context, int color, int maxRadius) {
            super(context);
            mPaint.setColor(color);
            mPaint.setAntiAlias(true);

            this.mRadius = maxRadius;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Centre and radius are both mRadius, so the circle touches all four edges of the 2 *
            // mRadius square.
            canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
        }
    }

    /**
     * Stroked ring of the outer class's stroke width, drawn inside its square child bounds.
     */
    private class CircleView extends View{

        private int mRadius;
        private Paint mPaint = new Paint();

        public CircleView(Context context, int maxRadius, int color) {
            super(context);

            this.mRadius = maxRadius;

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mCircleWidth);
            mPaint.setColor(color);
            mPaint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The stroke is centred on the path, so pulling the radius in by the stroke width
            // keeps it inside the square; with radius 80 and width 2 the path is at 78 and the
            // stroke covers 77 to 79.
            canvas.drawCircle(mRadius, mRadius, mRadius - mCircleWidth, mPaint);
        }
    }

    /**
     * One target dot: x and y are pixel offsets from the view centre, radius is its current drawn
     * size, and dying marks it as shrinking towards removal.
     */
    class DestPoint{
        double x;
        double y;
        float radius;
        boolean dying;
    }
}
