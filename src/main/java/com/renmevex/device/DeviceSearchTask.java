/*
 * Background task that announces a device search on the LAN by sending type-257 messages to port
 * 64164. The constructor acquires a Wi-Fi multicast lock and opens a multicast socket joined to
 * the broadcast group; the background step sends three unicast requests to the hotspot address and
 * then ten group sends 50 ms apart; on completion the socket is closed and the lock released.
 */
package com.renmevex.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

class DeviceSearchTask extends AsyncTask<String, String, Boolean> {
	private MulticastSocket socket;
	private InetAddress group;
	/**
	 * 广播地址
	 */
	private String broadcastAddress = System.getProperty("tvassistant.host.broadcast", "255.255.255.255");
	private Context context;
	private WifiManager.MulticastLock multicastLock;
	private DatagramPacket packet;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DeviceSearchTask(Context context) {
		try {
			this.context = context;
			acquireLock();

			socket = new MulticastSocket();
			// TTL 64 limits how many hops a group send may cross; setLoopbackMode(true) asks that
			// this socket's own sends not be looped back to it.
			socket.setTimeToLive(64);
			socket.setLoopbackMode(true);
			group = InetAddress.getByName(broadcastAddress);
			socket.joinGroup(group);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取组播锁
	 */
	private void acquireLock() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifiManager.createMulticastLock("multicast.test");
		// Without the lock, Wi-Fi may filter multicast packets; it is released only in shutdown.
		multicastLock.acquire();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return sendSearchRequests(params);
	}

	/**
	 * 发送搜寻设备的广播命令。
	 * 
	 * @param params
	 *            任务参数
	 */
	protected Boolean sendSearchRequests(String... params) {
		try {
			DeviceMessage message = DeviceManager.buildMessage(context, 257, "0");
			for (int i = 0; i < 3; i++) {
				// send searching mesage at fixed address for a few tims
				UdpSender.sendUdp(message.toString().getBytes(), System.getProperty("tvassistant.host.hotspot", "192.168.43.1"), 64164);
				CalberioLogger.info("CalberioDevice", "send 192.168.43.1 for first");
			}

			byte[] buffer = (DeviceManager.buildMessage(context, 257, "0")).toString()
					.getBytes();
			packet = new DatagramPacket(buffer, buffer.length, group, 64164);
			// Ten sends with 50 ms sleeps take at least about half a second.
			for (int i = 0; i < 10; i++) {
				socket.send(packet);
				CalberioLogger.info("CalberioDevice", "send search commad time:" + (i + 1));
				Thread.sleep(50L);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			// An interrupt ends the sends early, but the task still reports true.
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 关闭socket 资源和锁资源
	 */
	public void shutdown() {
		try {
			socket.leaveGroup(group);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			socket.disconnect();
			socket.close();
			// Nulling the socket means shutdown expects a single call per task.
			socket = null;
			multicastLock.release();
			System.gc();
		}
	}

	protected void finishSearch(Boolean result) {
		shutdown();
		// Runs the base onPostExecute, which does nothing by default.
		super.onPostExecute(result);
	}

	protected void updateProgress(String... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finishSearch(result);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		updateProgress(progress);
	}
}
