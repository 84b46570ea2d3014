package com.renmevex.autoconfig.driver;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

class PositionMessage implements Message {
	private float x = 0.00f;
	private float y = 0.00f;

	public PositionMessage(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public byte[] toBytes() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 2);
			// Coordinates go out as strings with exactly two decimals, e.g. 3.14159 gives "3.14".
			// The decimal separator is always a dot, whatever the default locale.
			DecimalFormat df = new java.text.DecimalFormat("0.00", new java.text.DecimalFormatSymbols(java.util.Locale.US));
			df.applyPattern("0.00");
			jsonObject.put("x", df.format(x));
			jsonObject.put("y", df.format(y));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = jsonObject.toString();
		Logger.log(SendAndReceiveCenter.TAG, content);
		return content.getBytes();
	}
}
