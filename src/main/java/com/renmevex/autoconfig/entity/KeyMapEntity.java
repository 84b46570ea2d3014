package com.renmevex.autoconfig.entity;

/**
 * A key of the layout ("keyMap" category): sends its key value to the TV.
 */
public class KeyMapEntity extends MapEntity {
	private int keyValue = 0;

	public int getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(int keyValue) {
		this.keyValue = keyValue;
	}

	@Override
	public String toString() {
		return "keyValue: " + keyValue + "    " + super.toString();
	}
}
