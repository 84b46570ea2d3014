/*
 * Response wrapper holding one page of filtered albums as a ChannelFilterValue.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class ChannelFilter extends ResponseData {

	public ChannelFilterValue value;

	public ChannelFilterValue getValue() {
		return value;
	}

	public void setValue(ChannelFilterValue value) {
		this.value = value;
	}
	
}
