/*
 * Holds letter-search results as a list of SearchItem plus the inherited code. A copy constructor
 * builds a deep copy. compareTo acts as an equality test that returns 0 when the code and each
 * item match and -1 otherwise.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class LetterSearchValue extends BaseValue implements
		Comparable<LetterSearchValue> {

	public List<SearchItem> result;

	public LetterSearchValue() {

		result = new ArrayList<SearchItem>();
	}

	/**
	 * Copies the code and wraps each item in a new SearchItem; a null source list becomes empty. A
	 * null argument leaves result null.
	 */
	public LetterSearchValue(LetterSearchValue value) {
		if (null != value) {
			code = value.code;
			result = new ArrayList<SearchItem>();
			if (null != value.result) {
				for (SearchItem temp : value.result) {
					result.add(new SearchItem(temp));
				}
			}
		}
	}

	/**
	 * The code is checked first. Lists are then compared only when they are distinct references:
	 * one null list or a size mismatch returns -1 at once, and otherwise items are compared by
	 * position.
	 */
	public int compareTo(LetterSearchValue another) {
		if (null == another) {
			return -1;
		}

		if (this == another) {
			return 0;
		}

		// 比较code
		if ((null == code || code.equals(another.code))
				&& (null != code || another.code == null)) {
			if (this.result != another.result) {
				if (result == null || another.result == null) {
					return -1;
				}
				if (result.size() != another.result.size()) {
					return -1;
				}
				int size = result.size();
				for (int i = 0; i < size; i++) {
					if (!result.get(i).equals(another.result.get(i))) {
						return -1;
					}
				}
			}
			return 0;
		}
		return -1;
	}

	public List<SearchItem> getResult() {
		return result;
	}

	public void setResult(List<SearchItem> result) {
		this.result = result;
	}

}
