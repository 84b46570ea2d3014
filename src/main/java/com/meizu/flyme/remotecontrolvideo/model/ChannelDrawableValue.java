/*
 * Pairs a loaded Drawable with the ChannelItem it belongs to; id, order and title are read through
 * the item on each call, so replacing the item with setChannelsValue changes what they return.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.graphics.drawable.Drawable;

public class ChannelDrawableValue{

    private ChannelItem channelItem;
    private Drawable drawable;

    public ChannelDrawableValue(Drawable drawable,ChannelItem channelItem){
        this.drawable = drawable;
        this.channelItem = channelItem;
    }
    /**
     * The item must be non-null before any of these getters run, or they throw
     * NullPointerException.
     */
    public int getChannelId(){
        return channelItem.getId();
    }

    public int getChannelOrder(){
        return channelItem.getOrder();
    }

    public String getChannelTitle(){
        return channelItem.getTitle();
    }

    public Drawable getDrawable(){
        return drawable;
    }

    public void setChannelsValue(ChannelItem channelItem){
        this.channelItem= channelItem;
    }

    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
    }

}
