/*
 * Sends remote-control actions to a device over TCP as XML requests and reads back an XML reply
 * whose response element says whether the action worked. connect takes the current device from the
 * ControlManager's device manager, opens the socket and creates a worker pool. send maps a numeric
 * key code to a TRKEYCODE and queues a key-down request on that pool. Each request goes through
 * postAction, which needs all three socket fields set, then postMessage, which writes the request
 * and reads one reply line under the object lock, and then parserXml. close clears the address,
 * stops the pool and closes the streams and socket.
 */
package com.meizu.flyme.remotecontrolphone.control.controlapi;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrolphone.core.ControlManager;
import com.meizu.flyme.remotecontrolphone.entity.Device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TclControlImpl implements Controllable {

	public static final String REMOTESERVER_TYPE = "urn:schemas-upnp-org:device:tclRemoteServer:1";
	public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

	public static final String SENDAPPLICATION = "sendApplication";
	public static final String SENDCOMMAND = "sendCommand";
	public static final String SENDTEXT = "sendText";
	public static final String SENDBINARYDATA = "sendBinaryData";
	public static final String SETKEY = "setKey";
	public static final String KEYCODE = "keyCode";
	public static final String KEYACTION = "keyAction";
	public static final String SETEVENTMOVEACTION = "setEventMoveAction";
	public static final String INPUTTEXT = "inputText";
	public static final String POSITIONX = "x";
	public static final String POSITIONY = "y";

	/**
	 * Created by each successful connect and shut down by close. send calls it without a null
	 * check, so connect must have succeeded before send is used.
	 */
	private ExecutorService mExecutorService;

	/**
	 * SAX handler that records whether the reply's response element held the text true. It tracks
	 * only the name of the element currently open.
	 */
	private class ActionXmlHandler extends DefaultHandler {
		private boolean mIsSuccess = false;
		private String mCurrentTag = null;

		public ActionXmlHandler() {
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// mCurrentTag is cleared at every end tag, so text lying between elements is ignored.
			// The element name is matched ignoring case. Boolean.valueOf gives true only for the
			// text "true" in any letter case, so "1" counts as failure.
			if (mCurrentTag != null) {
				if (mCurrentTag.equalsIgnoreCase("response")) {
					mIsSuccess = Boolean
							.valueOf(new String(ch, start, length));
				}
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			mCurrentTag = null;
		}

		public boolean isSucess() {
			return mIsSuccess;
		}

		// Never load external entities referenced by the response.
		@Override
		public InputSource resolveEntity(String publicId, String systemId)
				throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			mCurrentTag = qName;

		}

	}

	/**
	 * Address of the connected device. It is empty whenever there is no connection, and
	 * isCurrentIPConnect compares against it.
	 */
	private String mIp = "";
	private Socket mSocket;
	private InputStream mSocketInputStream;
	private OutputStream mSocketOutputStream;

	/**
	 * The flags are ignored; the key goes straight to send(int).
	 */
	@Override
	public void send(final int key, int flags) {
		send(key);
	}

	/**
	 * Event names sent as the eventAction attribute of setKey requests, written by their enum
	 * names, for example TR_DOWN.
	 */
	public enum TREVENTACTION {

		TR_DOWN, TR_UP, TR_MOVE, TR_PRESS
	}

	/**
	 * Key names sent as the keyCode attribute by enum name. Only the twelve listed in
	 * NumberMapToKeyCode can be reached through send.
	 */
	public enum TRKEYCODE {

		TR_KEY_1, TR_KEY_2, TR_KEY_3, TR_KEY_4, TR_KEY_5, TR_KEY_6, TR_KEY_7, TR_KEY_8, TR_KEY_9, TR_KEY_0, TR_KEY_UP, TR_KEY_DOWN, TR_KEY_LEFT, TR_KEY_RIGHT, TR_KEY_OK, TR_KEY_BACK, TR_KEY_3D, TR_KEY_SUBMENU, TR_KEY_MAINMENU, TR_KEY_POWER, TR_KEY_VOL_UP, TR_KEY_VOL_DOWN, TR_KEY_MUTE, TR_KEY_EPG, TR_KEY_DISPLAY, TR_KEY_PLAYBACK, TR_KEY_CH_UP, TR_KEY_CH_DOWN, TR_KEY_SOURCE, TR_KEY_SCALE, TR_KEY_PICTURE, TR_KEY_FAVORITE, TR_KEY_SEARCH, TR_KEY_RED, TR_KEY_GREEN, TR_KEY_YELLOW, TR_KEY_BLUE, TR_KEY_BACKSPACE, TR_KEY_MOUSELEFT, TR_KEY_MOUSERIGHT, TR_KEY_INFOWINDOW, TR_KEY_VOICEINPUT, TR_KEY_VOICEREAD, TR_KEY_VOICESEARCH, TR_KEY_SMARTTV, TR_KEY_HOME, TR_KEY_EXIT, TR_KEY_USB, TR_KEY_ZOOM_UP, RE_KEY_ZOOM_DOWN, TR_KEY_PRE_CH, TR_KEY_LIST, TR_KEY_OPTION, TR_KEY_TV, TR_KEY_NETFLIX, TR_KEY_YOUTUBE, TR_KEY_LANG, TR_KEY_TEXT, TR_KEY_PREVIOUS, TR_KEY_NEXT, TR_KEY_SUSPEND, TR_KEY_PLAYPAUSE, TR_KEY_REW, TR_KEY_FF, TR_KEY_REC, TR_KEY_SUBTITLE, TR_KEY_ZOOM_DOWN, TR_KEY_MEDIA, TR_KEY_GUIDE, TR_KEY_ECO, TR_KEY_SOUND, TR_KEY_FREEZE, TR_KEY_MTS, TR_KEY_INPUT, TR_KEY_DOT, TR_KEY_AMAZON, TR_KEY_MGO, TR_KEY_HULU, TR_KEY_SLEEP_UP, TR_KEY_SLEEP_DOWN, TR_KEY_VUDU
	}

	/**
	 * Returns false without trying when there is no current device or its IP is empty. Connects on
	 * port 4123. On failure the socket is closed and mIp is reset to empty, so isCurrentIPConnect
	 * reports no connection. The executor is created only on success.
	 */
	@Override
	public final boolean connect() {
		boolean isok = false;
		Device device = ControlManager.INSTANCE.getDeviceManager().getCurrentDevice();
		if (device == null || TextUtils.isEmpty(device.getIP())) {
			return isok;
		}

		// mIp takes the host address of the device's ip field, which isCurrentIPConnect later
		// compares with getIP().
		mIp = device.ip.getHostAddress();
		try {
			mSocket = new Socket(mIp, 4123);
			mSocket.setKeepAlive(true);
			mSocketInputStream = mSocket.getInputStream();
			mSocketOutputStream = mSocket.getOutputStream();
			if (mSocketOutputStream == null) {
				if (mSocket != null) {
					try {
						mSocket.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				mSocket = null;
				mIp = "";
			} else {
				// A new cached pool is made for each connection. close stops it with shutdownNow,
				// which drops queued sends and interrupts any request in progress.
				mExecutorService = Executors.newCachedThreadPool();
				isok = mSocket.isConnected();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			mSocket = null;
			mIp = "";
		}

		return isok;
	}

	/**
	 * The pool is stopped first, so queued sends are dropped before the streams close. Each
	 * resource is nulled after closing, which makes isConnected false, so later postAction calls
	 * return false without touching the socket.
	 */
	@Override
	public final void close() {
		mIp = "";

		if (mExecutorService != null && !mExecutorService.isShutdown()) {
			mExecutorService.shutdownNow();
		}

		if (mSocketInputStream != null) {
			try {
				mSocketInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocketInputStream = null;
		}

		if (mSocketOutputStream != null) {
			try {
				mSocketOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocketOutputStream = null;
		}

		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mSocket = null;
		}
	}

	private void notifyDeviceDisconnected() {

	}

	/**
	 * True only when this instance holds a connection opened for the given device's IP. After
	 * close or a failed connect, mIp is empty and cannot match a non-empty IP.
	 */
	@Override
	public final boolean isCurrentIPConnect(Device device) {
		if (device == null || TextUtils.isEmpty(device.getIP())) {
			return false;
		}

		return (mIp.equals(device.getIP()));
	}

	private boolean sendBinaryDataXML(byte[] data, String param,
			String paramValue) {

		StringBuilder sb = new StringBuilder();

		return postAction(sb.toString());
	}

	private boolean sendApplicationRequestXML(String applicationName, int flag,
			String extra) {

		StringBuilder sb = new StringBuilder();
		sb.append(XML_DECLARATION).append("<root>").append("<action name=\"")
				.append(SENDAPPLICATION).append("\" applicationName=\"")
				.append(applicationName).append("\" flag=\"").append(flag)
				.append("\" extra=\"").append(extra).append("\" /></root>");

		return postAction(sb.toString());
	}

	private boolean sendCommandXML(String commandName, String commandValue,
			String extra) {

		StringBuilder sb = new StringBuilder();

		sb.append(XML_DECLARATION).append("<root>").append("<action name=\"")
				.append(SENDCOMMAND).append("\" commandName=\"")
				.append(commandName).append("\" commandValue=\"")
				.append(commandValue).append("\" extra=\"").append(extra)
				.append("\" /></root>");

		return postAction(sb.toString());
	}

	/**
	 * Example: TR_DOWN and TR_KEY_UP produce <?xml version="1.0" encoding="utf-8"?><root><action
	 * name="setKey" eventAction="TR_DOWN" keyCode="TR_KEY_UP" /></root>. It is written as-is, with
	 * no line terminator added.
	 */
	private boolean sendKeyActionXML(TREVENTACTION eventAction, TRKEYCODE keyCode) {
		StringBuilder sb = new StringBuilder();
		sb.append(XML_DECLARATION).append("<root>").append("<action name=\"")
				.append(SETKEY).append("\" eventAction=\"")
				.append(eventAction.toString()).append("\" keyCode=\"")
				.append(keyCode.toString()).append("\" /></root>");
		return postAction(sb.toString());
	}

	private boolean sendTextInputXML(String inputText) {

		StringBuilder sb = new StringBuilder();
		sb.append(XML_DECLARATION).append("<root>").append("<action name=\"")
				.append(SENDTEXT).append("\" text=\"").append(inputText)
				.append("\" /></root>");

		return postAction(sb.toString());
	}

	/**
	 * Unlike setKey, the event action here is sent as a number rather than an enum name.
	 */
	private boolean sendTouchActionXML(int eventAction, int x, int y) {

		StringBuilder sb = new StringBuilder();
		sb.append(XML_DECLARATION).append("<root>").append("<action name=\"")
				.append(SETEVENTMOVEACTION).append("\" eventAction=\"")
				.append(eventAction).append("\" x=\"").append(x)
				.append("\" y=\"").append(y).append("\" /></root>");

		return postAction(sb.toString());
	}

	/**
	 * Connected means all three socket fields are set. It does not check the socket's own state,
	 * so a dropped peer is only noticed when a write or read fails.
	 */
	private final boolean isConnected() {
		return (mSocket != null && mSocketInputStream != null && mSocketOutputStream != null);
	}

	/**
	 * Maps numeric key codes to TR key names, for example 19 to TR_KEY_UP and 164 to TR_KEY_MUTE.
	 * Any other number returns null, which send treats as nothing to send.
	 */
	private TRKEYCODE NumberMapToKeyCode(int nKeyCode) {
		TRKEYCODE trkeyCode = null;
		switch (nKeyCode) {
		case 19:
			trkeyCode = TRKEYCODE.TR_KEY_UP;
			break;
		case 20:
			trkeyCode = TRKEYCODE.TR_KEY_DOWN;
			break;
		case 21:
			trkeyCode = TRKEYCODE.TR_KEY_LEFT;
			break;
		case 22:
			trkeyCode = TRKEYCODE.TR_KEY_RIGHT;
			break;
		case 23:
			trkeyCode = TRKEYCODE.TR_KEY_OK;
			break;
		case 4:
			trkeyCode = TRKEYCODE.TR_KEY_BACK;
			break;
		case 26:
			trkeyCode = TRKEYCODE.TR_KEY_POWER;
			break;
		case 24:
			trkeyCode = TRKEYCODE.TR_KEY_VOL_UP;
			break;
		case 25:
			trkeyCode = TRKEYCODE.TR_KEY_VOL_DOWN;
			break;
		case 82:
			trkeyCode = TRKEYCODE.TR_KEY_MAINMENU;
			break;
		case 164:
			trkeyCode = TRKEYCODE.TR_KEY_MUTE;
			break;
		case 3:
			trkeyCode = TRKEYCODE.TR_KEY_HOME;
			break;
		}
		return trkeyCode;

	}

	/**
	 * Returns at once. The request runs on the pool so the caller never blocks on socket I/O, and
	 * its success result is discarded. Only a key-down event is sent for each key.
	 */
	@Override
	public final void send(int nKeyCode) {
		final TRKEYCODE trkeyCode = NumberMapToKeyCode(nKeyCode);
		if (trkeyCode == null) {
			return;
		}
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				sendKeyActionXML(TREVENTACTION.TR_DOWN, trkeyCode);
			}
		});
	}

	/**
	 * Returns false when not connected, when no reply line arrived, or when the reply does not
	 * report success.
	 */
	public boolean postAction(String action) {
		boolean success = false;

		if (isConnected()) {
			String retMsg = postMessage(action);
			System.out.println((new StringBuilder())
					.append("Receive message = ").append(retMsg).toString());
			if (retMsg != null) {
				success = parserXml(retMsg);
			}
		}
		return success;
	}

	/**
	 * Synchronized so requests from several pool threads never interleave on the socket, and each
	 * reply line is read by the thread that sent the matching request. Returns null on any I/O
	 * error, or when the stream ends before a line arrives. The message is encoded with the
	 * platform default charset.
	 */
	private synchronized String postMessage(String msg) {
		String resp = null;
		if (isConnected()) {
			try {
				if (mSocketOutputStream != null) {
					mSocketOutputStream.write(msg.getBytes());
					mSocketOutputStream.flush();

					// A new reader is made on each call. readLine blocks until the device sends a
					// line end or closes the stream.
					BufferedReader isr = new BufferedReader(
							new InputStreamReader(mSocketInputStream));
					resp = isr.readLine();
				}

			} catch (InterruptedIOException e) {
				e.printStackTrace();
				System.out.println((new StringBuilder())
						.append("postMessage throw InterruptedIOException ")
						.append(e.getLocalizedMessage()).toString());
				notifyDeviceDisconnected();
				return resp;
			} catch (SocketException e) {
				e.printStackTrace();
				System.out.println((new StringBuilder())
						.append("postMessage throw SocketException ").append(
								e.getLocalizedMessage()).toString());
				notifyDeviceDisconnected();
				return resp;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println((new StringBuilder())
						.append("postMessage throw IOException ").append(
								e.getLocalizedMessage()).toString());
				notifyDeviceDisconnected();
				return resp;
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println((new StringBuilder())
						.append("postMessage throw Exception ").append(
								e.getLocalizedMessage()).toString());
				notifyDeviceDisconnected();
				return resp;
			}
			System.out.println("Connection has lost.");
		}

		return resp;
	}

	/**
	 * Parses the reply with a fresh SAX parser and handler, and any parse error is logged and
	 * yields false. Example: <root><response>true</response></root> gives true.
	 */
	private boolean parserXml(String xml) {
		boolean isSuccess = false;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			ActionXmlHandler handler = new ActionXmlHandler();
			parser.parse(new InputSource(new StringReader(xml)), handler);
			isSuccess = handler.isSucess();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			System.out.println((new StringBuilder())
					.append("parserXml throw ParserConfigurationException ")
					.append(e1.getLocalizedMessage()).toString());
		} catch (SAXException e1) {
			e1.printStackTrace();
			System.out.println((new StringBuilder())
					.append("parserXml throw SAXException ").append(
							e1.getLocalizedMessage()).toString());
		} catch (IOException e1) {
			e1.printStackTrace();
			System.out.println((new StringBuilder())
					.append("parserXml throw IOException ").append(
							e1.getLocalizedMessage()).toString());
		}

		return isSuccess;
	}
}
