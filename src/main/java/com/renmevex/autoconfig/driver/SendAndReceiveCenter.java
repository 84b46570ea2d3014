/*
 * Lazily created singleton that sends messages by UDP from one background thread, plus a helper
 * for one-shot TCP strings. Callers enqueue through send, which pairs the message with a cached
 * destination address under sendLock and wakes the thread. The thread polls one entry, serializes
 * and sends it outside the lock, and waits when the queue is empty. The constructor starts that
 * thread, so the first getInstance call starts sending.
 */
package com.renmevex.autoconfig.driver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

class SendAndReceiveCenter {	
	
	private static final Object sendLock = new Object();
	
	/**
	 * Shared by every send call and replaced when the host or port changes; entries already queued
	 * keep the address they were given.
	 */
	private static InetSocketAddress targetAddress;

	private static volatile SendAndReceiveCenter instance = null;
	private Queue<Map.Entry<Message, InetSocketAddress>> messageQueue;
	private boolean running;
	private String targetHost;
	private int targetPort = 0;
	
	private SendAndReceiveCenter() {
		messageQueue = new LinkedList<Map.Entry<Message, InetSocketAddress>>();
		running = false;
		targetAddress = null;
		targetHost = null;
		startSendThread();
	}
	
	/**
	 * Double-checked locking on the volatile field, so concurrent first calls build only one
	 * center and start only one send thread.
	 */
	public static SendAndReceiveCenter getInstance() {
		if(instance == null) {
			synchronized (SendAndReceiveCenter.class) {
				if(instance == null) {
					instance = new SendAndReceiveCenter();
				}
			}
		}
		return instance;
	}
	
	public void send(final Message message, String host, int port) {
		// A null host means no target is set, and the message is dropped without error.
		if(host!=null){
			synchronized (sendLock) {
				// The cached address is rebuilt when the host differs, when the port differs from a
				// nonzero cached port, or when nothing is cached yet. Each message is queued with the
				// address it was sent to.
				if(null==targetHost || targetHost.compareTo(host)!=0 || (targetPort!=0 && targetPort!=port) || (targetPort==0 || null==targetAddress)){
					Logger.log(TAG, "create new InetSocketAddress.");
					// Example: a send to host A on port 5054 followed by a send to A on port 5053
					// rebuilds the address for 5053, while the first message still goes to 5054
					// because its entry holds the old address.
					targetAddress = new InetSocketAddress(host, port);
					targetHost = host;
					targetPort = port;
				}
				messageQueue.offer(new AbstractMap.SimpleEntry<Message, InetSocketAddress>(message, targetAddress));
				sendLock.notify();
			}
		}
	}
	
	private Runnable sendLoop = new Runnable() {
		@Override
		public void run() {
			Map.Entry<Message, InetSocketAddress> message = null;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
			while(running) {
				synchronized(sendLock) {
					message = messageQueue.poll();
				}
				if (message != null) {
					try {
						// Serialization and sending happen outside sendLock, so callers can
						// enqueue while a datagram is in flight. A failed send is only logged, and
						// the loop moves on to the next entry.
						UdpSender.sendUdp(message.getKey().toBytes(), message.getValue());
					} catch (IOException e) {
						Logger.log(TAG, "send message error:"+e.toString());
					}
				}
				synchronized (sendLock) {
					// Waits only when the queue is empty, and the notify in send wakes it. If
					// entries arrived during a send, the loop goes straight back to polling.
					if(messageQueue.size() == 0) {
						try {
							sendLock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};
	
	public synchronized void setRunning(boolean flag) {
		running = flag;
	}
	
	public synchronized boolean isRunning() {
		return running;
	}

	
	public void startSendThread() {
		// The running check makes a second call log a warning instead of starting another thread.
		if(!isRunning()) {
			setRunning(true);
			Logger.log(TAG, "startSendThread [SendAndReceiveCenter]");
			new Thread(sendLoop, "MessageSendThread").start();
		}
		else {

            Logger.log(TAG, "warning: SendThread already running  [SendAndReceiveCenter]");
		}
	}
	
	/**
	 * UDP sender
	 */
	public static class UdpSender {
		private static DatagramSocket udpSocket = null;
		public static void sendUdp(byte[] msgBuffer, InetSocketAddress address) throws IOException {
			if(null==udpSocket)
				udpSocket = new DatagramSocket();
			// One socket is created on first use and reused. The destination is the address the
			// message was queued with.
			udpSocket.send(new DatagramPacket(msgBuffer, msgBuffer.length, address));
		}
	}
	
	public static class TcpSender {
		private static Socket socket = null;
		/**
		 * Each call starts a new thread that connects with a five-second timeout, writes the
		 * string's bytes and closes the socket; failures are only printed.
		 */
		public static synchronized void sendTcp(String msg,String ip,int port) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Socket socket = new Socket();
					try {
						socket.connect(new InetSocketAddress(ip, port), 5000);
						OutputStream os = socket.getOutputStream();
						os.write(msg.getBytes());
						os.flush();
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							socket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	
	public static final String TAG = "RemoteBaseControl";
	public final static int MULTI_TOUCH_PORT = 5053;
	public final static int MOUSE_UP_PORT = 5051;
	public final static int POSITION_NODELAY_PORT = 5054;
	public final static int REALGAME_CODE_PORT = 5055;
	public final static int FLING_COMMAND_PORT = 5052;
	public final static int MOUSE_NODELAY_PORT = 5058;
}
