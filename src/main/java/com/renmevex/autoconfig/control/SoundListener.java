/*
 * Single callback that asks the implementer to play the sound for an integer event.
 */
package com.renmevex.autoconfig.control;

public interface SoundListener {
	void onPlaySound(int event);
}
