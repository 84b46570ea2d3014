/*
 * Sends periodic type-1281 heartbeat messages to a connected device over UDP and counts how many
 * go unanswered. The count is static and DeviceReceiver resets it when a heartbeat reply arrives;
 * once it reaches the limit, the current device is removed and the timer stopped.
 */
package com.renmevex.device;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

class HeartbeatSender {
	private Timer timer;
	private byte[] heartbeatMessage;
	private Context context;
	private static HeartbeatSender instance;

	private static int heartbeatIndex;

	private HeartbeatSender(Context context) {
		this.context = context;
	}

	/**
	 * 功能详细描述：获取心跳单例
	 * 
	 * @param context
	 * @return
	 */
	public static HeartbeatSender getInstance(Context context) {
		// Lazy singleton; the context from the first call is the one kept.
		if (instance == null) {
			instance = new HeartbeatSender(context);
		}
		return instance;
	}

	public static void resetIndex() {
		CalberioLogger.info("CalberioDevice", "[INDEX] reset index. current index value:" + heartbeatIndex);
		heartbeatIndex = 0;
	}

	/**
	 * start the heartbeat timer.
	 * 
	 * @param delay
	 *            delay before scheduled.
	 * 
	 * @param period
	 *            interval for heartbeat.
	 * 
	 * @param ip
	 *            device IP address.
	 * @param maxIndex
	 *            指定未收到心跳包的包数，如果超出这个数，则认为已经断开连接。
	 */
	public void startHeartbeat(int delay, int period, final int maxIndex, final String ip) {
		// Restarting cancels any earlier timer so only one heartbeat schedule runs.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();

		heartbeatIndex = 0;
		try {
			// If building throws, heartbeatMessage keeps its earlier value, which is null on the
			// first start.
			heartbeatMessage = (DeviceManager.buildMessage(context, 1281, "0")).toString()
					.getBytes();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);

				try {
					// With maxIndex 3 and no replies, ticks one to three send and the fourth tick
					// removes the device, so loss is declared at delay plus three periods.
					if (heartbeatIndex >= maxIndex) {
						DeviceManager.getInstance(context).removeCurrentDevice();
						// Cancelling a Timer from inside its own task lets the current run finish
						// and schedules no more.
						stopHeartbeat();
					} else {
						heartbeatIndex++;
						CalberioLogger.info("CalberioDevice", "[INDEX] send heartbeat message. index:" + heartbeatIndex);
						UdpSender.sendUdp(heartbeatMessage, ip, 64164);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, delay, period);
	}

	/**
	 * stop sending heartbeat.
	 */
	public void stopHeartbeat() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			System.gc();
		}
	}
}
