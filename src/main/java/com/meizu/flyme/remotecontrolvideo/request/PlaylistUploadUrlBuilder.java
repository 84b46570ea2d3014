/*
 * Builds the play record upload URL from a FavoriteUploadItem. Fixed values, item fields, device
 * id and version, the current time and a new random uuid are fixed at construction, and buildUrl
 * turns them into fourteen path segments. build then adds the base, playback and device params as
 * the query string. FavoriteUploader makes a new builder for each attempt, so each attempt gets a
 * fresh uuid and timestamp.
 */
package com.meizu.flyme.remotecontrolvideo.request;

import android.text.TextUtils;

import com.meizu.flyme.remotecontrol.util.DeviceUtils;
import com.meizu.flyme.remotecontrolphone.RCApplication;
import com.meizu.flyme.remotecontrolvideo.model.FavoriteUploadItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;

// 播放记录上报
public class PlaylistUploadUrlBuilder extends PhAndFavoriteBaseUrlBuilder {

	/**
	 * fromPage and preFromPage are URL-encoded in place by addDeviceParams.
	 */
	public String fromPage;
	public String preFromPage;
	public int itemId;
	public int mzAid;
	public String cpVid;
	public String accessToken;
	public String apiVersion;
	public String sdkVersion;
	public String deviceId;
	public String appVersion;
	public String channelFlag;
	public String bhvType;
	public int opType;
	public String extraFlag;
	public String tokenType;
	public int rate;
	public String requestType;
	public int startPosition;
	public int endPosition;
	public int ifPull;
	public String localUrl;
	public String itemVid;
	public int duration;
	/**
	 * Milliseconds since the epoch, read when the builder is constructed.
	 */
	public long lastAccess;
	public String uuid;
	public int sourceVersion;
	public String screenType;
	public String isUserChannel;
	public String columnId;
	public String ifPlayPositive;

    public PlaylistUploadUrlBuilder(FavoriteUploadItem item, String url) {
		super(0);
		this.apiVersion = "2";
		this.sdkVersion = "16";
		this.channelFlag = "0";
		this.extraFlag = "0";
		this.tokenType = "0";
		this.requestType = "1";
		this.startPosition = 0;
		this.ifPull = 1;
		this.localUrl = "0";
		this.sourceVersion = 5;
		this.screenType = "2";
		this.isUserChannel = "0";
		this.columnId = "0";
		// With a null item, the item fields keep their defaults of 0 and null.
		if (item != null) {
			this.itemId = item.id;
			this.mzAid = item.mzAid;
			this.cpVid = item.cpVid;
			this.accessToken = item.accessToken;
			this.bhvType = item.bhvType;
			this.opType = item.opType;
			this.rate = item.rate;
			this.endPosition = item.endPosition;
			this.preFromPage = item.preFromPage;
			this.fromPage = item.fromPage;
			this.itemVid = item.itemVid;
			this.duration = item.duration;
			this.ifPlayPositive = item.ifPlayPositive;
		}
		this.deviceId = DeviceUtils.getImei(RCApplication.getInstance());
		this.appVersion = DeviceUtils.getVersionName(RCApplication.getInstance());
		this.lastAccess = System.currentTimeMillis();
		this.uuid = UUID.randomUUID().toString();
		// An empty url, as on FavoriteUploader's first attempt, selects the default playlist
		// address; otherwise the given redirect address is the base.
		if (TextUtils.isEmpty(url)) {
			this.url = "http://" + System.getProperty("tvassistant.host.ott-api", "ott-api.example") + "/api/playlist";
		} else {
			this.url = url;
		}
		// buildUrl must run after all path fields are set. It overwrites url with the extended
		// form.
		buildUrl();
	}

	@Override
	public void addBaseParams() throws JSONException {
        super.addBaseParams();
		// Numbers are put as strings. A null itemVid or ifPlayPositive removes that key, so it is
		// not sent.
		jsonParams.put("rate",String.valueOf(rate));
		jsonParams.put("startposition",String.valueOf(startPosition));
		jsonParams.put("endposition",String.valueOf(endPosition));
		jsonParams.put("ifpull",String.valueOf(ifPull));
		jsonParams.put("version",appVersion);
		jsonParams.put("localUrl",localUrl);
		jsonParams.put("itemVid",itemVid);
		jsonParams.put("duration",String.valueOf(duration));
		jsonParams.put("lastAccess",String.valueOf(lastAccess));
		jsonParams.put("sourceVersion",String.valueOf(sourceVersion));
		jsonParams.put("screenType",screenType);
		jsonParams.put("ifPlayPositive",ifPlayPositive);
		jsonParams.put("isUserChannel",isUserChannel);
		jsonParams.put("columnId",columnId);
	}

	public void buildUrl() {
		StringBuilder sb = new StringBuilder(this.url);
		// Appends fourteen segments in a fixed order. A null string field, such as accessToken, is
		// appended by StringBuilder as the text "null".
		sb.append("/").append(apiVersion)
				.append("/").append(itemId)
				.append("/").append(mzAid)
				.append("/").append(sdkVersion)
				.append("/").append(cpVid)
				.append("/").append(deviceId)
				.append("/").append(accessToken)
				.append("/").append(channelFlag)
				.append("/").append(extraFlag)
				.append("/").append(bhvType)
				.append("/").append(opType)
				.append("/").append(tokenType)
				.append("/").append(uuid)
				.append("/").append(requestType);
		this.url = sb.toString();
	}

	@Override
	public void addDeviceParams() throws JSONException {
		// The base class puts deviceType first, then this adds the two page values.
		super.addDeviceParams();
		try {
			if (preFromPage != null) {
				preFromPage = URLEncoder.encode(preFromPage, "UTF-8");
			}
			if (fromPage != null) {
				fromPage = URLEncoder.encode(fromPage, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		jsonParams.put("preFromPage",preFromPage);
		jsonParams.put("fromPage",fromPage);
	}
}
