package com.renmevex.device;

/**
 * Callbacks for a device search: start, each found device, and finish.
 */
public interface DeviceSearchListener {
	public void onSearchStarted();

	public void onDeviceFound(DeviceEntity entity);

	public void onSearchFinished();
}
