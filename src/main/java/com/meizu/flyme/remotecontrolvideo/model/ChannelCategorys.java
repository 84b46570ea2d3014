/*
 * Response wrapper carrying one ChannelCategorysValue through a public field and plain accessors.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class ChannelCategorys extends ResponseData {
	
	public ChannelCategorysValue value;

	public ChannelCategorysValue getValue() {
		return value;
	}

	public void setValue(ChannelCategorysValue value) {
		this.value = value;
	}
			

}
