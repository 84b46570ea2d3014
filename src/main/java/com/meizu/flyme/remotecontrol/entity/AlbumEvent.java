/*
 * An event carrying a single integer result code.
 */
package com.meizu.flyme.remotecontrol.entity;

public class AlbumEvent {

	public int result;
	public AlbumEvent(int result){
		this.result = result;
	}

}
