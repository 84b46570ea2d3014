/*
 * One page of albums from a channel filter: the album list, the page number and a last flag that
 * says whether more pages follow. A deep-copy constructor clones each album, and compareTo returns
 * 0 only when page, last flag, code and albums all match.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class ChannelFilterValue extends BaseValue implements Comparable<ChannelFilterValue>{

    /**
     * Leaves albumList null, so readers of getAlbums must allow for that.
     */
    public ChannelFilterValue() {
    }

    /**
     * Copies code, page and last and clones every AlbumItem; a null source leaves all fields at
     * their defaults, albumList included.
     */
    public ChannelFilterValue(ChannelFilterValue src) {
        if (src != null) {
            this.code = src.code;
            this.page = src.page;
            this.last = src.last;
            this.albumList = new ArrayList<AlbumItem>();
            if (src.albumList != null) {
                for (AlbumItem b : src.albumList) {
                    albumList.add(new AlbumItem(b));
                }
            }
        }
    }

    public List<AlbumItem> albumList;
    public int page;
    public boolean last;// true: 表示为最后一页; false:表示还有下一页

    public List<AlbumItem> getAlbums() {
        return albumList;
    }

    public void setAlbums(List<AlbumItem> albums) {
        this.albumList = albums;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Checks page, last and code null-safely, then the album lists by identity, null, size and
     * item equals; the first difference returns -1 and only a full match returns 0. Example: pages
     * 2 and 3 return -1 without looking at the albums.
     */
    @Override
    public int compareTo(ChannelFilterValue o) {
        if (o == null) return -1;
        if (this == o) return 0;

        if (this.page != o.page) return -1;
        if (this.last != o.last) return -1;
        if (this.code != null && !this.code.equals(o.code) || this.code == null && o.code != null) {
            return -1;
        }

        if (this.albumList != o.albumList) {
            if (this.albumList != null && o.albumList != null) {
                if (this.albumList.size() != o.albumList.size()) {
                    return -1;
                }
                for (int i = 0, len = this.albumList.size(); i < len; i++) {
                    AlbumItem b = this.albumList.get(i);
                    if (b.equals(o.albumList.get(i))) continue;
                    return -1;
                }
            } else {
                return -1;
            }
        }

        return 0;
    }
}
