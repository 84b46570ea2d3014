/*
 * Sends key presses to a device over a TCP channel as text commands of the form 149>>N, each
 * framed by a 4-byte length. mIP must be set before connect, which opens port 6553 with a 2-second
 * timeout and keeps a DataOutputStream on it. sendKeycode maps a key code to a command; if the
 * write fails, it disconnects and reconnects without resending.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TclProtocol {

	public String mIP;
	private Socket socket = null;
	private DataOutputStream outputStream;

	/**
	 * A null socket leaves the current socket and stream unchanged.
	 */
	private void setSocket(Socket socket) {
		if (socket != null) {
			this.socket = socket;
			try {
				outputStream = new DataOutputStream(this.socket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean connectTo(String ip) {
		boolean result = false;
		Socket tempSocket = new Socket();
		try {
			tempSocket.connect(new InetSocketAddress(ip, 6553), 2000);
			if (tempSocket.isConnected()) {
				setSocket(tempSocket);
				result = true;
			} else {
				setSocket(null);
			}
		} catch (IOException e) {
			setSocket(null);
			e.printStackTrace();
		}

		return result;
	}

	private boolean reconnect() {
		boolean isok = false;
		disconnect();
		isok = connect();
		return isok;
	}

	/**
	 * Always clears both fields, so send fails at once until the next successful connect.
	 */
	public final void disconnect() {
		if (socket != null && socket.isConnected())

			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		outputStream = null;
		socket = null;

	}

	public final boolean connect() {
		return connectTo(mIP);
	}

	/**
	 * writeInt sends the length big-endian, then the bytes follow in the platform default charset.
	 * Example: 149>>16 is 7 bytes, so 11 bytes go out, 00 00 00 07 followed by the text.
	 */
	private boolean send(String cmd) {
		boolean bSuccess = false;
		if (outputStream == null) {
			return bSuccess;
		}
		if (socket == null) {
			return bSuccess;
		}

		byte[] bytes = cmd.getBytes();
		int len = bytes.length;

		try {
			outputStream.writeInt(len);
			outputStream.flush();
			outputStream.write(bytes, 0, len);
			bSuccess = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bSuccess;
	}

	/**
	 * Synchronized so two callers cannot interleave a length and a body on the stream. Key codes
	 * not listed produce an empty command, and nothing is sent. For example, 7 maps to 149>>10 and
	 * 4 maps to 149>>16.
	 */
	public synchronized final void sendKeycode(int nKeyCode) {
		String cmd = "";

		switch (nKeyCode) {
		case 4: // back
			cmd = "149>>16";
			break;
		case 8: // 1
			cmd = "149>>1";
			break;
		case 9: // 2
			cmd = "149>>2";
			break;
		case 10: // 3
			cmd = "149>>3";
			break;
		case 11: // 4
			cmd = "149>>4";
			break;
		case 12: // 5
			cmd = "149>>5";
			break;
		case 13: // 6
			cmd = "149>>6";
			break;
		case 14: // 7
			cmd = "149>>7";
			break;
		case 15: // 8
			cmd = "149>>8";
			break;
		case 16: // 9
			cmd = "149>>9";
			break;
		case 7: // 0
			cmd = "149>>10";
			break;
		case 19: // up
			cmd = "149>>11";
			break;
		case 20: // down
			cmd = "149>>12";
			break;
		case 21: // left
			cmd = "149>>13";
			break;
		case 22: // right
			cmd = "149>>14";
			break;
		case 23: // ok
			cmd = "149>>15";
			break;
		case 3: // home
			cmd = "149>>19";
			break;
		case 82: // menu
			cmd = "149>>18";
			break;
		case 24:
			cmd = "149>>21";
			break;
		case 25:
			cmd = "149>>22";
			break;
		case 26: // power
			cmd = "149>>20";
			break;
		case 164: // mute
			cmd = "149>>23";
			break;
		default:
			break;
		}

		if (!TextUtils.isEmpty(cmd) && !send(cmd)) {
			reconnect();
		}
	}

}
