/*
 * Listens on UDP port 64165 for replies from LAN devices and dispatches them by message type. Each
 * datagram is split on '|' into at least seven fields; type 2049 adds a found device, 2050 reports
 * a connected or occupied device depending on the payload, and 1281 resets the heartbeat miss
 * counter. The socket and the running flag are static, so the receiver thread shares them with
 * stopReceiving, which clears the flag and closes the socket to break the blocking receive.
 */
package com.renmevex.device;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceReceiver extends Thread {
	private static DatagramSocket socket;
	/**
	 * Read by the receive loop on its own thread, hence volatile; each new receiver sets it back
	 * to true.
	 */
	public static volatile boolean running = true;

	private byte[] data;
	private DatagramPacket packet;
	private ByteBuffer buffer;
	private Context context;

	public DeviceReceiver(Context context) {
		running = true;
		this.context = context;
	}

	/**
	 * 功能详细描述：解析局域网消息
	 * 
	 * @param context
	 * @param incommingBuffer
	 * @return
	 */
	public synchronized static DeviceMessage parseMessage(Context context, ByteBuffer incommingBuffer) {
		CalberioLogger.info("CalberioDevice", "parseWimoMessage receive null message and return:"
				+ (incommingBuffer == null));
		if (incommingBuffer == null) {
			return null;
		}
		DeviceMessage result = new DeviceMessage();
		// The backing array is 1024 bytes with zeros after the packet content; trim strips those
		// NUL characters along with spaces.
		String s = new String(incommingBuffer.array()).trim();
		CalberioLogger.info("CalberioDevice", "parseWimoMessage s:" + s);
		// A limit of -1 keeps trailing empty fields, so "a|b|c|d|e|f|" still yields seven fields
		// with an empty payload.
		String[] fields = s.split("\\|", -1);
		if (fields.length < 7) {
			CalberioLogger.warn("CalberioDevice", "parseWimoMessage incomplete message, fields:" + fields.length);
			incommingBuffer.clear();
			return null;
		}
		result.setDeviceName(fields[0]);
		result.setLocalIp(fields[1]);
		result.setAppVersion(fields[2]);
		result.setOsVersion(fields[3]);
		result.setExtra(fields[4]);
		result.setMessageType(fields[5]);
		result.setPayload(fields[6]);
		// The eighth field carries the JSON body; any further '|'-separated pieces are ignored.
		if (fields.length >= 8) {
			result.setOpenId(fields[7]);
		}
		incommingBuffer.clear();
		handleMessage(context, result);
		return result;
	}

	public static void stopReceiving() {
		running = false;
		if (socket != null) {
			CalberioLogger.info("stopReceiverWimoMessage");
			// Closing the socket makes a blocked receive throw, which lets the loop see running as
			// false and end.
			socket.disconnect();
			socket.close();

		}
		socket = null;
	}

	private static void handleMessage(Context context, DeviceMessage message) {
		int command;
		try {
			// A non-numeric type drops the message with only a log line.
			command = Integer.parseInt(message.getMessageType());
		} catch (NumberFormatException e) {
			CalberioLogger.warn("CalberioDevice", "[responseMessage] " + e.toString());
			return;
		}
		String name = message.getLocalIp().trim();
		String ipAddress = message.getDeviceName().trim();
		String macAddr = message.getAppVersion().trim();
		// Stays -1 when the payload is not a number, so a 2050 reply then counts as neither
		// connected nor occupied.
		int commandResult = -1;
		try {
			commandResult = Integer.parseInt(message.getPayload().trim());
		} catch (NumberFormatException e) {
			CalberioLogger.warn("CalberioDevice", "[responseMessage] " + e.toString());
		}
		CalberioLogger.info("CalberioDevice", "[responseMessage command] " + commandResult);

		DeviceEntity device = new DeviceEntity(name, ipAddress, macAddr, 0);
		switch (command) {
		case 2049:
			parseDiscoverReply(device, message.getOpenId());
			CalberioLogger.info("CalberioDevice", "DISCOVERY_REPLY Device = " + device.toString());
			DeviceManager.getInstance(context).addFoundDevice(device);
			break;
		case 2050:
			String openId = message.getOpenId();
			parseConnectionReply(device, openId == null ? null : openId.trim());
			CalberioLogger.info("CalberioDevice", "CONNECTION_REPLY Device = " + device.toString() + " ** command:"
					+ commandResult);
			// Payload 0 means connected and 1 means occupied; other values are only logged.
			if (commandResult == 0) {
				DeviceManager.getInstance(context).reportConnectedDevice(device);
			} else if (1 == commandResult) {
				DeviceManager.getInstance(context).notifyOccupied();
			}
			break;
		case 1281:
			// 收到心跳回复，重置心跳计数
			HeartbeatSender.resetIndex();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies known JSON fields onto the device; packageName and sessionId fall back to empty and
	 * Support3D to false when absent, while key, channelId and rankingId are left as they were.
	 * Any Support3D value other than "0" counts as true. On malformed JSON, fields set before the
	 * error remain.
	 */
	private static void parseConnectionReply(DeviceEntity device, String data) {
		if (data != null && !("".equals(data))) {
			CalberioLogger.info("CalberioDevice", "[parseConnectionReplyData]:" + data);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);
				if (jsonObject.has("key")) {
					String json = jsonObject.getString("key");
					device.setKey(json);
				}
				if (jsonObject.has("channelId")) {
					String json = jsonObject.getString("channelId");
					device.setChannelId(json);
				}
				if (jsonObject.has("rankingId")) {
					String json = jsonObject.getString("rankingId");
					device.setRankingId(json);
				}
				if (jsonObject.has("packageName")) {
					String json = jsonObject.getString("packageName");
					device.setPackageName(json);
				} else {
					device.setPackageName("");
				}
				if (jsonObject.has("sessionId")) {
					String json = jsonObject.getString("sessionId");
					device.setSessionId(json);
				} else {
					device.setSessionId("");
				}
				if (jsonObject.has("Support3D")) {
					String json = jsonObject.getString("Support3D");
					boolean supprot = "0".equals(json) ? false : true;
					device.setSupport3D(supprot);
				} else {
					device.setSupport3D(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void receiveLoop() {
		while (running) {
			CalberioLogger.info("CalberioDevice", "receive devices data flag:" + running);
			try {
				// A fresh buffer each pass; datagrams longer than 1024 bytes are truncated to fit.
				data = new byte[1024];
				// 构造数据包对象
				packet = new DatagramPacket(data, data.length);
				// 接收数据
				socket.receive(packet);
				buffer = ByteBuffer.wrap(packet.getData());
				parseMessage(context, buffer);
				buffer.clear();
				data = null;
			} catch (IOException e) {
				// This includes the exception after stopReceiving closes the socket; the loop then
				// re-checks running.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Discovery replies are read for a subset of the connection fields; only sessionId gets a
	 * default, and packageName and Support3D are not read.
	 */
	private static void parseDiscoverReply(DeviceEntity device, String data) {
		if (data != null && !("".equals(data))) {
			CalberioLogger.info("CalberioDevice", "parseDiscoverReplyData:" + data);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);
				if (jsonObject.has("key")) {
					String json = jsonObject.getString("key");
					device.setKey(json);
				}
				if (jsonObject.has("channelId")) {
					String json = jsonObject.getString("channelId");
					device.setChannelId(json);
				}
				if (jsonObject.has("sessionId")) {
					String json = jsonObject.getString("sessionId");
					device.setSessionId(json);
				} else {
					device.setSessionId("");
				}
				if (jsonObject.has("rankingId")) {
					String json = jsonObject.getString("rankingId");
					device.setRankingId(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * receive messages from devices.
	 */
	@Override
	public void run() {
		try {
			// The socket is static and reused if an earlier run left it open; it is created only
			// when null.
			if (socket == null) {
				socket = new DatagramSocket(64165);
			}
			CalberioLogger.info("CalberioDevice", "receive devices data flag outer:" + running);
			receiveLoop();
		} catch (SocketException e) {
			Log.e("CalberioDevice", "socket exception" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("CalberioDevice", "socket outer exception");
			e.printStackTrace();
		}
	}
}
