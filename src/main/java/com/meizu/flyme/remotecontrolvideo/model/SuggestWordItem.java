/*
 * A search suggestion holding a word and an int type, usable both as a SearchObject and through a
 * Parcel. The item name and the suggest word are the same field, equals and hashCode depend on the
 * word alone, and the media type is fixed at video. Parceling writes the word then the type, and
 * readFromParcel reads them back in that order.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索框下拉选项
 */
public class SuggestWordItem extends SearchObject implements Parcelable {

    /**
     *  词条类型，默认为1
     */
    private int type = 1;
    public String word;

    public SuggestWordItem() {
    }

    /**
     * Leaves type at its default of 1.
     */
    public SuggestWordItem(String word) {
        this.word = word;
    }

    /**
     * Copies only the word; type keeps its default of 1 whatever the source held.
     */
    public SuggestWordItem(SuggestWordItem wordItem) {
        super();
        if (wordItem != null) {
            this.word = wordItem.word;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SuggestWordItem)) {
            return false;
        }

        if (this == o) {
            return true;
        }

        SuggestWordItem obj = (SuggestWordItem) o;
        // Two items with the same word but different types are equal, matching hashCode, which
        // also ignores type.
        if ((word != null && !word.equals(obj.word)) || (word == null && obj.word != null)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return word != null ? word.hashCode() : 0;
    }

    @Override
    public String getItemName() {
        return word;
    }

    @Override
    public int getMediaType() {
        return SearchObject.MEDIA_TYPE_VIDEO;
    }

    public String getSuggestWord() {
        return word;
    }

    @Override
    public int getType() {
        return type;
    }

    protected void readFromParcel(Parcel src){
        word = src.readString();
        // Type follows the word, mirroring writeToParcel.
        type = src.readInt();
    }

    @Override
    public void setItemName(String name) {
        this.word = name;
    }

    /**
     * Has no effect; getMediaType keeps returning MEDIA_TYPE_VIDEO.
     */
    @Override
    public void setMediaType(int mediaType) {
    }

    public void setSuggestWord(String word) {
        this.word = word;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SuggestWordItem, word is : " + word;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeInt(type);
    }

    public static final Parcelable.Creator<SuggestWordItem> CREATOR = new Creator<SuggestWordItem>() {
        @Override
        public SuggestWordItem createFromParcel(Parcel source) {
            SuggestWordItem wordItem = new SuggestWordItem();
            wordItem.readFromParcel(source);
            return wordItem;
        }

        @Override
        public SuggestWordItem[] newArray(int size) {
            return new SuggestWordItem[size];
        }
    };
}
