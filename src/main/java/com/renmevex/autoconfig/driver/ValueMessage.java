/*
 * Serializes a type/value pair as JSON, adding a boolean flag only when the value is zero.
 */
package com.renmevex.autoconfig.driver;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueMessage implements Message {
	private int type = -1;
	private int value = -1;
	private boolean flag = false;

	public ValueMessage(int type, int value) {
		this.type = type;
		this.value = value;
	}

	public ValueMessage(int type, int value, boolean flag) {
		this.type = type;
		this.value = value;
		this.flag = flag;
	}

	@Override
	public byte[] toBytes() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("value", value);
			// For example, ControlSender.sendFlag(true) yields type 1, value 0 and flag true; with
			// a nonzero value the flag is left out even if it was set.
			if (value == 0) {
				jsonObject.put("flag", flag);
			}

		} catch (JSONException e) {
			// On a JSON error the partly filled object is still sent.
			e.printStackTrace();
		}
		String content = jsonObject.toString();
		Logger.log(SendAndReceiveCenter.TAG, content);
		return content.getBytes();
	}

}
