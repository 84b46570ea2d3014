/*
 * Mutable holder for one order's details, with a toString that prints every field. String fields
 * start as null, waresId starts at -1 and price at 0. The setters store values without any check,
 * so callers must test for null and -1 before using a field.
 */
package com.renmevex.remote;

/**
 *电视传给手柄的订单信息
 * @Title: OrderEntity.java
 */

public class OrderEntity {

	private String appName = null;
	private String appId = null;
	/**
	 * Starts at -1 rather than 0, so an order whose waresId was never set can be told apart from
	 * one set to 0.
	 */
	private int waresId = -1;
	private String waresName = null;
	private String cpOrderId = null;
	/**
	 * Stored as a float, so a price such as 0.1 is held only approximately.
	 */
	private float price = 0f;
	private String appUserId = null;
	private String cpPrivateInfo = null;
	private String notifyUrl = null;
	private String transData = null;
	
	/**
	 * Explicit no-argument constructor. Every field keeps its declared default until a setter
	 * runs.
	 */
	public OrderEntity() {
		super();
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getCpPrivateInfo() {
		return cpPrivateInfo;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public float getPrice() {
		return price;
	}

	public String getTransData() {
		return transData;
	}

	public int getWaresId() {
		return waresId;
	}

	public String getWaresName() {
		return waresName;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setCpPrivateInfo(String cpPrivateInfo) {
		this.cpPrivateInfo = cpPrivateInfo;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setTransData(String transData) {
		this.transData = transData;
	}

	public void setWaresId(int waresId) {
		this.waresId = waresId;
	}

	public void setWaresName(String waresName) {
		this.waresName = waresName;
	}

	@Override
	public String toString() {
		// Fields that were never set print as "null", and waresId prints as -1.
		return "OrderEntity [appName=" + appName + ", appId=" + appId
				+ ", waresId=" + waresId + ", waresName=" + waresName
				+ ", cpOrderId=" + cpOrderId + ", price=" + price
				+ ", appUserId=" + appUserId + ", cpPrivateInfo="
				+ cpPrivateInfo + ", notifyUrl=" + notifyUrl + ", transData="
				+ transData + "]";
	}

}
