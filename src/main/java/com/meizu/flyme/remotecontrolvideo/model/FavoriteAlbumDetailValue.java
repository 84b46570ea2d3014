/*
 * CommonValue status fields plus one BehaviorInfo payload, reached through a getter and setter.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class FavoriteAlbumDetailValue extends CommonValue {
    public BehaviorInfo value;

    public BehaviorInfo getValue() {
        return value;
    }

    public void setValue(BehaviorInfo value) {
        this.value = value;
    }
}
