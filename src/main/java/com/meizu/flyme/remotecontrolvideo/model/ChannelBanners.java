/*
 * Response wrapper carrying one ChannelBannersValue; the field is public, so it can be read or set
 * without the accessors.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class ChannelBanners extends ResponseData {

		public ChannelBanners() {
		}
	
		public ChannelBannersValue value;

		public ChannelBannersValue getValue() {
			return value;
		}

		public void setValue(ChannelBannersValue value) {
			this.value = value;
		}		
		
	
}
