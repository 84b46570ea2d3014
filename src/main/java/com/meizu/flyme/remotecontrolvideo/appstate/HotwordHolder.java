/*
 * A BaseItem carrying one HotwordItem; it starts with an empty HotwordItem rather than null until
 * setHotword replaces it.
 */
package com.meizu.flyme.remotecontrolvideo.appstate;

import com.meizu.flyme.remotecontrolvideo.model.HotwordItem;

public class HotwordHolder extends BaseItem{
    private HotwordItem hotword = new HotwordItem();

    public HotwordHolder(int position) {
        super(position);
    }

    public void setHotword(HotwordItem hotwordItem) {
        this.hotword = hotwordItem;
    }
}
