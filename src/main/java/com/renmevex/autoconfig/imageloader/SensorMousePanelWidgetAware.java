/*
 * Binds a SensorMousePanelWidget to the Universal Image Loader so that a loaded bitmap becomes the
 * widget's background. The effect string chooses one of three options: two halves as separate
 * normal and pressed images, a single nine-patch, or the plain bitmap. The result is then wrapped
 * in a StateListDrawable. If the view has no measured size, the width comes from TextView's
 * mMaxWidth through reflection and the height from getMaxHeight.
 */
package com.renmevex.autoconfig.imageloader;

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
import com.renmevex.autoconfig.view.SensorMousePanelWidget;

import java.lang.reflect.Field;

public class SensorMousePanelWidgetAware extends ViewAware {

    private String effectType = "";
	public SensorMousePanelWidgetAware(SensorMousePanelWidget imageView, boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}
	
	public SensorMousePanelWidgetAware(SensorMousePanelWidget view, String effect) {
		super(view);
		effectType = effect;
	}
	
	/**
	 * Reads an int field declared on TextView, which SensorMousePanelWidget inherits. Returns 0 when it is absent,
	 * non-positive, Integer.MAX_VALUE or unreadable, and logs the error.
	 */
	private static int getSensorMousePanelWidgetFieldValue(final Object object, final String fieldName) {
		int value = 0;
		try {
			// The field is looked up on TextView, where it is declared. If the passed object is
			// not of that class, field.get throws; the error is logged and 0 is returned.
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
	public SensorMousePanelWidget getWrappedView() {
		return (SensorMousePanelWidget) super.getWrappedView();
	}
	
	@Override
	public ViewScaleType getScaleType() {
		// FIT_INSIDE makes the loader scale the image to fit inside the target size rather than
		// crop it.
		return ViewScaleType.FIT_INSIDE;
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		if (width <= 0) {
			SensorMousePanelWidget imageView = (SensorMousePanelWidget) viewRef.get();
			if (imageView != null) {
				width = getSensorMousePanelWidgetFieldValue(imageView, "mMaxWidth");
			}
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			SensorMousePanelWidget imageView = (SensorMousePanelWidget) viewRef.get();
			if (imageView != null) {
				// This falls back to the public getter, so no reflection is used for the height.
				height = imageView.getMaxHeight();
			}
		}
		return height;
	}
	
	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		DebugLog.debug("autoconfig debug", "[SensorMousePanelWidgetAware] [setImageDrawableInto]");
		if(drawable instanceof BitmapDrawable){
			DebugLog.debug("autoconfig debug", "[SensorMousePanelWidgetAware] [setImageDrawableInto] drawable is BitmapDrawable.");
		}
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		Drawable normal = null;
		Drawable pressed = null;
		StateListDrawable drawable = new StateListDrawable();
		
		// "slice" images hold the normal state in the left half and the pressed state in the right half
		if(effectType.contains(".9") && effectType.contains("slice")){
			DebugLog.debug("autoconfig debug", "[ButtonAware] .9.slice");
			// Example: a 300 by 80 bitmap gives two 150 by 80 slices, with normal from the left
			// half and pressed from the right.
			int sliceWidth = bitmap.getWidth() >> 1;
			int sliceHeight = bitmap.getHeight();
			DebugLog.debug("autoconfig debug", "[ButtonAware] [setImageBitmapInto]"
					+ "sliceWidth:" + sliceWidth + "sliceHeight"+sliceHeight);
			normal = NinePatchUtils.createNinePatch(view.getResources(), Bitmap.createBitmap(bitmap, 0, 0, sliceWidth, sliceHeight), null);
			pressed = NinePatchUtils.createNinePatch(view.getResources(), Bitmap.createBitmap(bitmap, sliceWidth, 0, sliceWidth, sliceHeight), null);
		}else if(effectType.contains("slice")){
			int sliceWidth = bitmap.getWidth() >> 1;
			int sliceHeight = bitmap.getHeight();
			DebugLog.debug("autoconfig debug", "[ButtonAware] [setImageBitmapInto]"
					+ "sliceWidth:" + sliceWidth + "sliceHeight"+sliceHeight);
			normal = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(bitmap, 0, 0, sliceWidth, sliceHeight));
			pressed = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(bitmap, sliceWidth, 0, sliceWidth, sliceHeight));
		}else if(effectType.contains(".9")){
			DebugLog.debug("autoconfig debug", "[ButtonAware] .9 background.");
			// Without slicing, normal and pressed are the same drawable, so this widget shows no
			// pressed change. The button classes use a color instead.
			pressed = normal = NinePatchUtils.createNinePatch(view.getResources(), bitmap, null);
		} else {
			pressed = normal = new BitmapDrawable(view.getResources(), bitmap);
		}
		// Order matters because StateListDrawable takes the first match. The empty state set must
		// stay last as the catch-all.
		drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused,}, pressed);
		drawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_pressed,}, pressed);
		drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
		drawable.addState(new int[]{},normal);
		((SensorMousePanelWidget) view).setBackgroundDrawable(drawable);

	}

}
