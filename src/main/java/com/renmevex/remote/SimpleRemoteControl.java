package com.renmevex.remote;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Sends the phone's commands to the TV game service: one UDP datagram each, in the form that
 * RemoteControlManager reads for the answers ("type|field|field"), with the same type numbers, to
 * the data port (5057, see resetPort) of the TV.
 */
class SimpleRemoteControl implements IRemoteControl {

	private static final String TAG = "CalberioLevelOneControl";

	private static SimpleRemoteControl instance;

	private volatile int port = RemoteControlManager.AsynReceiverDataMessage.DATA_PORT;

	private DatagramSocket socket;

	public static synchronized SimpleRemoteControl getInstance() {
		if (instance == null) {
			instance = new SimpleRemoteControl();
		}
		return instance;
	}

	private void send(final String hostAddress, final Object... fields) {
		final StringBuilder b = new StringBuilder();
		for (Object field : fields) {
			if (b.length() > 0) {
				b.append("|");
			}
			b.append(field);
		}
		// Sent on its own thread, so a caller on the main thread is never blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (SimpleRemoteControl.this) {
						if (socket == null) {
							socket = new DatagramSocket();
						}
					}
					byte[] data = b.toString().getBytes("UTF-8");
					socket.send(new DatagramPacket(data, data.length, new InetSocketAddress(hostAddress, port)));
					TL.d(TAG, "[send] " + hostAddress + ":" + port + " " + b);
				} catch (IOException e) {
					TL.e(TAG, "[send] " + b + " failed: " + e);
				}
			}
		}, "RemoteCommand").start();
	}

	@Override
	public void resetPort(int udpPort) {
		port = udpPort;
	}

	@Override
	public void requestScanDevice(String baseIp) {
		send(baseIp, 17, RemoteControlManager.SCAN_START);
	}

	@Override
	public void requestApplicationList(String hostAddress) {
		send(hostAddress, 1);
	}

	@Override
	public void reportSPState(String hostAddress, boolean status) {
		send(hostAddress, RemoteControlManager.AsynReceiverDataMessage.SP_CONTEXT, status ? 1 : 0);
	}

	@Override
	public void requestDownloadApplication(String hostAddress, String appId, String appName, String packageName, String url) {
		send(hostAddress, 0, appId, appName, packageName, url);
	}

	@Override
	public void requestInstallApplication(String hostAddress, String packageName, String versionName, String url) {
		send(hostAddress, 2, packageName, versionName, url);
	}

	@Override
	public void requestUninstallApplication(String hostAddress, String packageName) {
		send(hostAddress, 3, packageName);
	}

	@Override
	public void requestOpenApplication(String hostAddress, String packageName, String className) {
		send(hostAddress, 4, packageName, className);
	}

	@Override
	public void requestExitApplication(String hostAddress) {
		send(hostAddress, 6);
	}

	@Override
	public void requestDeleteApplicationFile(String hostAddress, String packageName) {
		send(hostAddress, 8, packageName);
	}

	@Override
	public void requestCleanDevice(String hostAddress, String clearPkgs) {
		send(hostAddress, 17, RemoteControlManager.CLEAN_START, clearPkgs);
	}

	@Override
	public void requestScreenshot(String hostAddress) {
		send(hostAddress, 12, AsynReceiverScreenshot.SCREENSHOT_PORT);
	}

	@Override
	public void sendCalibrationMsg(String targetAddress, int mode) {
		send(targetAddress, 11, mode);
	}

	@Override
	public void sendUserInfoToTV(String targetAddress, String userInfo) {
		send(targetAddress, 14, userInfo);
	}

	@Override
	public void sendPayMessageToTV(String targetAddress, String payInfo) {
		send(targetAddress, 32, payInfo);
	}
}
