/*
 * Holds one page of global search results: the page number, a last-page flag, the CP entries and
 * the album entries. A copy constructor builds a deep copy. compareTo serves as an equality test:
 * it returns 0 when every field matches and -1 on the first difference, and never returns a
 * positive value, so it cannot be used for sorting.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchValue extends BaseValue implements Comparable<GlobalSearchValue> {

    public int page;

    public boolean last; //是否是最后一页flag


    public List<GlobalSearchCpItem> cps;

    public List<GlobalSearchAlbumItem> albums;

    public GlobalSearchValue() {

    }
    /**
     * Builds fresh lists and copies each element through its own copy constructor, so the copy
     * shares no list or item with the source. A null source list becomes an empty list. A null
     * argument leaves page 0, last false and both lists null.
     */
    public GlobalSearchValue(GlobalSearchValue value) {
        if (null != value) {
            page = value.page;
            last = value.last;
            cps = new ArrayList<GlobalSearchCpItem>();
            albums = new ArrayList<GlobalSearchAlbumItem>();

            if (null != value.cps) {
                for (GlobalSearchCpItem item : value.cps) {
                    cps.add(new GlobalSearchCpItem(item));
                }
            }

            if (null != value.albums) {
                for (GlobalSearchAlbumItem item : value.albums) {
                    albums.add(new GlobalSearchAlbumItem(item));
                }
            }
        }
    }

    /**
     * Checks run in this order: null argument, same instance, page, last, then cps and albums
     * element by element. For example, values with page 1 and page 2 return -1 at the page check
     * before any list is read.
     */
    public int compareTo(GlobalSearchValue another) {
        if (null == another) {
            return -1;
        }

        if (this == another) {
            return 0;
        }

        if (this.page != another.page) {
            return -1;
        }

        if (this.last != another.last) {
            return -1;
        }

        // The list check is skipped when both fields point to the same list, including when both
        // are null. If only one is null the result is -1. Elements are compared with equals, which
        // GlobalSearchCpItem does not override. Two CP items therefore match only when they are
        // the same object, so a value and its copy made by the copy constructor compare as -1
        // whenever cps is non-empty.
        if (this.cps != another.cps) {
            if (null == this.cps || null == another.cps) {
                return -1;
            }

            if (this.cps.size() != another.cps.size()) {
                return -1;
            }

            int cpsize = this.cps.size();
            for (int i = 0; i < cpsize; i++) {
                if (!this.cps.get(i).equals(another.cps.get(i))) {
                    return -1;
                }
            }
        }

        if (this.albums != another.albums) {
            if (null == this.albums || null == another.albums) {
                return -1;
            }

            if (this.albums.size() != another.albums.size()) {
                return -1;
            }

            int albumsize = this.albums.size();
            for (int i = 0; i < albumsize; i++) {
                if (!this.albums.get(i).equals(another.albums.get(i))) {
                    return -1;
                }
            }
        }

        return 0;
    }

    public List<GlobalSearchAlbumItem> getAlbums() {
        return albums;
    }

    public List<GlobalSearchCpItem> getCps() {
        return cps;
    }

    public boolean getLast() {
        return last;
    }

    public int getPage() {
        return page;
    }

    public void setAlbums(List<GlobalSearchAlbumItem> albums) {
        this.albums = albums;
    }

    public void setCps(List<GlobalSearchCpItem> cps) {
        this.cps = cps;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setPage(int page) {
        this.page = page;
    }

}
