package com.meizu.flyme.remotecontrolphone.widget2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolphone.StyleableResources;
import com.meizu.flyme.remotecontrolphone.util.BackgroundTask;
import com.meizu.flyme.remotecontrolphone.util.RemoteKeyHelper;
import com.meizu.flyme.tvassistant.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc: the steering wheel view to operate tv cursor
 */

public class SteeringWheelView extends ImageView {
    //the map stored the bitmap for the operation of pressing the specific key.
    private Map<RemoteKeyHelper.Direction, Bitmap> mDirBitmapMap;

    /**
     * mCenterX and mCenterY are the view center in pixels. Only onMeasure sets them, so they stay
     * 0 until the first measure, and checkDir and drawing use the top-left corner before that.
     */
    private Paint mPaint;
    int mCenterX = 0;
    int mCenterY = 0;
    //the width of the distance from the outside cycle to the inner cycle
    private float mCirqueWidth;
    //the radius of the inner cycle
    private float mInnerCircleRadius;

    //the direction currently drawn
    private RemoteKeyHelper.Direction mDir = RemoteKeyHelper.Direction.UNDEFINE;
    //the resource id of the default drawable
    private int mDefaultDrawableId;

    private LoadBitmapTask mLoadBitmapTask;
    //the drawable ids passed to the load task, in the order loadfinish expects
    private Integer[] mDrawableIds;

    public SteeringWheelView(Context context) {
        this(context, null);
        mPaint = new Paint();
    }

    public SteeringWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        mPaint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.SteeringWheelStyleable.SteeringWheelView);

        // Indices 0 to 7 are positions in the SteeringWheelView styleable array. A missing
        // dimension falls back to the resource value.
        mCirqueWidth = typedArray.getDimension(0,
                resources.getDimensionPixelSize(R.dimen.keypress_controller_cirque_width));
        mInnerCircleRadius = typedArray.getDimension(1,
                resources.getDimensionPixelSize(R.dimen.keypress_controller_inner_circle_radius));
        int mLeftDrawableId = typedArray.getResourceId(3, R.drawable.key_press_direction_left);
        int mRightDrawableId = typedArray.getResourceId(4, R.drawable.key_press_direction_right);
        int mUpDrawableId = typedArray.getResourceId(5, R.drawable.key_press_direction_up);
        int mDownDrawableId = typedArray.getResourceId(6, R.drawable.key_press_direction_down);
        int mCenterDrawableId = typedArray.getResourceId(7, R.drawable.key_press_ok);
        mDefaultDrawableId = typedArray.getResourceId(2, R.drawable.key_press_controller_button);
        typedArray.recycle();

        //the default drawable must be passed first: loadfinish maps the loaded bitmaps by their position
        mDirBitmapMap = new HashMap<>();
        // The task holds the application context and this view only through weak references.
        mDrawableIds = new Integer[]{mDefaultDrawableId, mLeftDrawableId, mRightDrawableId, mUpDrawableId, mDownDrawableId, mCenterDrawableId};
        mLoadBitmapTask = new LoadBitmapTask(RCApplication.getInstance(), this);
        mLoadBitmapTask.execute(mDrawableIds);
    }

    /**
     * draw image on canvas
     *
     * @param canvas canvas
     * @param bitmap bitmap
     */
    private void drawImageBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null) {
            // The bitmap's top-left sits at the center minus (cirque width + inner radius), which
            // centers an image of diameter 2*(cirque + radius). Example: center 100, cirque 30,
            // radius 40 gives a left edge of 30.
            canvas.drawBitmap(bitmap, mCenterX - mCirqueWidth - mInnerCircleRadius, mCenterY - mCirqueWidth - mInnerCircleRadius, mPaint);
        }
    }

    /**
     * according the id to get the corresponding bitmap
     *
     * @param id this id
     * @return bitmap
     */
    private static Bitmap getImageBitmap(Context context, int id) {
        Resources resources = context.getResources();
        int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.keypress_controller_view_width);
        int viewHight = context.getResources().getDimensionPixelSize(R.dimen.keypress_controller_view_height);
        // An id of 0 means no resource: null is returned, and drawImageBitmap then draws nothing.
        if (id != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = viewWidth;
            options.outHeight = viewHight;
            return BitmapFactory.decodeResource(resources, id, options);
        }
        return null;
    }

    /**
     * Called from onPostExecute with the list built in execute order: 0 default, 1 left, 2 right,
     * 3 up, 4 down, 5 center. A null list leaves the map as it is. Each view has its own map.
     */
    public void loadfinish(List<Bitmap> bitmaps) {
        if (bitmaps != null) {
            mDirBitmapMap.put(RemoteKeyHelper.Direction.UNDEFINE, bitmaps.get(0));
            mDirBitmapMap.put(RemoteKeyHelper.Direction.LEFT, bitmaps.get(1));
            mDirBitmapMap.put(RemoteKeyHelper.Direction.RIGHT, bitmaps.get(2));
            mDirBitmapMap.put(RemoteKeyHelper.Direction.UP, bitmaps.get(3));
            mDirBitmapMap.put(RemoteKeyHelper.Direction.DOWN, bitmaps.get(4));
            mDirBitmapMap.put(RemoteKeyHelper.Direction.CENTER, bitmaps.get(5));
        }
    }

    /**
     * release bitmap according the direction key pressed
     *
     * @param dir the direction key pressed
     */
    private void recycleDirBitmap(RemoteKeyHelper.Direction dir) {
        // The entry is removed as well as recycled, so onDraw no longer finds it and decodes the
        // default drawable instead.
        if (mDirBitmapMap.containsKey(dir)) {
            Bitmap bitmap = mDirBitmapMap.remove(dir);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Use the distance formula |AB|(^2)=|X1-X2|(^2)+|Y1-Y2|(^2) to get the distance between the pressed point and the center point.
     * If the distance is less than central circle radius, the point belongs to the central box (CENTER).
     * Otherwise the plane is divided into four triangles:
     * y<x && y+x<(centerX+centerY)   --->UP
     * y>x && y+x>(centerX+centerY)   --->DOWN
     * y>x && y+x<(centerX+centerY)   --->LEFT
     * y<x && y+x>(centerX+centerY)   --->RIGHT
     * any other point is UNDEFINE
     *
     * @param x point x
     * @param y point y
     * @return corresponding direction
     */
    public RemoteKeyHelper.Direction checkDir(float x, float y) {
        RemoteKeyHelper.Direction dir = RemoteKeyHelper.Direction.UNDEFINE;
        // The distance test comes first, so the inner circle takes priority over the triangles.
        // Example: center (100,100), radius 40, touch (120,110) gives a distance of about 22.4, so
        // CENTER.
        if (Math.sqrt(Math.pow(x - mCenterX, 2) + Math.pow(y - mCenterY, 2)) < mInnerCircleRadius) {
            dir = RemoteKeyHelper.Direction.CENTER;
        } else if (y < x && (y + x) < (mCenterX + mCenterY)) {
            dir = RemoteKeyHelper.Direction.UP;
        } else if (y > x && (y + x) > (mCenterX + mCenterY)) {
            dir = RemoteKeyHelper.Direction.DOWN;
        } else if (y > x && (y + x) < (mCenterX + mCenterY)) {
            dir = RemoteKeyHelper.Direction.LEFT;
        } else if (y < x && (y + x) > (mCenterX + mCenterY)) {
            dir = RemoteKeyHelper.Direction.RIGHT;
        }
        return dir;
    }

    //redraw the view for the given pressed direction
    public void invalidate(RemoteKeyHelper.Direction dir) {
        // Set before invalidate so that the next onDraw picks this direction's bitmap.
        mDir = dir;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoadBitmapTask == null) {
            mLoadBitmapTask = new LoadBitmapTask(RCApplication.getInstance(), this);
            mLoadBitmapTask.execute(mDrawableIds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All six entries are removed and recycled before the load is cancelled. onCancelled
        // recycles any list it receives.
        recycleDirBitmap(RemoteKeyHelper.Direction.UNDEFINE);
        recycleDirBitmap(RemoteKeyHelper.Direction.LEFT);
        recycleDirBitmap(RemoteKeyHelper.Direction.RIGHT);
        recycleDirBitmap(RemoteKeyHelper.Direction.CENTER);
        recycleDirBitmap(RemoteKeyHelper.Direction.UP);
        recycleDirBitmap(RemoteKeyHelper.Direction.DOWN);
        mLoadBitmapTask.cancel(true);
        mLoadBitmapTask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If there is no entry for mDir, because loading has not finished or detach removed it,
        // the default drawable is decoded again on every draw.
        Bitmap dirBitmap = mDirBitmapMap.containsKey(mDir) ? mDirBitmapMap.get(mDir) : getImageBitmap(RCApplication.getInstance(), mDefaultDrawableId);
        drawImageBitmap(canvas, dirBitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // The size is the wheel diameter 2*(cirque + radius) plus padding, rounded up, and it
        // replaces what super.onMeasure set. Example: cirque 30, radius 40, padding 10 per side
        // gives 160.
        int contentWidth = (int) Math.ceil(paddingLeft + (mCirqueWidth * 2 + mInnerCircleRadius * 2) + paddingRight);
        int contentHeight = (int) Math.ceil(paddingTop + (mCirqueWidth * 2 + mInnerCircleRadius * 2) + paddingBottom);
        setMeasuredDimension(contentWidth, contentHeight);
        // Integer division: an odd size such as 161 gives a center of 80.
        mCenterX = contentWidth / 2;
        mCenterY = contentHeight / 2;
    }

    /**
     * Static nested, so a pending task keeps only a weak reference to the view.
     */
    private static class LoadBitmapTask extends BackgroundTask<Integer, Integer, List<Bitmap>> {
        private WeakReference<Context> mRef;
        private WeakReference<SteeringWheelView> mView;

        public LoadBitmapTask(Context context, SteeringWheelView view) {
            mRef = new WeakReference<Context>(context);
            mView = new WeakReference<SteeringWheelView>(view);
        }

        @Override
        protected List<Bitmap> doInBackground(Integer... params) {
            Context context = mRef.get();
            // Returns null when cancelled or when the context was collected, and loadfinish
            // ignores null.
            if (isCancelled()) {
                return null;
            } else if (context != null) {
                List<Bitmap> bitmapList = new ArrayList<>();
                // Expects exactly six ids in the constructor's order; fewer throws
                // ArrayIndexOutOfBoundsException.
                bitmapList.add(getImageBitmap(context, params[0]));
                bitmapList.add(getImageBitmap(context, params[1]));
                bitmapList.add(getImageBitmap(context, params[2]));
                bitmapList.add(getImageBitmap(context, params[3]));
                bitmapList.add(getImageBitmap(context, params[4]));
                bitmapList.add(getImageBitmap(context, params[5]));
                return bitmapList;
            }
            return null;
        }

        @Override
        protected void onCancelled(List<Bitmap> result) {
            super.onCancelled(result);
            // A list that arrives after cancellation is recycled here, since it is never put into
            // the map.
            if (result != null) {
                for (Bitmap bitmap : result) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(List<Bitmap> result) {
            SteeringWheelView view = mView.get();
            if (view != null) {
                view.loadfinish(result);
            }
        }
    }
}
