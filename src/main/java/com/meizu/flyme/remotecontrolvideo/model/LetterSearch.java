/*
 * A response wrapper whose value holds the results of a letter search.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class LetterSearch extends ResponseData {
	public LetterSearchValue value;

	public LetterSearchValue getValue() {
		return value;
	}

	public void setValue(LetterSearchValue value) {
		this.value = value;
	}
}
