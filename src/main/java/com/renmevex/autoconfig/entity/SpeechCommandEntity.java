package com.renmevex.autoconfig.entity;

/**
 * The point tapped on the TV when a spoken command is recognised.
 */
public class SpeechCommandEntity {
	private float x;
	private float y;

	public SpeechCommandEntity(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
