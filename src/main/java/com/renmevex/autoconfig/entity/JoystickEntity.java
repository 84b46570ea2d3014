/*
 * Adds joystick settings to an area mapping: a response distance, the distance the stick may
 * travel, and the stick's width and height. All four are ints that default to 0. toString puts
 * them after the parent chain's text, so output shows base fields, then area fields, then
 * "joystick, " and these four values.
 */
package com.renmevex.autoconfig.entity;

/**
 * <pre>
 * 	该类继承父类EreaMapEntity，用于手机摇杆和重力感应映射。
 * 	除了区域映射内容，保存了响应距离、摇杆限定距离及摇杆宽度和高度
 * 
 * @see EreaMapEntity 父类
 * 
 * </pre>
 */
public class JoystickEntity extends EreaMapEntity {

	/**
	 * <pre>
	 * 响应距离
	 * </pre>
	 */
	private int responseDistance = 0;
	/**
	 * <pre>
	 * 摇杆可移动距离
	 * </pre>
	 */
	private int bollLimitDistance = 0;
	/**
	 * <pre>
	 * 	摇杆宽度
	 * </pre>
	 */
	private int bollWidth = 0;
	/**
	 * <pre>
	 * 	摇杆高度
	 * </pre>
	 */
	private int bollHeight = 0;

	public int getBollHeight() {
		return bollHeight;
	}

	public int getBollLimitDistance() {
		return bollLimitDistance;
	}

	public int getBollWidth() {
		return bollWidth;
	}

	public int getResponseDistance() {
		return responseDistance;
	}

	public void setBollHeight(int bollHeight) {
		this.bollHeight = bollHeight;
	}

	public void setBollLimitDistance(int bollLimitDistance) {
		this.bollLimitDistance = bollLimitDistance;
	}

	public void setBollWidth(int bollWidth) {
		this.bollWidth = bollWidth;
	}

	public void setResponseDistance(int responseDistance) {
		this.responseDistance = responseDistance;
	}

	@Override
	public String toString() {
		int responseDistance = this.responseDistance;
		int bollLimitDistance = this.bollLimitDistance;
		int bollWidth = this.bollWidth;
		int bollHeight = this.bollHeight;

		String result = "";
		result += "responseDistance: " + responseDistance + "    ";
		result += "bollLimitDistance: " + bollLimitDistance + "    ";
		result += "bollWidth: " + bollWidth + "    ";
		result += "bollHeight: " + bollHeight + "    ";

		// The parent's text already ends with four spaces, so "joystick, " follows it without
		// adding a separator of its own.
		return super.toString() + "joystick, " + result;
	}
}
