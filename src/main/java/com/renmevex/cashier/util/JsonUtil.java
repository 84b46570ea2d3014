/*
 * Reads one field of a JSON object string as text, giving null for empty input or unparseable
 * JSON.
 */
package com.renmevex.cashier.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String GetJsonFeild(String jsonStr, String key) {
		String val = null;
		if (StringUtil.isEmpty(jsonStr) | StringUtil.isEmpty(key)) {
			return val;
		}
		try {
			JSONObject jo = new JSONObject(jsonStr);
			// A missing key yields an empty string from optString, not null.
			val = jo.optString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}
}
