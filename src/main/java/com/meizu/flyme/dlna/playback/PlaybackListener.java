/*
 * Callbacks for playback start, stop and pause, a port number, and named events.
 */
package com.meizu.flyme.dlna.playback;

public interface PlaybackListener {

    public void onStart();

    public void onStop();

    public void onPause();

    public void onPort(int port);

    public void onEvent(String name, String value);

}
