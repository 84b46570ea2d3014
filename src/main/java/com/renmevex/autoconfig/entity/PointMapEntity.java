/*
 * Extends the base mapping entity with target points stored as parallel x and y arrays, where
 * index i gives point i. It also holds a flag marking the element as grouped with a joystick. Both
 * arrays start as a single zero entry, and the setters and getters store and return the arrays as
 * given.
 */
package com.renmevex.autoconfig.entity;

public class PointMapEntity extends MapEntity {
	/**
	 * <pre>
	 * 	中心点横坐标数组
	 * 	如：四点，-> [x1,x2,x3,x4]表示点1的横坐标、点2的、点3的、点4的
	 * </pre>
	 */
	private int[] targetOffsetXArray = { 0 };
	/**
	 * <pre>
	 * 	中心点纵坐标数组
	 * 	如：四点，-> [y1,y2,y3,y4]表示点1的纵坐标、点2的、点3的、点4的
	 * </pre>
	 */
	private int[] targetOffsetYArray = { 0 };

	/**
	 * 是否跟摇杆按钮属于一组
	 */
	private boolean isBelongJoystick = false;

	public int[] getTargetOffsetXArray() {
		return targetOffsetXArray;
	}

	public int[] getTargetOffsetYArray() {
		return targetOffsetYArray;
	}

	/**
	 * @return the isBelongJoystick
	 */
	public boolean isBelongJoystick() {
		return isBelongJoystick;
	}

	/**
	 * @param isBelongJoystick
	 *            the isBelongJoystick to set
	 */
	public void setBelongJoystick(boolean isBelongJoystick) {
		this.isBelongJoystick = isBelongJoystick;
	}

	public void setTargetOffsetXArray(int[] targetCenterPointXArray) {
		this.targetOffsetXArray = targetCenterPointXArray;
	}

	public void setTargetOffsetYArray(int[] targetCenterPointYArray) {
		this.targetOffsetYArray = targetCenterPointYArray;
	}

	@Override
	public String toString() {

		StringBuffer buffer = new StringBuffer();

		// Prints only the indexes present in both arrays. For example, an x array of length 4 and
		// a y array of length 3 print three pairs, and the fourth x value is left out.
		int iMax = targetOffsetXArray.length < targetOffsetYArray.length ? targetOffsetXArray.length
				: targetOffsetYArray.length;

		for (int i = 0; i < iMax; i++) {
			buffer.append("(");
			buffer.append(targetOffsetXArray[i]);
			buffer.append(",");
			buffer.append(targetOffsetYArray[i]);
			buffer.append(")  ");
		}

		return super.toString() + "targetCenterPoint: " + buffer.toString();
	}
}
