/*
 * Builds RelativeLayout parameters of a given size whose left and top margins place a view at
 * fixed offsets inside its parent.
 */
package com.renmevex.autoconfig.helper;

import android.widget.RelativeLayout;

public final class LayoutUtils {
	public static RelativeLayout.LayoutParams createParams(int width, int height,
			int leftMargin, int topMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		return params;
	}
}
