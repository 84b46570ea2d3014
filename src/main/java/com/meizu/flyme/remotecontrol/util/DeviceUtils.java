/*
 * Device and display helpers: unit conversion, window flags, device identifiers with fixed
 * fallbacks, Wi-Fi address formatting and bar sizes. The action bar, status bar and screen sizes
 * are cached in static fields that start at -1 and are filled on the first call, so later calls
 * return the first result even if the context or orientation changes. getTopBarHeight adds the two
 * cached bar heights, and applyStatusBarPadding uses that sum.
 */
package com.meizu.flyme.remotecontrol.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meizu.flyme.remotecontrolphone.util.LogUtils;

import java.lang.reflect.Field;

public class DeviceUtils {

	private static int statusBarHeight = -1;
	private static int actionBarHeight = -1;
	private static int screenWidth = -1;
	private static int screenHeight = -1;

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
		// 28.0, cast to 28.
		return (int) (dp * scale + 0.5f);
	}

	public static String getVersionName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.trim();
		} catch (PackageManager.NameNotFoundException e) {
			verName = "";
		}
		return verName;
	}

	public static void setFullscreen(Activity activity, boolean fullscreen) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		if (fullscreen) {		      
		    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {		    
		    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Changing the attributes object alone does nothing; setAttributes applies it to the
		// window.
		window.setAttributes(attrs);
	}
	
	public static String ipToString(int ipInt) {
		StringBuilder sb = new StringBuilder();
		// The lowest byte is printed first, and the mask drops the sign bits that >> carries in,
		// so 0x0100A8C0 prints 192.168.0.1.
		sb.append(ipInt & 0xFF).append(".");
		sb.append(ipInt >> 8 & 0xFF).append(".");
		sb.append(ipInt >> 16 & 0xFF).append(".");
		sb.append(ipInt >> 24 & 0xFF);
		return sb.toString();
	}
	
	public static void applyStatusBarPadding(Context context, ViewGroup parent) {
		parent.setClipChildren(false);
		parent.setClipToPadding(false);
		// The bar height is added to the current top padding, so each repeated call pushes content
		// down again.
		parent.setPadding(parent.getPaddingLeft(), 
						parent.getPaddingTop() + getTopBarHeight(context),
						parent.getPaddingRight(), 
						parent.getPaddingBottom());
	}
	
	public static String getSerialNumber(Context context) {
		String serial = Build.SERIAL;
		if (TextUtils.isEmpty(serial)) {
			serial = "4332444";
		}
		return serial.trim();
	}
	
	public static String getModel(Context context) {
		String model = Build.MODEL;
		if (TextUtils.isEmpty(model)) {
			model = "NotFound";
		}
		// Spaces are removed after trimming, so a model "A B" becomes "AB".
		return model.trim().replaceAll(" ", "");
	}

	public static String getImei(Context context) {
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// A null ID counts as length 0; with no characters to check the all-zero flag stays true,
		// so null, empty and all-zero IDs all take the fixed fallback.
		final int size = imei == null ? 0 : imei.length();
		boolean isEmpty = true;
		for (int i = 0; i < size; i++) {
			if (imei.charAt(i) != '0') {
				isEmpty = false;
				break;
			}
		}
		if (TextUtils.isEmpty(imei) || isEmpty) {
			imei = "868024020059425";
		}
		return imei.trim();
	}
	
	public static String getLocalIp(Context context) {
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ip = "192.168.1.100";
		if(wifiMgr.isWifiEnabled()){
			int ipInt = wifiMgr.getConnectionInfo().getIpAddress();
	    	// Wi-Fi off or an address of 0 both give the fixed fallback address.
	    	ip = ipInt != 0 ? ipToString(ipInt) : "192.168.1.100";
		}
		return ip;
	}
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null)
				return info.isConnected();
		}
		return false;
	}
	
	public static int getActionBarHeight(Context context) {
		if (actionBarHeight < 0) {
			TypedValue tv = new TypedValue();
			if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
			} else {
				actionBarHeight = (120);
			}
		}
		return actionBarHeight;
	}

	public static int getStatusBarHeight(Context context) {
		if (statusBarHeight < 0) {				
			try {
				// reads the internal status bar dimension id via reflection
				@SuppressWarnings("rawtypes")
				Class res = Class.forName("com.android.internal.R$dimen");
				Object obj = res.newInstance();
				Field field = res.getField("status_bar_height");
				int resId = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				LogUtils.e(e);
				// Any failure in the reflection path is logged and a fixed pixel value is cached,
				// so the lookup is not retried.
				statusBarHeight = (62);
			}
		}
		return statusBarHeight;
	}

	public static int getTopBarHeight(Context context) {
		return getActionBarHeight(context) + getStatusBarHeight(context);
	}

	public static int getScreenHeight(Context context) {
		// Width and height are cached together, so this also fills screenWidth although only the
		// height is returned.
		if (screenHeight == -1 || screenWidth == -1) {
			WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
		return screenHeight;
	}
}
