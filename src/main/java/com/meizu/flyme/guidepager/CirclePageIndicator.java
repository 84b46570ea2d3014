/*
 * Custom view that draws one circle per page of a bound ViewPager and lets the user tap or drag on
 * it to move the pager. It registers itself as the pager's page-change listener, records the page
 * and scroll fraction in onPageScrolled and onPageSelected, and forwards those events to an
 * optional outside listener. onDraw paints the idle circles, then cross-fades the highlighted
 * circle from fill colour and maxRadius toward page colour and radius while the following circle
 * changes the opposite way, wrapping to the first slot after the last page. With doubleCount the
 * adapter count is halved and positions are mapped modulo that half. Drags beyond the touch slop
 * are replayed on the pager as fake drags.
 */
package com.meizu.flyme.guidepager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.meizu.flyme.tvassistant.R;

public class CirclePageIndicator
		extends View
		implements PageChangeListener {

	/**
	 * Pointer x at the last handled touch event, and -1 until the first ACTION_DOWN. Drag deltas
	 * are measured from it.
	 */
	private float lastMotionX = -1;

	private ViewPager viewPager;
	/**
	 * Outside listener that receives the pager events this view forwards, because setViewPager
	 * takes the pager's own listener slot.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;
	private Paint fillPaint;
    private Paint pagePaint;
    private Paint strokePaint;
    private int radius;
    /**
     * Radius the highlighted circle reaches when settled. The vertical layout reserves room for
     * the larger of radius and maxRadius.
     */
    private int maxRadius;
    private int pageColor;
    private int fillColor;
    private int spacing;
    /**
     * When true the highlight is drawn at selectedPage without sliding. When false it moves
     * between slots by positionOffset.
     */
    private boolean snap;

    /**
     * Page index in indicator terms, taken modulo the halved count under doubleCount, not the raw
     * pager position.
     */
    private int currentPage;
    private int selectedPage;
    /**
     * Fraction of the way from currentPage toward the next page, as given by onPageScrolled. It
     * drives both the slide and the colour and size cross-fade.
     */
    private float positionOffset = 0;

    private int activePointerId = -1;

    private int scrollState;
	private boolean isDragging;

    /**
     * Set when the adapter holds each page twice. The indicator then shows half the adapter count.
     */
    private boolean doubleCount = false;

    /**
     * Kept so obtainAttributes can pass it to obtainStyledAttributes.
     */
    private int defStyleAttr;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circlePageIndicatorStyle);
	}

    /**
     * defStyleAttr must be stored before init, because readAttributes reads it through
     * obtainAttributes. In the layout editor the constructor returns early, leaving the paints
     * null and radius, spacing and touchSlop at 0.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defStyleAttr = defStyle;
        if (isInEditMode()) {
            return;
        }

        init(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

	/**
	 * 获取按比例计算的值
	 * 
	 * @param x0 开始值
	 * @param x1 结束值
	 * @param fraction 开始值变为结束值的比例
	 * @param dir 方向
	 */
	private float interpolateFloat(float x0, float x1, float fraction, int dir) {
		// Example: x0 4, x1 8, fraction 0.25 gives 7 when dir is negative (counting down from x1)
		// and 5 otherwise (counting up from x0).
		return dir < 0 ? x1 - (x1 - x0) * fraction : x0 + (x1 - x0) * fraction;
	}

	/**
	 * 获取按比例计算的颜色数值
	 * 
	 * @param color0 开始值
	 * @param color1 结束值
	 * @param fraction 开始值变为结束值的比例
	 * @param dir 方向
	 */
    private int interpolateColor(int color0, int color1, float fraction, int dir) {
        int a0 = Color.alpha(color0);
        int r0 = Color.red(color0);
        int g0 = Color.green(color0);
        int b0 = Color.blue(color0);

        int a1 = Color.alpha(color1);
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int a, r, g, b;

        // Each ARGB channel is blended on its own with the same formula as interpolateFloat, then
        // rounded. Example: alpha 0 to 255 at fraction 0.5 with positive dir gives
        // Math.round(127.5) = 128.
        if (dir < 0) {
            a = Math.round(a1 - (a1 - a0) * fraction);
            r = Math.round(r1 - (r1 - r0) * fraction);
            g = Math.round(g1 - (g1 - g0) * fraction);
            b = Math.round(b1 - (b1 - b0) * fraction);
        } else {
            a = Math.round(a0 + (a1 - a0) * fraction);
            r = Math.round(r0 + (r1 - r0) * fraction);
            g = Math.round(g0 + (g1 - g0) * fraction);
            b = Math.round(b0 + (b1 - b0) * fraction);
        }
        return Color.argb(a, r, g, b);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        // The paints must exist before readAttributes runs, because it sets their colours and
        // stroke width.
        pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pagePaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        initPaints();

        readAttributes(context, attrs);
	}

    /**
     * 读取属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Defaults come from resources and are overridden by any matching styled attribute.
        // Dimensions are truncated to int pixels.
        TypedArray styledAttributes = obtainAttributes(context, attrs, R.styleable.CirclePageIndicator);
        if (styledAttributes != null) {
            float defaultStrokeWidth;
            int defaultFillColor;
            int defaultPageColor;
            int defaultStrokeColor;
            float defaultRadius;
            float defaultMaxRadius;
            int defaultSpacing;

            Resources resources = getResources();
            defaultPageColor = resources.getColor(R.color.default_circle_indicator_page_color);
            defaultFillColor = resources.getColor(R.color.default_circle_indicator_fill_color);
            defaultStrokeColor = resources.getColor(R.color.default_circle_indicator_stroke_color);
            defaultStrokeWidth = resources.getDimension(R.dimen.default_circle_indicator_stroke_width);
            defaultRadius = resources.getDimension(R.dimen.default_circle_indicator_radius);
            defaultMaxRadius = resources.getDimension(R.dimen.default_circle_indicator_max_radius);
            defaultSpacing = (int) resources.getDimension(R.dimen.default_circle_indicator_spacing);

            fillColor = styledAttributes.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor);
            pageColor = styledAttributes.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor);
            // Page colour is written to both the field and the paint. onDraw resets the paint from
            // the field on every frame.
            pagePaint.setColor(styledAttributes.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));
            strokePaint.setColor(styledAttributes.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
            strokePaint.setStrokeWidth(styledAttributes.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
            fillPaint.setColor(styledAttributes.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
            radius = (int) styledAttributes.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
            maxRadius = (int) styledAttributes.getDimension(R.styleable.CirclePageIndicator_maxRadius, defaultMaxRadius);
            // snap defaults to true when the attribute is absent.
            snap = styledAttributes.getBoolean(R.styleable.CirclePageIndicator_snap, true);
            spacing = (int) styledAttributes.getDimension(R.styleable.CirclePageIndicator_spacing, defaultSpacing);

            Drawable background = styledAttributes.getDrawable(R.styleable.CirclePageIndicator_android_background);
            if (background != null) {
                setBackgroundDrawable(background);
            }

            // Returns the TypedArray to the framework, so no attribute may be read after this.
            styledAttributes.recycle();
        }
    }

    private int getCount() {
        // Example: adapter count 6 with doubleCount gives 3, count 7 gives 3 by integer division,
        // and count 1 stays 1. Without a pager or adapter the count is 0, which makes onDraw and
        // onTouchEvent stop early.
        return (viewPager == null || viewPager.getAdapter() == null) ? 0 : ((doubleCount && viewPager.getAdapter().getCount() > 1 ? viewPager.getAdapter().getCount() / 2
                : viewPager.getAdapter().getCount()));
    }
	
	protected TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] styleable) {
		return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
	}

    /**
     * Returns the configured field, not fillPaint's colour, because onDraw overwrites that paint
     * with blended colours.
     */
    public int getFillColor() {
        return fillColor;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public float getSpacing() {
        return spacing;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        int count = getCount();
        if (count == 0) {
            return;
        }

        // A page index beyond the current count is pulled back to the last page. This frame is
        // skipped, and the invalidate in setCurrentItem triggers a redraw.
        if (currentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}

        int longOffset = getPaddingLeft();
        int shortOffset = getPaddingTop();

        float dX;
        float dY;

        // pageSpan is the centre-to-centre distance. With radius 5 and spacing 10 it is 20, so
        // circle i is centred at paddingLeft + 5 + 20i.
        float pageSpan = 2 * radius + spacing;
        // Centres sit low enough for a circle of maxRadius to fit below the top padding.
        dY = shortOffset + Math.max(radius, maxRadius);
        dX = longOffset + radius;

        // With a stroke, the fill is inset by half the stroke width so the ring drawn at full
        // radius covers its edge. For example, radius 5 with stroke 2 fills to 4.
        final float pageFillRadius = ((strokePaint.getStrokeWidth() > 0) ? radius - strokePaint.getStrokeWidth() / 2.0f : radius);

        // Restores the page colour on each frame so changes to pageColor show up.
        pagePaint.setColor(pageColor);

        int currentItemPosition = snap ? selectedPage : currentPage;

        // the current and the next circle are drawn separately below
        for (int iLoop = 0; iLoop < count; iLoop++) {
            // Skips the highlighted slot and the one after it, which are drawn with blended
            // colours below. On the last page the following slot is the first one, so slot 0 is
            // skipped instead.
            if (currentItemPosition == iLoop || (currentItemPosition == count - 1 && iLoop == 0) || iLoop == currentItemPosition + 1) {
                continue;
            }
            float drawLong = dX + (iLoop * pageSpan);
            // A fully transparent page colour draws nothing.
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(drawLong, dY, pageFillRadius, pagePaint); // regular
                // page
            }

            // only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(drawLong, dY, radius, strokePaint);
            }
        }

        // With snap the highlight stays on selectedPage. Otherwise it slides by positionOffset;
        // for example, page 2 at offset 0.5 with span 20 sits 50 pixels right of the first centre.
        float offsetPageX = snap ? selectedPage * pageSpan : currentItemPosition * pageSpan;
        if (!snap) {
            offsetPageX += positionOffset * pageSpan; // progress to next item
        }
        float cx = dX + offsetPageX;
        // A negative dir counts down from the second argument. At offset 0 the current circle is
        // fillColor at maxRadius, and it fades to pageColor at radius as the offset reaches 1.
        fillPaint.setColor(interpolateColor(pageColor, fillColor, positionOffset, -1));

        canvas.drawCircle(cx, dY, interpolateFloat(radius, maxRadius, positionOffset, -1), fillPaint);

        // The following circle wraps to the first slot after the last page and blends the opposite
        // way, growing toward fillColor and maxRadius.
        float cxNext = currentPage == count - 1 ? dX  : cx + pageSpan;
        fillPaint.setColor(interpolateColor(pageColor, fillColor, positionOffset, +1));

        canvas.drawCircle(cxNext, dY, interpolateFloat(radius, maxRadius, positionOffset, +1), fillPaint);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int threeRadius = 2 * radius;
        // Width is padding plus count diameters and count-1 gaps, plus 1. For example, 3 circles
        // of radius 5 with spacing 10 and no padding give 30 + 20 + 1 = 51.
        int dX = getPaddingLeft() + getPaddingRight() + (count * threeRadius) + (count - 1) * spacing;
        dX += 1;
        // Height reserves the larger of radius and maxRadius so the enlarged highlight fits.
        int dY = Math.max(radius, maxRadius) * 2 + getPaddingTop() + getPaddingBottom();
        dY += 1;

        // resolveSizeAndState lets an exact or at-most spec from the parent override the wanted
        // size.
        setMeasuredDimension(resolveSizeAndState(dX , widthMeasureSpec, 0),
                resolveSizeAndState(dY, heightMeasureSpec, 0));
    }

	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored so onPageSelected can tell whether a scroll is in progress.
		scrollState = state;

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (viewPager == null) {
            return;
        }
        // Maps the raw pager position into indicator pages. With adapter count 6 under
        // doubleCount, position 4 becomes 4 % 3 = 1.
        currentPage = (doubleCount && this.viewPager.getAdapter().getCount() > 1) ? position % (viewPager.getAdapter().getCount() / 2) : position;

        // Scrolling keeps selectedPage equal to currentPage, so snap and non-snap drawing start
        // from the same slot.
        selectedPage = currentPage;

		this.positionOffset = positionOffset;
		invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
	}

	@Override
	public void onPageSelected(int position) {
        int count = getCount();
		// With one page or none it returns before updating state and before forwarding the event
		// to pageChangeListener.
		if (count <= 1)
			return;
		
        // When not snapping, a selection made during a scroll is left to onPageScrolled, which
        // moves the highlight along with the scroll.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = (doubleCount && this.viewPager.getAdapter().getCount() > 1) ? position % (viewPager.getAdapter().getCount() / 2) : position;

            selectedPage = currentPage;
			invalidate();
		}
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only currentPage is restored. positionOffset and the scroll state are not part of the
		// saved state.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.position;
        selectedPage = savedState.position;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
        savedState.position = currentPage;
		return savedState;
	}

    /**
     * Scaled paging touch slop. Horizontal movement must exceed it before a touch becomes a drag.
     */
    private int touchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the base View consumes the event, the indicator does nothing more with it.
        if (super.onTouchEvent(ev))
            return true;

        if (viewPager == null || 0 == getCount()) {
            return false;
        }

        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                // deltaX is measured from the last processed position, so while dragging each move
                // forwards only the distance since the previous event.
                final float deltaX = x - lastMotionX;

                if (!isDragging) {
                    // A drag starts only once the finger moves more than touchSlop from
                    // lastMotionX. Smaller moves stay a possible tap.
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastMotionX = x;
                    // The fake drag is started on the first dragging move and reused afterwards. A
                    // failing fakeDragBy is logged and that move is dropped.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        try {
                            viewPager.fakeDragBy(deltaX);
                        } catch (Exception e) {
                            Log.d("CirclePageIndicator", "", e);
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A touch that never became a drag is a tap. Left of one third of the width steps
                // back a page and right of two thirds steps forward; with width 300 the limits are
                // x < 100 and x > 200. CANCEL returns true without moving the pager.
                if (!isDragging) {
                    final int count = getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                        return true;
                    }
                }

                // Reached after a drag or a tap that moved no page. It clears the drag state and
                // ends any fake drag so the pager settles.
                isDragging = false;
                activePointerId = -1;
                if (viewPager.isFakeDragging())
                    try {
                        viewPager.endFakeDrag();
                    } catch (Exception e) {
                        Log.w("CirclePageIndicator", "", e);
                    }
                break;

            // A newly pressed finger becomes the tracked pointer, and later deltas are measured
            // from its position.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, index);
                lastMotionX = x;
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

                if (pointerId == activePointerId) {
                    // If the tracked finger lifts, tracking switches to the other of the first two
                    // pointers. lastMotionX is then reset to that pointer so no jump is fed into
                    // the drag.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }

                lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));

                break;
        }

        return true;
    }

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
        viewPager.setCurrentItem(item);
        // With doubleCount the item is mapped back to a shown page.
        currentPage = (doubleCount && getCount() > 0) ? item % getCount() : item;
		invalidate();
	}

    public void setDoubleCount(boolean doubleCount) {
		// Only stores the flag. It changes getCount and the page mapping from the next measure,
		// draw or callback onward, without invalidating.
		this.doubleCount = doubleCount;
	}
	
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        // Also updates the field that onDraw blends from, because the paint alone is overwritten
        // on the next frame.
        fillPaint.setColor(fillColor);
        invalidate();
    }

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.pageChangeListener = onPageChangeListener;
	}

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(int radius) {
        // Only redraws. The size is computed in onMeasure, and this call does not request a new
        // layout.
        this.radius = radius;
        invalidate();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

	/**
	 * Rebinding the same pager does nothing. The old pager's listener is cleared and the new
	 * pager's listener slot is taken by this view, so outside listeners belong in
	 * setOnPageChangeListener. A pager without an adapter is rejected with IllegalStateException.
	 */
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
		invalidate();
	}

    /**
     * Parcelable view state holding currentPage as one int, written after the base View state.
     */
    static class SavedState
            extends BaseSavedState {
        int position;

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {

            public SavedState fromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            public SavedState[] newArrayOf(int length) {
                return new SavedState[length];
            }

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            @Override
            public SavedState[] newArray(int length) {
                return newArrayOf(length);
            }

        };

        private SavedState(Parcel parcel) {
            super(parcel);
            // Must read in the same order writeToParcel writes: base state first, then position.
            position = parcel.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }
    }

}
