/*
 * Response wrapper holding the channel list as a ChannelsValue in a public field.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class Channels extends ResponseData{
	
	public ChannelsValue value;

	public ChannelsValue getValue() {
		return value;
	}
	
	public void setValue(ChannelsValue value) {
		this.value = value;
	}
			

}
