/*
 * Response wrapper that adds one RecommendsValue payload to the fields inherited from
 * ResponseData.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class Recommends extends ResponseData {

	public RecommendsValue value;

	public RecommendsValue getValue() {
		return value;
	}

	public void setValue(RecommendsValue value) {
		this.value = value;
	}

}
