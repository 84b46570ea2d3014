package com.meizu.flyme.remotecontrolvideo.widget;

/**
 * Told how far a PullToZoomGroup2's header is opened: 1 at rest, falling to 0 when the gallery
 * fills the group.
 */
public interface PullGroupListener {
    void onPullChanged(float value);
}
