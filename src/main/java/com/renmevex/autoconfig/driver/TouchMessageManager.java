/*
 * Merges multi-touch input from several named sources into single batches on a dedicated thread.
 * addTouchEvent finds or creates a TouchSource whose name matches the trimmed name without regard
 * to case, may give it an ordering rank, and queues the batch. In each round the loop thread takes
 * one batch from every source and reuses a copy of the previous batch for sources with nothing
 * new. It then renumbers point ids so they are unique across sources, concatenates the rows in
 * rank order and hands them to the listener. The shared lock guards the source list and wakes the
 * loop.
 */
package com.renmevex.autoconfig.driver;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

final class TouchMessageManager {
	public static final String TAG = TouchMessageManager.class.getSimpleName();
	
	//===================================
	public static interface TouchListener {
		public void onTouchBatch(float[][] touchData);
	}
	
	/**
	 * Per-source state: a batch queue guarded by its own lock, a map from the source's point ids
	 * to merged ids, the last batch kept by pollBatch for repeating, and a rank where 0xFF means
	 * none has been assigned.
	 */
	public static class TouchSource {
		private Queue<TouchMessage> queue = new LinkedList<TouchMessage>();
		private Object lock = new Object();
		private SparseIntArray pointIdMap = new SparseIntArray(10); 
		private TouchMessage lastBatch;
		private String ip = "";
		private int sortFlag = 0xFF;
		
		/**
		 * 如果找不到指定的id，返回-1
		 * @param oldId
		 * @return >=0表示找到，-1表示未找到
		 */
		public int getRemappedId(int oldId) {
			return pointIdMap.get(oldId, -1);
		}
		
		public void clearPointIdMap() {
			pointIdMap.clear();
		}
		
		public void mapPointId(int oldId, int mappedId) {
			pointIdMap.put(oldId, mappedId);
		}

		public void enqueue(TouchMessage data) {
			synchronized(lock) {
				queue.offer(data);
				Logger.log(TAG, "msgQueue size:" + queue.size() + ", ip:" + ip);
			}
		}
		
		public void setIp(String ip) {
			this.ip = ip;
		}
		
		public int getSortFlag() {
			return this.sortFlag;
		}
		
		public void setSortFlag(int sortFlag) {
			this.sortFlag = sortFlag;
		}
		
		public void resetSortFlag() {
			sortFlag = 0xFF;
		}
		
		/**
		 * @return 上一批数据的副本，没有上一批时为null
		 */
		public TouchMessage copyLastBatch() {
			TouchMessage copy = null;
			if (lastBatch != null) {
				copy = new TouchMessage();
				float[][] lastTouchData = lastBatch.getTouchData();
				float[][] newTouchData = new float[lastTouchData.length][];
				for (int i = 0; i < newTouchData.length; i++) {
					// State 1.0 in the stored batch is rewritten to 2.0 in place before copying,
					// so the stored batch and every later copy carry 2.0.
					if(lastTouchData[i][0] == 1.0f) lastTouchData[i][0] = 2.0f;
					// Each row is copied into a fresh SIZE-column array, because remapPointIds
					// writes ids into the rows it is given.
					newTouchData[i] = new float[SIZE];
					for (int j = 0; j < newTouchData[i].length; j++) {
						newTouchData[i][j] = lastTouchData[i][j];
					}
				}
				copy.setTouchData(newTouchData);
				logTouchData(lastTouchData, "lastTouchData:");
				logTouchData(newTouchData, "copy lastTouchData:");
			}
			return copy;
		}
		
		public boolean hasLastBatch() {
			return lastBatch != null;
		}
		
		public String getIp() {
			return ip;
		}
		
		public int queueSize() {
			synchronized(lock) {
				return queue.size();
			}
		}
		
		public TouchMessage pollBatch() {
			TouchMessage ret = null;
			synchronized(lock) {
				ret = queue.poll();
			}
			
			
			if (ret != null) {
				// A batch made of a single row with state 0.0 clears the last batch, so the source
				// stops being repeated; any other batch is deep-copied and kept. The copy is taken
				// before remapPointIds renumbers the returned rows, so it keeps the source's own
				// ids, which the id map translates the same way when the batch is repeated.
				if (!(ret.getTouchData().length <= 1 && ret.getTouchData()[0][0] == 0.0f)) {
					
					logTouchData(ret.getTouchData(), "set lastTouchData:");
					TouchMessage lastBatch = new TouchMessage();
					float[][] lastTouchData = ret.getTouchData();
					float[][] newTouchData = new float[lastTouchData.length][];
					for (int i = 0; i < newTouchData.length; i++) {
						newTouchData[i] = new float[SIZE];
						for (int j = 0; j < newTouchData[i].length; j++) {
							newTouchData[i][j] = lastTouchData[i][j];
						}
					}
					lastBatch.setTouchData(newTouchData);
					
					this.lastBatch = lastBatch;
					
				}else {
					
					this.lastBatch = null;
				}
			}
			return ret;
		}
	}
	
	private List<TouchSource> clients = new ArrayList<TouchSource>(5);
	private Object lock = new Object();
	
	/**
	 * Hands out ranks in arrival order, while nextPointId is the next merged point id;
	 * resetSortFlag sets both back to 0.
	 */
	private int sortFlag = 0;
	private int nextPointId = 0;
	private SortFlagComparator comparator = new SortFlagComparator();
	private TouchListener listener;
	
	public TouchMessageManager() {
		Thread thread = new Thread(handleLoop, "TouchMessageManagerThread");
		thread.start();
	}
	
	public static void logTouchData(float[][] touchData, String admits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < touchData.length; i++) {
			for (int j = 0; j < touchData[i].length; j++) {
				sb.append(touchData[i][j]);
				if (j < touchData[i].length - 1) {
					sb.append(",");
				}
			}
			if (i < touchData.length - 1) {
				sb.append("|");
			}
		}
		if (admits != null) {
			Logger.log(TAG, admits + sb.toString());
		} else {
			Logger.log(TAG, "touchData: " + sb.toString());
		}
	}
	
	private boolean hasPending() {
		boolean ret = false;
		for (TouchSource client : clients) {
			if (client.queueSize() > 0) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Only when no source holds a last batch are all ranks, id maps and both counters cleared, so
	 * a new touch sequence starts numbering from 0 again.
	 */
	private void resetSortFlag() {
		int sld = 1;
		for (TouchSource client : clients) {
			if (client.hasLastBatch()) {
				sld = 0;
				break;
			}
		}
		
		if (sld != 0) {
			Logger.log(TAG, "[SortFlag] resetSortFlag");
			sortFlag = 0;
			nextPointId = 0;
			for (TouchSource client : clients) {
				client.resetSortFlag();
				client.clearPointIdMap();
			}
		}
	}
	
	public static final int SIZE = 4;
	
	private float[][] mergedBatch;

    private Runnable handleLoop = new Runnable() {

		private List<TouchMessage> pendingBatches = new ArrayList<TouchMessage>(5);
		private int pointCount = 0;
		
		private void remapPointIds(TouchMessage msg, TouchSource client) {
			// pointCount adds up the rows of all batches in the round, which sets the size of the
			// merged array.
			pointCount += msg.getTouchData().length;
			float[][] touchData = msg.getTouchData();
			for (int ki = 0; ki < touchData.length; ki++) {
				// Column 3 holds the point id, and an unknown id gets the next merged id. For
				// example, source A's ids 0 and 1 map to 0 and 1, then source B's id 0 maps to 2,
				// and the same pairs map identically in later rounds.
				int mappedId = client.getRemappedId((int)touchData[ki][3]);
				if (mappedId < 0) {
					mappedId = nextPointId;
					nextPointId++;
					client.mapPointId((int)(touchData[ki][3]), mappedId);
				}
				Logger.log(TAG, "add touch data: oldPointId:" + (int)(touchData[ki][3]) + ", newPointId:" + mappedId);
				touchData[ki][3] = mappedId;
			}
			
			logTouchData(touchData, "add touch data:");
			pendingBatches.add(msg);
		}
		
		@Override
		public void run() {
			while (true) {
				
				pointCount = 0;
				synchronized(lock) {
					if (hasPending()) {
						// Sources are visited in list order, which addTouchEvent keeps sorted by
						// rank, so rows from sources with lower ranks come first.
						for (TouchSource client : clients) {
							TouchMessage msg = client.pollBatch();
							if (msg != null) {
								remapPointIds(msg, client);
							}else { //当前批无数据，沿用上一批
								msg = client.copyLastBatch();
								if (msg != null) {
									remapPointIds(msg, client);
								}
							}
						}
					}
				}
				if (pointCount != 0) {
					Logger.log(TAG, "mCurrentHandleTouch size:" + pendingBatches.size() + ", totalPointCount:" + pointCount);
				}
				
				// A single batch is passed on as its own array, and several batches are
				// concatenated. For example, batches of 2 and 3 rows give a 5-row array with rows
				// 0-1 from the first and 2-4 from the second. The row arrays are shared, not
				// copied, and the listener runs on this thread outside the lock.
				if (1 == pendingBatches.size()) {
					mergedBatch = pendingBatches.get(0).getTouchData();
					logTouchData(mergedBatch, null);
					if (listener != null) listener.onTouchBatch(mergedBatch);
				}else if (pendingBatches.size() > 1) {
					mergedBatch = new float[pointCount][SIZE];
					int beg = 1;
					for (int mi = 0; mi < pendingBatches.size(); mi++) {
						TouchMessage msg = pendingBatches.get(mi);
						for (int ti = 0; ti < msg.getTouchData().length; ti++) {
							mergedBatch[beg - 1 + ti] = msg.getTouchData()[ti];
						}
						beg += msg.getTouchData().length;
					}
					logTouchData(mergedBatch, null);
					if (listener != null) listener.onTouchBatch(mergedBatch);
				}
				
				pendingBatches.clear();
				
				synchronized(lock) {
					// Sleeps only when nothing is queued; addTouchEvent notifies after each
					// enqueue.
					if (!hasPending()) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}};
	
	public void setListener(TouchListener listener) {
		this.listener = listener;
	}

	public void addTouchEvent(String ip, TouchMessage msg) {
		synchronized(lock) {
		TouchSource client = null;
		for (TouchSource cli : clients) {
			if (ip.trim().equalsIgnoreCase(cli.getIp())) {
				client = cli;
				break;
			}
		}
		if (client == null) {
			client = new TouchSource();
			client.setIp(ip.trim());
			synchronized(lock) {
				clients.add(client);
			}
		}
		if (msg.getTouchData()[0][0] == 1.0f) {
			Logger.log(TAG, "[addTouchEvent] ip:" + ip + ", size:" + client.queueSize());
		}
		// Runs before ranking, so once no source has a last batch, ranks restart from 1.
		resetSortFlag();
		
		// A source without a rank gets the next rank when the first row of its batch has state
		// 1.0, and unranked sources (0xFF) sort after ranked ones. For example, if source B sends
		// state 1.0 first it gets rank 1 and source A then gets rank 2, so B's rows lead the
		// merged batch.
		if (client.getSortFlag() == 0xFF && msg.getTouchData()[0][0] == 1.0f) {
			Logger.log(TAG, "[SortFlag] ip:" + client.getIp() + ", currentSortFlag:" + sortFlag);
			client.setSortFlag(++sortFlag);
			synchronized (lock) {
				Collections.sort(clients, comparator);
			}
		}
		client.enqueue(msg);
		
		synchronized(lock) {
			lock.notify();
		}
		}
	}

	private static class SortFlagComparator implements Comparator {
		
		public int compareSortFlag(TouchSource o1, TouchSource o2) {
			return o1.getSortFlag() > o2.getSortFlag() ? 1 :
				o1.getSortFlag() < o2.getSortFlag() ? -1 : 0;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareSortFlag((TouchSource)lhs, (TouchSource)rhs);
		}
	}
}
