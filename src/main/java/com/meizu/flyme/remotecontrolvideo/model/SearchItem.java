/*
 * Pairs a query word with its matched SearchAlbumItem list and carries both through a Parcel.
 * CREATOR makes an item with the no-arg constructor, whose empty list readFromParcel then fills in
 * place. equals compares the word and the albums pair by pair in list order, and hashCode mixes
 * the word with the list's own hash, which is built from the same album hashes.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 查询搜索结果,包括查询词和匹配的专辑
 */
public class SearchItem implements Parcelable {

    public static final Parcelable.Creator<SearchItem> CREATOR = new Creator<SearchItem>() {
        @Override
        public SearchItem createFromParcel(Parcel source) {
            SearchItem keywordsObject = new SearchItem();
            keywordsObject.readFromParcel(source);
            return keywordsObject;
        }
        @Override
        public SearchItem[] newArray(int size) {
            return new SearchItem[size];
        }
    };
    public String queryWord;
    public List<SearchAlbumItem> albums;

    public SearchItem() {
        // Gives readFromParcel a non-null list to fill, since readTypedList needs an existing
        // list.
        albums = new ArrayList<SearchAlbumItem>();
    }

    /**
     * Deep copy: each album is rebuilt through the SearchAlbumItem copy constructor; a null source
     * list stays null, and a null source leaves both fields null.
     */
    public SearchItem(SearchItem searchKeywordItem) {
        if (searchKeywordItem != null) {
            this.queryWord = searchKeywordItem.queryWord;
            this.albums = (searchKeywordItem.albums == null) ? null : new ArrayList<SearchAlbumItem>();
            if (albums != null) {
                for (SearchAlbumItem albumItem : searchKeywordItem.albums) {
                    albums.add(new SearchAlbumItem(albumItem));
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SearchItem obj = (SearchItem) o;
        if ((queryWord != null && !queryWord.equals(obj.queryWord))
                || (queryWord == null && obj.queryWord != null)) {
            return false;
        }

        // The same list, or both null, passes straight to true; otherwise both must be non-null,
        // the same size and equal element by element in order, so [a, b] and [b, a] differ.
        if (albums != obj.albums) {
            if (albums == null || obj.albums == null) {
                return false;
            } else {
                if (albums.size() != obj.albums.size()) {
                    return false;
                }
                int numAlbums = albums.size();
                for (int i = 0; i < numAlbums; i++) {
                    if (!albums.get(i).equals(obj.albums.get(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = (queryWord != null ? queryWord.hashCode() : 0);
        result = 31 * result + (albums != null ? albums.hashCode() : 0);
        return result;
    }

    /**
     * 返回查询词
     */
    public String getQueryWord() {
        return queryWord;
    }

    /**
     * 返回匹配的专辑
     */
    public List<SearchAlbumItem> getSearchAlbums() {
        return albums;
    }

    private void readFromParcel(Parcel source) {
        queryWord = source.readString();
        // Fills the existing albums list, which must be non-null here; the no-arg constructor used
        // by CREATOR ensures that.
        source.readTypedList(albums, SearchAlbumItem.CREATOR);
    }

    /**
     * 设置QueryWord
     */
    public void setQueryWord(String queryWord) {
        this.queryWord = queryWord;
    }

    /**
     * 设置专辑信息列表
     */
    public void setSearchAlbums(List<SearchAlbumItem> searchAlbums) {
        this.albums = searchAlbums;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(queryWord);
        dest.writeTypedList(albums);
    }

}
