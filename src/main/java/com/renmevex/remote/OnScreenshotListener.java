/*
 * Delivers one screenshot, as a Bitmap, per callback.
 */
package com.renmevex.remote;

import android.graphics.Bitmap;

/**
 * 截屏回应监听器
 * 
 */
public interface OnScreenshotListener {
	public void onScreenshot(Bitmap bitmap);
}
