/*
 * Holds three mode constants as mutable public static ints.
 */
package com.renmevex.autoconfig.driver;

public class MessageTypes {
	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;
	public static int MODE_THREE = 3;
}
