/*
 * Carries a list of related album items on top of the BaseValue fields and moves both through an
 * Android Parcel. writeToParcel writes the base fields first and then the typed list, and
 * readFromParcel reads them back in that same order, so the two must change together.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RelatedRecommendValue  extends BaseValue {
    public List<RelatedAlbumItem> albumList;
    /**
     * Starts with an empty list so getAlbumList does not return null for a freshly built instance.
     */
    public RelatedRecommendValue() {
        albumList = new ArrayList<RelatedAlbumItem>();
    }
    public List<RelatedAlbumItem> getAlbumList() {
        return albumList;
    }
    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Replaces the list rather than filling the existing one; a list that was written as null
        // comes back as null.
        albumList = in.createTypedArrayList(RelatedAlbumItem.CREATOR);
    }
    public static final Parcelable.Creator<RelatedRecommendValue> CREATOR = new Creator<RelatedRecommendValue>() {
        @Override
        public RelatedRecommendValue createFromParcel(Parcel source) {
            RelatedRecommendValue relatedRecommendValue = new RelatedRecommendValue();
            relatedRecommendValue.readFromParcel(source);
            return relatedRecommendValue;
        }

        @Override
        public RelatedRecommendValue[] newArray(int size) {
            return new RelatedRecommendValue[size];
        }
    };

    public void setAlbumList(List<RelatedAlbumItem> albumList) {
        this.albumList = albumList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(albumList);
    }
}
