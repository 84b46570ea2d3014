/*
 * Runs a background TCP server on SCREENSHOT_PORT. Each accepted connection supplies one image,
 * which is decoded with inSampleSize 3 and posted to the handler as EVT_NEW_SCREENSHOT with the
 * Bitmap in obj. The ServerSocket and the loop flag are static, so all instances share them.
 * stopReceiverSrceenshot clears the flag and closes the socket, which ends the loop.
 */
package com.renmevex.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 开启TCP Server 接收电视端发送过来的截图
 * 
 */
class AsynReceiverScreenshot extends Thread {
	
	public static final int EVT_NEW_SCREENSHOT = 1;
	public static final int SCREENSHOT_PORT = 5056;

	/**
	 * Static and bound only when null, so later instances reuse the socket the first one opened.
	 */
	private static ServerSocket serverSocket ;
	public static volatile boolean flag = true;

	private InputStream inputStream;

	private Handler handler;

	private Message msg;

	public AsynReceiverScreenshot(Handler handler) {
		this.handler = handler;
		// Resets the shared flag, which re-enables the loop after an earlier stop.
		flag = true;
		
		try {
			// If binding fails, the error is only printed and the field stays null, so run exits
			// at once.
			if(serverSocket == null){
				serverSocket = new ServerSocket(SCREENSHOT_PORT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// 该线程的优先级
		Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
		while (flag) {
			Socket socket = null;
			// Read into a local because stopReceiverSrceenshot can null the field from another
			// thread.
			ServerSocket server = serverSocket;
			if (server == null) {
				break;
			}
			try {
				// Blocks until a sender connects. Closing the socket from stopReceiverSrceenshot
				// makes accept throw, and the loop then re-checks the flag.
				socket = server.accept();
				socket.setReceiveBufferSize(1024*1024);
				if(!socket.getTcpNoDelay()){
					socket.setTcpNoDelay(true);
				}
				inputStream = socket.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();  
				options.inSampleSize = 3;//图片宽高缩小为1/3
				// Returns null when the bytes are not a decodable image, and that null is still
				// posted as msg.obj.
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream,null,options);
				msg = handler.obtainMessage();
				msg.what = EVT_NEW_SCREENSHOT;
				msg.obj = bitmap;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The connection is closed after one image, so each screenshot needs its own
				// connection.
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 停止接收截屏
	 */
	public void stopReceiverSrceenshot() {
		try {
			// Cleared before closing the socket, so when the blocked accept fails the loop sees
			// false and exits.
			flag = false;
			if(serverSocket != null){
				serverSocket.close();
				serverSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
