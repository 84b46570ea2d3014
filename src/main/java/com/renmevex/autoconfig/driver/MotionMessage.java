package com.renmevex.autoconfig.driver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pointer of a motion: action type, pointer id, position and pressure.
 */
class MotionMessage implements Message {
	private int type;
	private int pointerId;
	private float x;
	private float y;
	private float pressure;

	public MotionMessage(int type, int pointerId, float x, float y, float pressure) {
		this.type = type;
		this.pointerId = pointerId;
		this.x = x;
		this.y = y;
		this.pressure = pressure;
	}

	@Override
	public byte[] toBytes() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("pointerId", pointerId);
			DecimalFormat df = new java.text.DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			df.applyPattern("0.00");
			jsonObject.put("x", df.format(x));
			jsonObject.put("y", df.format(y));
			jsonObject.put("pressure", df.format(pressure));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = jsonObject.toString();
		Logger.log(SendAndReceiveCenter.TAG, content);
		return content.getBytes();
	}
}
