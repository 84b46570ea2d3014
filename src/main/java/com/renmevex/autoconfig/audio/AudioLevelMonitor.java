/*
 * Reads 16-bit mono PCM from the microphone at 44100 Hz on its own thread and turns each read into
 * a level. It averages those levels over short windows and posts Handler messages when a window
 * crosses the threshold. In state 0 it posts 0x0f00 for every loud window. In state 1 it posts 1
 * when sound starts and 2 when it ends. requestStop ends the loop, after which the recorder is
 * stopped and released.
 */
package com.renmevex.autoconfig.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;

/**
 * 音量监听线程
 */
public class AudioLevelMonitor extends Thread {

	private static int sampleRate = 44100;
	private static int volumeThreshold = 40;// 声音阈值
	private int bufferSize = 100;
	private volatile boolean stopRequested = false;
	private final int[] timings = { 8, 40, 3 };
	private AudioRecord recorder;
	private int activeFlag = 0;
	private Handler handler;
	private int state = 0;// 线程状态 0短音监听，1长按音监听

	public AudioLevelMonitor(Handler handler) {
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		recorder = new AudioRecord(AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		this.handler = handler;
	}

	public void requestStop() {
		stopRequested = true;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void run() {
		stopRequested = false;
		try {
			recorder.startRecording();
			byte[] buffer = new byte[bufferSize];
			int sampleCount = 0;
			int levelSum = 0;
			while (!stopRequested) {
				sampleCount++;
				sleep(timings[0]);
				long startTime = System.currentTimeMillis();
				int read = recorder.read(buffer, 0, bufferSize);
				int avg = 0;
				for (int i = 0; i < buffer.length; i++) {
					avg += Math.abs(buffer[i]);
				}

				// The level is the sum of byte magnitudes divided by the read length plus one. For
				// example, a sum of 61490 over 2048 bytes gives 61490 / 2049 = 30.
				int value = Integer.valueOf(avg / (read + 1));
				System.out.println("value:" + value);
				levelSum += value;
				// A window closes when a single read takes 40 ms or more, or on the fourth read.
				// An average of exactly 40 takes none of the branches below.
				if (System.currentTimeMillis() - startTime >= timings[1] || sampleCount > timings[2]) {
					int averageLevel = levelSum / sampleCount;
					levelSum = 0;
					sampleCount = 0;
					if (averageLevel > volumeThreshold && state == 0) {
						handler.sendEmptyMessage(0x0f00);
						sampleCount = 1;
					}

					if (averageLevel > volumeThreshold && state == 1 && activeFlag == 0) {
						handler.sendEmptyMessage(1);
						activeFlag = 1;
						sampleCount = 1;
					}

					if (averageLevel < volumeThreshold && state == 1 && activeFlag == 1) {
						handler.sendEmptyMessage(2);
						activeFlag = 0;
						// Starting the count at 3 makes the next window close after one read, and
						// that single value is divided by four.
						sampleCount = 3;
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			recorder.release();
			bufferSize = 100;
		}
	}

}
