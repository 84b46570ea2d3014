/*
 * Lets the Universal Image Loader place a decoded bitmap as an ImageButton's background. The
 * background is built as a StateListDrawable whose normal and pressed drawables depend on the
 * effect string. The scale type follows the button's own ImageView scale type while the view is
 * alive. When the view has no measured size, width and height fall back to ImageView's mMaxWidth
 * and mMaxHeight, read by reflection.
 */
package com.renmevex.autoconfig.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.NinePatchUtils;

import java.lang.reflect.Field;

public class ImageButtonAware extends ViewAware {

    private String effectType = "";
	
	public ImageButtonAware(ImageButton imageView, boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}
	
	/**
	 * Only this constructor sets an effect. The other one leaves it empty, which selects the
	 * whole-bitmap branch.
	 */
	public ImageButtonAware(ImageButton imageView, String effect) {
		super(imageView);
		effectType = effect;
	}
	
	/**
	 * Reads an int field declared on ImageView, which ImageButton inherits. Yields 0 on any
	 * error or on a non-positive or Integer.MAX_VALUE value.
	 */
	private static int getImageButtonFieldValue(final Object object, final String fieldName) {
		int value = 0;
		try {
			// The lookup uses ImageView.class because getDeclaredField ignores inherited fields.
			// Looking it up on ImageButton would throw NoSuchFieldException, which is caught below
			// and gives 0.
			Field field = ImageView.class.getDeclaredField(fieldName);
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
	public ImageButton getWrappedView() {
		return (ImageButton) super.getWrappedView();
	}
	
	@Override
	public ViewScaleType getScaleType() {
		// If the weakly held view has been collected, the library's default scale type is used.
		ImageButton imageView = (ImageButton) viewRef.get();
		if (imageView != null) {
			return ViewScaleType.fromImageView(imageView);
		}
		return super.getScaleType();
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		if (width <= 0) {
			ImageButton imageView = (ImageButton) viewRef.get();
			if (imageView != null) {
				width = getImageButtonFieldValue(imageView, "mMaxWidth");
			}
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			ImageButton imageView = (ImageButton) viewRef.get();
			if (imageView != null) {
				// Here the height is also read by reflection, from ImageView's mMaxHeight, not
				// through a getter.
				height = getImageButtonFieldValue(imageView, "mMaxHeight");
			}
		}
		return height;
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		DebugLog.debug("autoconfig debug", "[ImageButtonAware] [setImageDrawableInto]");
		if(drawable instanceof BitmapDrawable){
			DebugLog.debug("autoconfig debug", "[ImageButtonAware] [setImageDrawableInto] drawable is BitmapDrawable.");
		}
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		Drawable normal = null, pressed = null;
		
		DebugLog.debug("autoconfig debug", "[ImageButtonAware] [setImageBitmapInto]"
				+ "bitmap.getWidth:" + bitmap.getWidth() + "bitmap.getHeight:" + bitmap.getHeight());
		StateListDrawable drawable = new StateListDrawable();
		
		// "slice" images hold the normal state in the left half and the pressed state in the right half
		if(effectType.contains(".9") && effectType.contains("slice")){
			DebugLog.debug("autoconfig debug", "[ButtonAware] .9.slice");
			// Shift halves the width: for 120 pixels, normal is x 0 to 59 and pressed is x 60 to
			// 119, both at full height.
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
			normal = NinePatchUtils.createNinePatch(view.getResources(), bitmap, null);
			// With only one image, the focused and pressed states show a flat ColorDrawable of
			// this constant instead of a second picture.
			pressed = new ColorDrawable(0x0000FF00);
		} else {
			normal = new BitmapDrawable(view.getResources(), bitmap);
			// Even with no effect, the pressed and focused states use the color drawable rather
			// than the bitmap.
			pressed = new ColorDrawable(0x0000FF00);
		}
		// The first matching entry wins, so the specific state sets come first. The empty set
		// comes last and catches every remaining state, including disabled.
		drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused,}, pressed);
		drawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_pressed,}, pressed);
		drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
		drawable.addState(new int[]{},normal);
		((ImageButton) view).setBackgroundDrawable(drawable);
	}
}
