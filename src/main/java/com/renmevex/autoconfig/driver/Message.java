/*
 * Common contract under which each outgoing message serializes itself into the bytes that are
 * sent.
 */
package com.renmevex.autoconfig.driver;

interface Message {
	byte[] toBytes();
}
