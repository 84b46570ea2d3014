/*
 * A response wrapper whose value holds one page of hot-word search results.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class HotwordSearch extends ResponseData {
	public HotwordSearchValue value;

	public HotwordSearchValue getValue() {
		return value;
	}

	public void setValue(HotwordSearchValue value) {
		this.value = value;
	}
}
