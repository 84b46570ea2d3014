/*
 * Response wrapper whose payload is a CategorySubjectsValue; it is null until set.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class CategorySubjects extends ResponseData {
	public CategorySubjectsValue value;

	public CategorySubjectsValue getValue() {
		return value;
	}

	public void setValue(CategorySubjectsValue value) {
		this.value = value;
	}
}
