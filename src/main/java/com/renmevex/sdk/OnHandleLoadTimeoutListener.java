/*
 * Declares a single no-argument callback, so implementations can be lambdas or method references.
 */
package com.renmevex.sdk;

public interface OnHandleLoadTimeoutListener {
	void onLoadHandleTimeout();
}
