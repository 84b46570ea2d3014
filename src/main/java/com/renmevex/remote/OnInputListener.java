/*
 * Single no-argument callback, so implementers receive only the notification.
 */
package com.renmevex.remote;

public interface OnInputListener {
	public void onInputCallback();
}
