package com.renmevex.autoconfig.driver;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mouse tap at (x, y); down and up go to different ports (see ControlSender.sendTap).
 */
class TapMessage implements Message {
	private float x;
	private float y;
	private float pressure;

	public TapMessage(float x, float y, float pressure) {
		this.x = x;
		this.y = y;
		this.pressure = pressure;
	}

	@Override
	public byte[] toBytes() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 4);
			DecimalFormat df = new java.text.DecimalFormat("0.00", new java.text.DecimalFormatSymbols(java.util.Locale.US));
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
