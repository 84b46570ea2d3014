/*
 * Holds the left navigation entries and a more flag, with a copy constructor and a compareTo that
 * works as a content-equality test.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.app.loader.AppBaseValue;

import java.util.ArrayList;

public class LeftNavValue extends AppBaseValue implements Comparable<LeftNavValue>{
    private ArrayList<LeftHeaderModel> nav;

    private boolean more;

    public LeftNavValue() {
        //do nothing.
    }

    /**
     * Shares the source's list rather than copying its entries, so later edits to either list show
     * in both objects.
     */
    public LeftNavValue(LeftNavValue navValue) {
        this.code = navValue.code;
        this.nav = navValue.getNav();
        this.more = navValue.isMore();
    }

    public ArrayList<LeftHeaderModel> getNav() {
        return nav;
    }

    public void setNav(ArrayList<LeftHeaderModel> nav) {
        this.nav = nav;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    /**
     * Returns 0 only for the same instance, or when both more flags match and both lists are
     * non-null with equal entries in the same order. Every other case returns -1, including a null
     * argument or a null list on either side.
     */
    @Override
    public int compareTo(LeftNavValue leftNavValue) {
        if (leftNavValue == null)
            return -1;
        if (this == leftNavValue)
            return 0;
        if(this.more != leftNavValue.more)
            return -1;
        if(this.nav == null || leftNavValue.nav == null)
            return -1;
        if(this.nav.size() != leftNavValue.nav.size()){
            return -1;
        }
        for(int i = 0; i < this.nav.size(); i++){
            if(! this.nav.get(i).equals(leftNavValue.nav.get(i))){
                return -1;
            }
        }
        return 0;
    }
}
