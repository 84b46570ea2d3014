/*
 * Holds sensor settings for one scenario: a move type, and one SensorEvent for each orientation
 * value. Events are kept in an Android SparseArray keyed by the orientation int. A second event
 * added for the same orientation replaces the first. Looking up an orientation with no event
 * returns null.
 */
package com.renmevex.autoconfig.entity;

import android.util.SparseArray;

public class SensorConfigEntity {

	private int moveType = 0;

	private SparseArray<SensorEvent> sensorEventSA = new SparseArray<SensorEvent>();

	/**
	 * Which fields hold data depends on the constructor used: coordinates, an action, or only the
	 * key and event type. Fields that a constructor skips keep their defaults, which are -1 for
	 * eventAction and 0 for x and y.
	 */
	public static class SensorEvent {
		private int key = 0;
		private int eventAction = -1;
		private float x = 0;
		private float y = 0;
		private int eventType = 0;

		public SensorEvent() {
		}

		public SensorEvent(int key, float x, float y, int eventType) {
			this.key = key;
			this.x = x;
			this.y = y;
			this.eventType = eventType;
		}

		public SensorEvent(int key, int eventAction, int eventType) {
			this.key = key;
			this.eventAction = eventAction;
			this.eventType = eventType;
		}

		public SensorEvent(int key, int eventType) {
			this.key = key;
			this.eventType = eventType;
		}

		public int getEventAction() {
			return eventAction;
		}

		/**
		 * @return the eventType
		 */
		public int getEventType() {
			return eventType;
		}

		public int getKey() {
			return key;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setEventAction(int eventAction) {
			this.eventAction = eventAction;
		}

		/**
		 * @param eventType
		 *            the eventType to set
		 */
		public void setEventType(int eventType) {
			this.eventType = eventType;
		}

		public void setKey(int key) {
			this.key = key;
		}

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
		}

		@Override
		public String toString() {
			return "SensorEvent [key=" + key + ", eventAction=" + eventAction + ", x=" + x + ", y=" + y
					+ ", eventType=" + eventType + "]";
		}

	}

	public void addSensorEvent(int orientation, SensorEvent sensorEvent) {
		sensorEventSA.put(orientation, sensorEvent);
	}

	public int getMoveType() {
		return moveType;
	}

	public SensorEvent getSensorEvent(int orientation) {
		return sensorEventSA.get(orientation);
	}

	public void setMoveType(int moveType) {
		this.moveType = moveType;
	}

	@Override
	public String toString() {
		// The event count is appended after the SparseArray's own text.
		return "SensorConfigEntity [moveType=" + moveType + ", sensorEventSA=" + sensorEventSA.toString() + ",size:"
				+ sensorEventSA.size() + "]";
	}

}
