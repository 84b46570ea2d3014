/*
 * Two flags telling whether an item is collected and whether it is subscribed; both stay false
 * until set.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class BehaviorInfo {
    public boolean collected;
    public boolean subscribed;

    public boolean isCollected() {
        return collected;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
