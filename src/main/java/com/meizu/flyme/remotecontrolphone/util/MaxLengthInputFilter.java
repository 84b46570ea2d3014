/*
 * Limits the total text length of an edit to maxLength by trimming inserted text, without
 * splitting a surrogate pair.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {
	
	private final int maxLength;
	private Context context;
	
	/**
	* Constructor
	* @param maxLength
	*/
	public MaxLengthInputFilter(Context context,int maxLength){
		this.context = context;
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// keep is the room left once the replaced range is removed. Example: max 10, 8 chars
		// present, nothing replaced, inserting abcd leaves 2, so ab is returned. A cut that ends
		// on a high surrogate drops that char too, and null accepts the input unchanged.
		int keep = maxLength - (dest.length() - (dend - dstart));
		
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
        	keep = keep + start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
	}
}
