/*
 * Adds device and app fields plus an MD5 signature to a request's parameters before it is posted.
 * sign appends names to the caller's list, so callers clear the list first to avoid duplicates.
 */
package com.meizu.flyme.remotecontrolphone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RequestSigner {

	public static String signSecret = "";
	
	/**
	 * Device id followed by the current time in milliseconds, or the time alone when no id is
	 * available, so the value differs on each call.
	 */
	public static String getDeviceSn(Context ctx){
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String did = tm.getDeviceId();
		long sysTime = System.currentTimeMillis();
		String DevideSn = null;
		if(did == null){
			DevideSn = String.valueOf(sysTime);
		}else{
			DevideSn = did + sysTime;
		}
		return DevideSn;
	}
	
	private static List<String> sortedKeys(List<String> keys) {

        String[] kArray = keys.toArray(new String[keys.size()]);

        Arrays.sort(kArray, String.CASE_INSENSITIVE_ORDER);

        return Arrays.asList(kArray);
    }

	public static void sign(Context ctx, List<String> paramNames, Map<String, Object> paramValues){
		paramNames.add("sn");
		paramNames.add("model");
		paramNames.add("os");
		paramNames.add("ver");
		paramNames.add("sign");

		paramValues.put("sn", getDeviceSn(ctx));
		paramValues.put("model", getModel(ctx));
		paramValues.put("os", getOsVersion(ctx));
		paramValues.put("ver", getAppVersion(ctx));
		paramValues.put("sign", "");

		// Values are joined in case-insensitive name order, then the secret is added; for a page
		// request the order is model, os, page, sign, sn, ver. The sign entry takes part with the
		// value set just above and is then replaced by the lowercase hex digest.
		List<String> sortNames = sortedKeys(paramNames);

		StringBuffer sb = new StringBuffer();
		for (String name : sortNames) {
			sb.append(paramValues.get(name));
		}
		sb.append(signSecret);

        String sign = Md5Util.md5(sb.toString());
        sign = sign.toLowerCase();
		paramValues.put("sign", sign);
	}
	
	public static String getModel(Context ctx){
		return Build.MODEL;
	}
	
	public static String getOsVersion(Context ctx){
		return Build.VERSION.RELEASE;
	}
	
	public static String getAppVersion(Context mContext) {
		String appVersion = null;
		try {
			appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}
}
