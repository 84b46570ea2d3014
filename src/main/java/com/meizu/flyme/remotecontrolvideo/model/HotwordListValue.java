/*
 * Holds a hot-word list together with the inherited code. A copy constructor builds a deep copy.
 * compareTo acts as an equality test that returns 0 when the code and every item match and -1
 * otherwise.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class HotwordListValue extends BaseValue implements Comparable<HotwordListValue> {

    public List<HotwordItem> hotwordList;

    public HotwordListValue() {

        hotwordList = new ArrayList<HotwordItem>();
    }

    /**
     * Creates a new list of item copies. A null source list becomes empty, while a null argument
     * leaves hotwordList null, unlike the no-argument constructor.
     */
    public HotwordListValue(HotwordListValue value) {
        if (null != value) {
            code = value.code;
            hotwordList = new ArrayList<HotwordItem>();
            if (null != value.hotwordList) {
                for (HotwordItem item : value.hotwordList) {
                    hotwordList.add(new HotwordItem(item));
                }
            }
        }
    }

    /**
     * The code is compared in a null-safe way first; a code mismatch skips the list and returns
     * -1. Items are then compared with HotwordItem.equals on word and type, so a deep copy
     * compares as 0. Lists of sizes 3 and 4 return -1 before any item is checked.
     */
    public int compareTo(HotwordListValue another) {
        if (null == another) {
            return -1;
        }

        if (this == another) {
            return 0;
        }

        if ((null == code || code.equals(another.code)) && (null != code || another.code == null)) {
            if (this.hotwordList != another.hotwordList) {
                if (hotwordList == null || another.hotwordList == null) {
                    return -1;
                }

                if (hotwordList.size() != another.hotwordList.size()) {
                    return -1;
                }

                int size = hotwordList.size();

                for (int i = 0; i < size; i++) {
                    if (!hotwordList.get(i).equals(another.hotwordList.get(i))) {
                        return -1;
                    }
                }
            }

            return 0;
        }

        return -1;
    }

    public List<HotwordItem> getHotwordList() {
        return hotwordList;
    }

    public void setHotwordList(List<HotwordItem> hotwordList) {
        this.hotwordList = hotwordList;
    }

}
