/*
 * Response wrapper that adds one RelatedRecommendValue payload to the fields it inherits from
 * ResponseData.
 */
package com.meizu.flyme.remotecontrolvideo.model;

// Related recommendation data
public class RelatedRecommendData extends ResponseData {

	public RelatedRecommendValue value;

	public RelatedRecommendValue getValue() {
		return value;
	}

	public void setValue(RelatedRecommendValue value) {
		this.value = value;
	}

}
