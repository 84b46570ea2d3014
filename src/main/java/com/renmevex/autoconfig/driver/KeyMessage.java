/*
 * Key event encoded as plain text "keyCode|keyValue"; for example, code 13 with value "a" gives
 * "13|a".
 */
package com.renmevex.autoconfig.driver;

class KeyMessage implements Message {
	public static int TYPE_ONE = 1;
	public static int TYPE_TWO = 2;
	public static int TYPE_THREE = 3;
	private int keyCode = 1;
	private String keyValue = "-1";

	public KeyMessage(int keyCode, String keyValue) {
		this.keyCode = keyCode;
		this.keyValue = keyValue;
	}

	@Override
	public byte[] toBytes() {
		String content = keyCode + "|" + keyValue;
		Logger.log(SendAndReceiveCenter.TAG, "KeyMessage content:" + content.toString());
		// The bytes use the platform's default charset.
		return content.getBytes();
	}
}
