/*
 * Extends the base mapping entity with a target area, given as a width, a height and the x and y
 * of its centre. All four are ints that default to 0. toString appends them after the parent's
 * text, so log output shows the inherited fields first, then " erea Map: " and the four area
 * values.
 */
package com.renmevex.autoconfig.entity;

/**
 * <pre>
 * 	继承父类MapEntity，用于区域键值映射。
 * 	保存区域中心点位置和区域宽高。
 * 	
 *  @see MapEntity 父类
 *  
 * </pre>
 */
public class EreaMapEntity extends MapEntity {

	/**
	 * <pre>
	 * 	区域宽度
	 * </pre>
	 */
	private int targetWidth = 0;
	/**
	 * <pre>
	 * 	区域高度
	 * </pre>
	 */
	private int targetHeight = 0;
	/**
	 * <pre>
	 * 	区域中心点横坐标
	 * </pre>
	 */
	private int targetOffsetX = 0;
	/**
	 * <pre>
	 * 	区域中心点纵坐标
	 * </pre>
	 */
	private int targetOffsetY = 0;

	public int getTargetHeight() {
		return targetHeight;
	}

	public int getTargetOffsetX() {
		return targetOffsetX;
	}

	public int getTargetOffsetY() {
		return targetOffsetY;
	}

	public int getTargetWidth() {
		return targetWidth;
	}

	public void setTargetHeight(int targetHeight) {
		this.targetHeight = targetHeight;
	}

	public void setTargetOffsetX(int targetOffsetX) {
		this.targetOffsetX = targetOffsetX;
	}

	public void setTargetOffsetY(int targetOffsetY) {
		this.targetOffsetY = targetOffsetY;
	}

	public void setTargetWidth(int targetWidth) {
		this.targetWidth = targetWidth;
	}

	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("targetWidth: ");
		buffer.append(targetWidth);
		buffer.append("    ");

		buffer.append("targetHeight: ");
		buffer.append(targetHeight);
		buffer.append("    ");

		// The offset fields print under the labels targetCenterX and targetCenterY, which matches
		// their documented meaning as the centre point.
		buffer.append("targetCenterX: ");
		buffer.append(targetOffsetX);
		buffer.append("    ");

		buffer.append("targetCenterY: ");
		buffer.append(targetOffsetY);
		buffer.append("    ");
		return super.toString() + " erea Map: " + buffer.toString();
	}

}
