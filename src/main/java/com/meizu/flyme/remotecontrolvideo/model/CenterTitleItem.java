/*
 * Pairs a carousel value and a shortcut value, taken from two separate center response types, so
 * they can travel as one item. The no-argument constructor leaves both null, and each setter only
 * stores the reference it is given, so this item shares those objects with whoever built them.
 */
package com.meizu.flyme.remotecontrolvideo.model;

public class CenterTitleItem{

    private CenterCarouselResponseData.CenterCarouselValue carouselValue;
    private CenterShortcutResponseData.CenterShortcutValue shortcutValue;

    public CenterTitleItem (){}

    public CenterCarouselResponseData.CenterCarouselValue getCarouselValue() {
        return carouselValue;
    }

    public void setCarouselValue(CenterCarouselResponseData.CenterCarouselValue carouselValue) {
        this.carouselValue = carouselValue;
    }

    public CenterShortcutResponseData.CenterShortcutValue getShortcutValue() {
        return shortcutValue;
    }

    public void setShortcutValue(CenterShortcutResponseData.CenterShortcutValue shortcutValue) {
        this.shortcutValue = shortcutValue;
    }



}
