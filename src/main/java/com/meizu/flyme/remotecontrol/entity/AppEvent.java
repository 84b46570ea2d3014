/*
 * Pairs an action string with an optional AppInfo payload.
 */
package com.meizu.flyme.remotecontrol.entity;

public class AppEvent {

    private String mAction;
    private AppInfo mData;

    public AppEvent(String action) {
        mAction = action;
    }

    public AppEvent(String action, AppInfo info) {
        mAction = action;
        mData = info;
    }

    public String getAction() {
        return mAction;
    }

    public AppInfo getData() {
        return mData;
    }

    /**
     * Returns an empty string rather than null when no AppInfo is attached, so callers can compare
     * or log the result without a null check.
     */
    public String getPackageName() {
        if (mData != null) {
            return mData.getPackageName();
        }
        return "";
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setData(AppInfo data) {
        mData = data;
    }

}
