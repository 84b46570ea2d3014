/*
 * Response wrapper holding the module list of a channel home page as a ChannelHomepageValue.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class ChannelHomepage extends ResponseData {

	public ChannelHomepage() {
	}

	public ChannelHomepageValue value;

	public ChannelHomepageValue getValue() {
		return value;
	}

	public void setValue(ChannelHomepageValue value) {
		this.value = value;
	}

}
