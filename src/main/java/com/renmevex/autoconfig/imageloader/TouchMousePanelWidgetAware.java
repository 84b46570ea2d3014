package com.renmevex.autoconfig.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.NinePatchUtils;
import com.renmevex.autoconfig.view.TouchMousePanelWidget;

import java.lang.reflect.Field;

/**
 * Wraps a TouchMousePanelWidget for the image loader. A loaded bitmap becomes the view's
 * state-list background, built according to effectType.
 */
public class TouchMousePanelWidgetAware extends ViewAware {
	/**
	 * The boolean constructor leaves this at "", which matches neither "slice" nor ".9", so the
	 * whole bitmap is used for every state.
	 */
	private String effectType = "";

	public TouchMousePanelWidgetAware(TouchMousePanelWidget imageView,
			String effectType) {
		super(imageView);
		this.effectType = effectType;
	}

	public TouchMousePanelWidgetAware(TouchMousePanelWidget imageView,
			boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}

	/**
	 * Reads an int field declared on TextView, which TouchMousePanelWidget inherits. A missing field
	 * or a non-Integer value is logged and gives 0.
	 */
	private static int getTouchMousePanelWidgetFieldValue(Object object,
			String fieldName) {
		int value = 0;
		try {
			Field field = TextView.class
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
	 * max height from the view (-1 if none is set in pixels).
	 */
	@Override
	public int getHeight() {
		int imageViewHeight = super.getHeight(); // Try get view 'actual' height
		if (imageViewHeight <= 0) {
			// viewRef may have been cleared. Then the super value, which is 0 or less, is returned
			// unchanged.
			TouchMousePanelWidget imageView = (TouchMousePanelWidget) viewRef
					.get();
			if (imageView != null) {
				imageViewHeight = imageView.getMaxHeight(); // Try get maxHeight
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
			TouchMousePanelWidget imageView = (TouchMousePanelWidget) viewRef
					.get();
			if (imageView != null) {
				imageViewWidth = getTouchMousePanelWidgetFieldValue(
						imageView, "mMaxWidth"); // Try get maxWidth
			}
		}
		return imageViewWidth;
	}

	@Override
	public TouchMousePanelWidget getWrappedView() {
		return (TouchMousePanelWidget) super.getWrappedView();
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
		// anywhere.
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
		// come before plain enabled, and the empty set must come last as the catch-all.
		background.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, activeDrawable);
		background.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_pressed }, activeDrawable);
		background.addState(new int[] { android.R.attr.state_enabled },
				unActiveDrawable);
		background.addState(new int[] {}, unActiveDrawable);

		// set background

		((TouchMousePanelWidget) view).setBackgroundDrawable(background);

	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		DebugLog.debug("autoconfig debug", "[TouchMousePanelWidgetAware] [setImageDrawableInto]");
		if(drawable instanceof BitmapDrawable){
			DebugLog.debug("autoconfig debug", "[TouchMousePanelWidgetAware] [setImageDrawableInto] drawable is BitmapDrawable.");
		}
	}

}
