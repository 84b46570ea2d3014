package com.renmevex.device;

/**
 * Callbacks for the stages of a device connection: start, success, timeout, occupied, loss and
 * disconnect.
 */
public interface DeviceConnectListener {
	public void connectionsucceed(DeviceEntity device);

	public void startConnection();

	public void connectingTimeout();

	public void occupiedConnection();

	public void lossConnection();

	public void disconnectSucceed();
}
