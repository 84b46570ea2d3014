/*
 * Playback position, duration and state, with settable position and duration.
 */
package com.meizu.flyme.dlna.playback;

public interface PlaybackState {
    int getPosition();
    void setPosition(int position);
    int getDuration();
    void setDuration(int duration);
    int getState();
}
