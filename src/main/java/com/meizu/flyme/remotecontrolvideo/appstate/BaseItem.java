/*
 * Holds the list position and the checked, visible and enabled flags shared by the appstate list
 * items. Subclasses add their own payload to these.
 */
package com.meizu.flyme.remotecontrolvideo.appstate;

public class BaseItem {
    protected int position;
    protected boolean checked;
    protected boolean visible;
    protected boolean enabled;

    /**
     * All three flags start false, so an item is hidden and disabled until a caller sets them.
     */
    public BaseItem(int position) {
        this.position = position;
        this.checked = false;
        this.visible = false;
        this.enabled = false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public int getPosition() {
        return this.position;
    }
}
