/*
 * Adds a list of SimpleData entries to CommonValue's status fields. CREATOR creates an empty
 * instance and fills it through readFromParcel, which reads CommonValue's part first and then the
 * list, matching the order writeToParcel writes them.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FavoritePullFromMobileValue extends CommonValue implements Parcelable {

    public static final Creator<FavoritePullFromMobileValue> CREATOR = new Creator<FavoritePullFromMobileValue>() {
        @Override
        public FavoritePullFromMobileValue createFromParcel(final Parcel source) {
            FavoritePullFromMobileValue collectPullfromMobileValue = new FavoritePullFromMobileValue();
            collectPullfromMobileValue.readFromParcel(source);
            return collectPullfromMobileValue;
        }

        @Override
        public FavoritePullFromMobileValue[] newArray(final int size) {
            return new FavoritePullFromMobileValue[size];
        }
    };

    public List<SimpleData> value;

    public List<SimpleData> getValue() {
        return value;
    }

    @Override
    protected void readFromParcel(final Parcel source) {
        super.readFromParcel(source);
        // A null list written by writeTypedList comes back as null, not as an empty list.
        value = source.createTypedArrayList(SimpleData.CREATOR);
    }

    public void setValue(final List<SimpleData> value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(value);
    }
}
