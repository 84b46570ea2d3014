/*
 * Lets the Universal Image Loader set a decoded bitmap as a TextView's background. The background
 * is a nine-patch when the effect is exactly ".9", and the plain bitmap otherwise, with no
 * separate pressed state. One constructor also sets the text, size, color and centered gravity
 * before any loading. When the view has no measured size, width and height fall back to the
 * TextView's maximum width and height.
 */
package com.renmevex.autoconfig.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.NinePatchUtils;

import java.lang.reflect.Field;

public class TextViewAware extends ViewAware {

    /**
     * The one-argument constructor leaves this empty, so the plain bitmap background is used.
     */
    private String effectType = "";
	public TextViewAware(TextView imageView, boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}
	/**
	 * TextViewAware (.9 or plain image background)
	 * @param view
	 * @param effect
	 */
	public TextViewAware(TextView view, String effect) {
		super(view);
		effectType = effect;
	}
	/**
	 * TextViewAware (Text)
	 * @param view
	 * @param text
	 * @param size
	 * @param color
	 * @param effect
	 */
	public TextViewAware(Context ctx, TextView view, String text, int size, String color, String effect) {
		super(view);
		effectType = effect;
			view.setText(text);
			// The fallback is 14 and white when the size is 0 or the color string is empty. Both
			// are needed for custom styling.
			if(size != 0 && !color.equals("")){
				view.setTextSize(size);
				view.setTextColor(Color.parseColor(color));
			} else {
				view.setTextSize(14);
				view.setTextColor(Color.WHITE);
			}
			view.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Only fields declared directly on TextView are found (it has mMaxWidth but no mMaxHeight, so the
	 * height comes from getMaxHeight); failures and non-positive or
	 * Integer.MAX_VALUE values give 0.
	 */
	private static int getTextViewFieldValue(final Object object, final String fieldName) {
		int value = 0;
		try {
			Field field = TextView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
			}
		} catch (Exception e) {
			L.e(e);
		}
		return value;
	}
	
	@Override
	public TextView getWrappedView() {
		return (TextView) super.getWrappedView();
	}
	
	@Override
	public ViewScaleType getScaleType() {
		// The loader scales to fit inside the target size instead of cropping.
		return ViewScaleType.FIT_INSIDE;
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		if (width <= 0) {
			TextView imageView = (TextView) viewRef.get();
			if (imageView != null) {
				width = getTextViewFieldValue(imageView, "mMaxWidth");
			}
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			TextView imageView = (TextView) viewRef.get();
			if (imageView != null) {
				// The public getter is used because getTextViewFieldValue can only see fields
				// declared on TextView itself.
				height = imageView.getMaxHeight();
			}
		}
		return height;
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		// Only logs. The background is set from setImageBitmapInto.
		DebugLog.debug("autoconfig debug", "[TouchMousePanelWidgetAware] [setImageDrawableInto]");
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		Drawable drawable = null;
		// compareTo returning 0 means an exact match. An effect such as ".9.slice" therefore gets
		// the plain bitmap here, unlike the contains checks in the other aware classes.
		if(effectType.compareTo(".9") == 0){
			DebugLog.debug("autoconfig debug", "[ButtonAware] .9 background.");
			drawable = NinePatchUtils.createNinePatch(view.getResources(), bitmap, null);
		} else {
			drawable = new BitmapDrawable(view.getResources(), bitmap);
		}
		((TextView) view).setBackgroundDrawable(drawable);
	}

}
