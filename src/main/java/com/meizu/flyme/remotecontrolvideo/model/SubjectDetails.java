/*
 * Response wrapper that carries one SubjectDetailsValue on top of the ResponseData fields; value
 * is null until set.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class SubjectDetails extends ResponseData {
	public SubjectDetailsValue value;
	public SubjectDetailsValue getValue() {
		return value;
	}
	public void setValue(SubjectDetailsValue subjDetailsValue) {
		this.value = subjDetailsValue;
	}
	
}
