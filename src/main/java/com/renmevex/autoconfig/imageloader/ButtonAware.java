/*
 * Makes a Button a target for the Universal Image Loader, so that a loaded bitmap becomes the
 * button's background rather than its content. The effect string set at construction decides, in
 * setImageBitmapInto, whether the bitmap is split into normal and pressed halves, made into a
 * nine-patch, or used whole. The chosen drawables are wrapped in a StateListDrawable. When the
 * view reports no size, getWidth and getHeight fall back to the button's maximum width and height,
 * so the loader still has a decode target.
 */
package com.renmevex.autoconfig.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;
import com.renmevex.autoconfig.helper.DebugLog;
import com.renmevex.autoconfig.helper.NinePatchUtils;

import java.lang.reflect.Field;

public class ButtonAware extends ViewAware {

    /**
     * Checked with contains, so one string can ask for both ".9" and "slice". The two-argument
     * constructor leaves it empty, which gives the whole-bitmap branch.
     */
    private String effectType = "";
	public ButtonAware(Button imageView, boolean checkActualViewSize) {
		super(imageView, checkActualViewSize);
	}
	
	public ButtonAware(Context ctx, Button view, String text, int size, String color, String effect) {
		super(view);
		effectType = effect;
		if(text != null){
			view.setText(text);
			// Custom styling needs both a non-zero size and a non-empty color string such as
			// "#FF0000". Otherwise the text falls back to 14 and white.
			if(size != 0 && !color.equals("")){
				view.setTextSize(size);
				view.setTextColor(Color.parseColor(color));
			} else {
				view.setTextSize(14);
				view.setTextColor(Color.WHITE);
			}
			view.setGravity(Gravity.CENTER);
			view.setPadding(2,2,2,2);
		}
	}
	
	/**
	 * Reads an int field declared on TextView, the superclass of Button, since getDeclaredField does not search
	 * superclasses. Returns 0 when the field is missing, not an int, non-positive or
	 * Integer.MAX_VALUE. Errors are logged, not thrown.
	 */
	private static int getButtonFieldValue(final Object object, final String fieldName) {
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
	public Button getWrappedView() {
		return (Button) super.getWrappedView();
	}
	
	@Override
	public ViewScaleType getScaleType() {
		return ViewScaleType.FIT_INSIDE;
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		if (width <= 0) {
			// viewRef is the library's weak reference, so the button may be gone. In that case the
			// non-positive width from super is returned.
			Button button = (Button) viewRef.get();
			if (button != null) {
				width = getButtonFieldValue(button, "mMaxWidth");
			}
		}
		return width;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		if (height <= 0) {
			Button button = (Button) viewRef.get();
			if (button != null) {
				height = button.getMaxHeight();
			}
		}
		return height;
	}

	@Override
	protected void setImageDrawableInto(Drawable drawable, View view) {
		// Drawables passed in directly are only logged. The background is set only through
		// setImageBitmapInto.
		DebugLog.debug("autoconfig debug", "[ButtonAware] [setImageDrawableInto]");
		if(drawable instanceof BitmapDrawable){
			DebugLog.debug("autoconfig debug", "[ButtonAware] [setImageDrawableInto] drawable is BitmapDrawable.");
		}
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		DebugLog.debug("autoconfig debug", "[ButtonAware] [setImageBitmapInto]"
				+ "bitmap.getWidth:" + bitmap.getWidth() + "bitmap.getHeight:" + bitmap.getHeight());
		Drawable pressed = null;
		Drawable normal = null;
		StateListDrawable drawable = new StateListDrawable();
		
		// "slice" images hold the normal state in the left half and the pressed state in the right half
		if(effectType.contains(".9") && effectType.contains("slice")){
			DebugLog.debug("autoconfig debug", "[ButtonAware] .9.slice");
			// Halving by shift: a 200-pixel-wide image gives two 100-pixel slices starting at x 0
			// and x 100. With an odd width such as 201, the last column is left out.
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
			// With a single image, the focused and pressed states show a solid green fill.
			pressed = new ColorDrawable(Color.GREEN);
		} else {
			normal = new BitmapDrawable(view.getResources(), bitmap);
			// Every state uses the same drawable, so pressing shows no change.
			pressed = normal;
		}
		// StateListDrawable uses the first entry whose states all match. The focused and pressed
		// entries must therefore come before the enabled-only one, and the empty set, which
		// matches anything, must come last.
		drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused,}, pressed);
		drawable.addState(new int[]{android.R.attr.state_enabled,android.R.attr.state_pressed,}, pressed);
		drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
		drawable.addState(new int[]{},normal);
		((Button) view).setBackgroundDrawable(drawable);
	}
}
