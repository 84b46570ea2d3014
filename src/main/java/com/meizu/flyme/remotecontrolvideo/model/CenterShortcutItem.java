package com.meizu.flyme.remotecontrolvideo.model;

/**
 * One home shortcut tile; target names the screen it opens (e.g. "ACTIVITY_HISTORY").
 */
public class CenterShortcutItem {
    private String image;
    private String title;
    private String target;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
