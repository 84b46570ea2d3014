/*
 * Parcelable holder for a list of RecommendItem entries. It offers a deep copy constructor and a
 * constructor that keeps a given list. compareTo serves as an item-by-item equality check. Parcel
 * reading fills the list that already exists, so it relies on the no-argument constructor having
 * created one.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecommendsValue implements Parcelable, Comparable<RecommendsValue> {

    public List<RecommendItem> entityList;

    public RecommendsValue() {
        super();
        this.entityList = new ArrayList<>();
    }

    /**
     * Deep copy through RecommendItem's copy constructor. A null argument yields an empty list,
     * while a source holding a null list yields a null list.
     */
    public RecommendsValue(RecommendsValue recommendsValue) {

        if (recommendsValue != null) {
            this.entityList = (recommendsValue.entityList == null) ? null : new ArrayList<RecommendItem>();

            if (this.entityList != null) {

                for (RecommendItem recommendItem : recommendsValue.entityList) {
                    this.entityList.add(new RecommendItem(recommendItem));
                }
            }
        } else {
            this.entityList = new ArrayList<>();
        }
    }

    /**
     * Keeps the given list itself, so later changes made through the caller's reference show here
     * too.
     */
    public RecommendsValue(List<RecommendItem> entityList) {
        super();
        this.entityList = entityList;
    }

    /**
     * Equality test, not an ordering. It returns 0 when both lists are the same object (both null
     * included) or hold equal items in the same order, and -1 otherwise; it never returns 1.
     */
    @Override
    public int compareTo(RecommendsValue another) {

        if (another == null) {
            return -1;
        }

        if (this.entityList == another.entityList) {
            return 0;
        } else {
            if (this.entityList != another.entityList) {
                if (this.entityList != null && another.entityList != null) {

                    if (this.entityList.size() != another.entityList.size()) {
                        return -1;
                    }

                    int listSize = this.entityList.size();
                    for (int i = 0; i < listSize; i++) {
                        if (!this.entityList.get(i).equals(another.entityList.get(i))) {
                            return -1;
                        }
                    }
                } else {
                    return -1;
                }
            }

            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<RecommendItem> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<RecommendItem> entityList) {
        this.entityList = entityList;
    }

    /**
     * readTypedList fills the existing entityList, so it must be non-null. CREATOR meets this by
     * starting from the no-argument constructor's empty list.
     */
    private void readFromParcel(Parcel in) {
        in.readTypedList(entityList, RecommendItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(entityList);
    }

    public static final Parcelable.Creator<RecommendsValue> CREATOR = new Parcelable.Creator<RecommendsValue>() {
        public RecommendsValue createFromParcel(Parcel source) {
            RecommendsValue recommendsValue = new RecommendsValue();
            recommendsValue.readFromParcel(source);
            return recommendsValue;
        }

        public RecommendsValue[] newArray(int size) {
            return new RecommendsValue[size];
        }
    };
}
