/*
 * Touch message whose payload is a grid of floats, one row per point, flattened to text for
 * sending.
 */
package com.renmevex.autoconfig.driver;

class TouchMessage implements Message {
	private float[][] touchData = null;

	public TouchMessage() {
	}

	public TouchMessage(float[][] data) {
		this.touchData = data;

	}

	public void setTouchData(float[][] touchData) {
		this.touchData = touchData;
	}

	@Override
	public byte[] toBytes() {
		// Rows are joined by commas and the values within a row by bars, so
		// {{1,10,20,0},{2,5,6,1}} becomes "1.0|10.0|20.0|0.0,2.0|5.0|6.0|1.0". With no data, an
		// empty array is returned.
		if (touchData != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < touchData.length; i++) {
				for (int j = 0; j < touchData[i].length; j++) {
					sb.append(touchData[i][j]);
					if (j < touchData[i].length - 1) {
						sb.append("|");
					}
				}
				if (i < touchData.length - 1) {
					sb.append(",");
				}
			}
			Logger.log(SendAndReceiveCenter.TAG, "TouchMessage content:" + sb.toString());
			return sb.toString().getBytes();
		} else {
			return new byte[0];
		}
	}

	public float[][] getTouchData() {
		return touchData;
	}
}
