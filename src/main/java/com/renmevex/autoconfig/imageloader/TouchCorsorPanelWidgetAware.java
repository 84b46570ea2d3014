package com.renmevex.autoconfig.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.NinePatchUtils;
import com.renmevex.autoconfig.view.TouchCorsorPanelWidget;

import java.lang.reflect.Field;

/**
 * Wraps a TouchCorsorPanelWidget for the image loader. A loaded bitmap becomes the view's
 * state-list background, built according to effectType.
 */
public class TouchCorsorPanelWidgetAware extends ViewAware {

	/**
	 * The boolean constructor leaves this at "", which matches neither "slice" nor ".9", so the
	 * whole bitmap is used for every state.
	 */
	private String effectType = "";

	public TouchCorsorPanelWidgetAware(TouchCorsorPanelWidget imageView,
			String effectType) {
		super(imageView);
		this.effectType = effectType;
	}

	public TouchCorsorPanelWidgetAware(TouchCorsorPanelWidget imageView,
			boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}

	/**
	 * Reads an int field declared on ImageView, which TouchCorsorPanelWidget inherits. A missing
	 * field or a non-Integer value is logged and gives 0.
	 */
	private static int getTouchCorsorPanelWidgetFieldValue(Object object,
			String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class
					.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Non-positive values and Integer.MAX_VALUE both give 0, so the caller gets no usable
			// size from them.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}

	/**
	 * Gets height of source view. At first tries the height reported by the
	 * super class. If height <b><= 0</b> then gets value of the
	 * <b>mMaxHeight</b> field from the view by reflection (0 if that fails).
	 */
	@Override
	public int getHeight() {
		int imageViewHeight = super.getHeight(); // Try get view 'actual' height
		if (imageViewHeight <= 0) {
			// viewRef may have been cleared. Then the super value, which is 0 or less, is returned
			// unchanged.
			TouchCorsorPanelWidget imageView = (TouchCorsorPanelWidget) viewRef
					.get();
			if (imageView != null) {
				imageViewHeight = getTouchCorsorPanelWidgetFieldValue(
						imageView, "mMaxHeight"); // Try get maxHeight
			}
		}
		return imageViewHeight;
	}

	/**
	 * The decoded bitmap is scaled to fit inside the width and height reported above.
	 */
	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.FIT_INSIDE;
	}

	/**
	 * Gets width of source view. At first tries the width reported by the
	 * super class. If width <b><= 0</b> then gets value of the
	 * <b>mMaxWidth</b> field from the view by reflection (0 if that fails).
	 */
	@Override
	public int getWidth() {
		int imageViewWidth = super.getWidth(); // Try get view 'actual' width
		if (imageViewWidth <= 0) {
			TouchCorsorPanelWidget imageView = (TouchCorsorPanelWidget) viewRef
					.get();
			if (imageView != null) {
				imageViewWidth = getTouchCorsorPanelWidgetFieldValue(
						imageView, "mMaxWidth"); // Try get maxWidth
			}
		}
		return imageViewWidth;
	}

	@Override
	public TouchCorsorPanelWidget getWrappedView() {
		return (TouchCorsorPanelWidget) super.getWrappedView();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void setImageBitmapInto(final Bitmap bitmap, View view) {
		Resources source = view.getResources();
		StateListDrawable background = new StateListDrawable();
		Drawable activeDrawable = null;
		Drawable unActiveDrawable = null;

		// The combined ".9" and "slice" test must come before the single tests, or a type holding
		// both would take a plain branch. Matching uses contains, so the substrings may appear
		// anywhere in effectType.
		if (effectType.contains(".9") && effectType.contains("slice")) {
			DebugLog.debug("autoconfig debug", "[ButtonAware] .9.slice");
			// slice .9 background
			int width = bitmap.getWidth() >> 1;
			int height = bitmap.getHeight();
			DebugLog.debug("autoconfig debug", "[ButtonAware] [setImageBitmapInto]sliceWidth:" + width
					+ "sliceHeight" + height);

			// The left half is the inactive image and the right half the active one. The width is
			// halved by shift, so a 201px bitmap gives two 100px slices and its last column is
			// dropped.
			unActiveDrawable = NinePatchUtils.createNinePatch(source,
					Bitmap.createBitmap(bitmap, 0, 0, width, height), null);
			activeDrawable = NinePatchUtils.createNinePatch(source,
					Bitmap.createBitmap(bitmap, width, 0, width, height), null);
		} else if (effectType.contains("slice")) {
			// slice normal background
			int width = bitmap.getWidth() >> 1;
			int height = bitmap.getHeight();

			DebugLog.debug("autoconfig debug", 
					"[ButtonAware] [setImageBitmapInto]sliceWidth:" + width
							+ "sliceHeight" + height);

			unActiveDrawable = new BitmapDrawable(source,
					Bitmap.createBitmap(bitmap, 0, 0, width, height));
			activeDrawable = new BitmapDrawable(source,
					Bitmap.createBitmap(bitmap, width, 0, width, height));
		} else if (effectType.contains(".9")) {
			DebugLog.debug("autoconfig debug", "[ButtonAware] .9 background.");
			unActiveDrawable = NinePatchUtils.createNinePatch(source, bitmap,
					null);
			// The same drawable serves every state, so pressed and focused look the same as
			// normal.
			activeDrawable = unActiveDrawable;
		} else {
			// unslice and not .9 background
			unActiveDrawable = new BitmapDrawable(source, bitmap);
			activeDrawable = unActiveDrawable;
		}

		// StateListDrawable picks the first matching entry. The focused and pressed entries must
		// come before plain enabled, and the empty set must come last as the catch-all for
		// disabled.
		background.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, activeDrawable);
		background.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, activeDrawable);
		background.addState(new int[] { android.R.attr.state_enabled },
				unActiveDrawable);
		background.addState(new int[] {}, unActiveDrawable);

		// set background

		((TouchCorsorPanelWidget) view).setBackgroundDrawable(background);

	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		DebugLog.debug("autoconfig debug", "[TouchCorsorPanelWidgetAware] [setImageDrawableInto]");
		if(drawable instanceof BitmapDrawable){
			DebugLog.debug("autoconfig debug", "[TouchCorsorPanelWidgetAware] [setImageDrawableInto] drawable is BitmapDrawable.");
		}
	}
}
