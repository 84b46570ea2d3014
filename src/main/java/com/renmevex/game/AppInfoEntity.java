/*
 * Holds one game's catalog entry as a mutable bean. GameManager.compositeGameInfoEntity creates it
 * and fills fields from the server's JSON, and callers then read it through the getters. Most
 * String fields start as empty strings, but recommendPicUrl, recommendTitle, recommendAbstract and
 * appIcon start as null. The only derived value is isSupportVR, which reads the features string.
 */
package com.renmevex.game;

/**
 * app信息
 * @ClassName: AppInfoEntity
 */
public class AppInfoEntity {

	private String id = "";
	private String packageName = "";
	private String className = "";
	private String appName = "";
	private String sort = "";
	private String apkUrl = "";
	private String iconUrl = "";
	private String permission = "";
	/**
	 * Filled by GameManager with JSONObject.getLong, so a non-numeric "size" value makes parsing
	 * fail rather than leaving 0.
	 */
	private long size = 0;
	private long downloads = 0;
	private String imagesUrl = "";
	private String videoUrl = "";
	/**
	 * GameManager fills this from the JSON key "raidrs", not "raiders".
	 */
	private String raiders = "";
	/**
	 * Kept as text, so comparing two version codes compares strings, not numbers.
	 */
	private String versionCode = "";
	private String versionName = "";
	private String summary = "";
	/**
	 * GameManager fills this from the JSON key "upgradeLog".
	 */
	private String upgrageLog = "";
	/**
	 * Stays 0 only until GameManager runs, which always sets 5 or 1 from the "update" key.
	 */
	private int state = 0; // 下载状态 1 未下载 5 更新
	/**
	 * Parsed as a double and narrowed to float, so 4.5 becomes 4.5f.
	 */
	private float score = 0.0f;
	/**
	 * Holds AppFeature codes as one string, which isSupportVR searches.
	 */
	private String features = "";
	/**
	 * Becomes true only when the JSON "present" value is exactly "1".
	 */
	private boolean hasPresent = false;
	/**
	 * These four start as null, not "", so their getters can return null even when the JSON
	 * omitted them.
	 */
	private String recommendPicUrl;
	private String recommendTitle;
	private String recommendAbstract;
	private String appIcon;
	/**
	 * GameManager never sets this, so parsed entries keep 0 unless a caller assigns an order.
	 */
	private int showOrder;//显示顺序
	
	/** 该游戏是否提供游玩攻略和礼品包 */
	private boolean hasAction = false;

	public String getApkUrl() {
		return apkUrl;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public String getClassName() {
		return className;
	}

	public long getDownloads() {
		return downloads;
	}

	public String getFeatures() {
		return features;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPermission() {
		return permission;
	}

	public String getRaiders() {
		return raiders;
	}

	public String getRecommendAbstract() {
		return recommendAbstract;
	}

	public String getRecommendPicUrl() {
		return recommendPicUrl;
	}

	public String getRecommendTitle() {
		return recommendTitle;
	}

	public float getScore() {
		return score;
	}

	public int getShowOrder() {
		return showOrder;
	}

	public long getSize() {
		return size;
	}

	public String getSort() {
		return sort;
	}

	public int getState() {
		return state;
	}

	public String getSummary() {
		return summary;
	}

	public String getUpgrageLog() {
		return upgrageLog;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isHasAction() {
		return hasAction;
	}

	public boolean isHasPresent() {
		return hasPresent;
	}

	/**
	 * @return 获取是否支持VR
	 */
	public boolean isSupportVR() {
		
		// Substring test on the raw features text. With "101,103" it finds AppFeature.GYROSCOPE
		// and returns true; with "101" or null it returns false.
		return features != null? features.contains(AppFeature.GYROSCOPE):false; 
	}
	
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setDownloads(long downloads) {
		this.downloads = downloads;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public void setHasAction(boolean hasAction) {
		this.hasAction = hasAction;
	}

	public void setHasPresent(boolean hasPresent) {
		this.hasPresent = hasPresent;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setRaiders(String raiders) {
		this.raiders = raiders;
	}

	public void setRecommendAbstract(String recommendAbstract) {
		this.recommendAbstract = recommendAbstract;
	}

	public void setRecommendPicUrl(String recommendPicUrl) {
		this.recommendPicUrl = recommendPicUrl;
	}

	public void setRecommendTitle(String recommendTitle) {
		this.recommendTitle = recommendTitle;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setShowOrder(int showOrder) {
		this.showOrder = showOrder;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setUpgrageLog(String upgrageLog) {
		this.upgrageLog = upgrageLog;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public String toString() {
		// Lists every field. Null fields print as the text "null".
		return "AppInfoEntity [id=" + id + ", packageName=" + packageName
				+ ", className=" + className + ", appName=" + appName
				+ ", sort=" + sort + ", apkUrl=" + apkUrl + ", iconUrl="
				+ iconUrl + ", permission=" + permission + ", size=" + size
				+ ", downloads=" + downloads + ", imagesUrl=" + imagesUrl
				+ ", videoUrl=" + videoUrl + ", raiders=" + raiders
				+ ", versionCode=" + versionCode + ", versionName="
				+ versionName + ", summary=" + summary + ", upgrageLog="
				+ upgrageLog + ", state=" + state + ", score=" + score
				+ ", features=" + features + ", hasPresent=" + hasPresent
				+ ", recommendPicUrl=" + recommendPicUrl + ", recommendTitle="
				+ recommendTitle + ", recommendAbstract=" + recommendAbstract
				+ ", showOrder=" + showOrder + ", hasAction=" + hasAction
				+ ", appIcon=" + appIcon + "]";
	}

}
