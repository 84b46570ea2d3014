/*
 * Holds a page of SimpleApp entries and a last flag, with a copy constructor and a compareTo used
 * as an equality test.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.BaseValue;

import java.util.ArrayList;

public class NavigationValue extends BaseValue implements Comparable<NavigationValue> {
    private ArrayList<SimpleApp> apps;

    private boolean last;

    public NavigationValue() {
        //do nothing.
    }

    /**
     * Copies code, last and the apps list reference; the list itself is shared with the source
     * object.
     */
    public NavigationValue(NavigationValue navigationValue) {
        this.last = navigationValue.isLast();
        this.apps = navigationValue.getApps();
        this.code = navigationValue.getCode();
    }

    public ArrayList<SimpleApp> getApps() {
        return apps;
    }

    public void setApps(ArrayList<SimpleApp> apps) {
        this.apps = apps;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Gives 0 only for the same instance, or for equal last flags with two non-null, same-sized
     * lists whose entries match position by position under SimpleApp.equals. Any other input gives
     * -1, null included.
     */
    @Override
    public int compareTo(NavigationValue navigationValue) {
        if (navigationValue == null)
            return -1;
        if (this == navigationValue)
            return 0;
        if(this.last != navigationValue.last)
            return -1;
        if(apps == null || navigationValue.apps == null)
            return -1;
        if(this.apps.size() != navigationValue.apps.size()){
            return -1;
        }
        for(int i = 0; i < apps.size(); i++){
            if(! apps.get(i).equals(navigationValue.apps.get(i))){
                return -1;
            }
        }
        return 0;
    }
}
