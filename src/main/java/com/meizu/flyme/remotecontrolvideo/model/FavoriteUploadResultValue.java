/*
 * Adds a single string result to CommonValue's status fields and parcels it after them;
 * isSuccessInvalid tests that string for one marker value.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FavoriteUploadResultValue extends CommonValue implements Parcelable {
    public static final Creator<FavoriteUploadResultValue> CREATOR = new Creator<FavoriteUploadResultValue>() {
        @Override
        public FavoriteUploadResultValue createFromParcel(final Parcel in) {
            FavoriteUploadResultValue uploadItemResultValue = new FavoriteUploadResultValue();
            uploadItemResultValue.readFromParcel(in);
            return uploadItemResultValue;
        }

        @Override
        public FavoriteUploadResultValue[] newArray(final int size) {
            return new FavoriteUploadResultValue[size];
        }
    };

    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive match. A null value returns false without throwing, because the
     * literal is the receiver of equals.
     */
    public boolean isSuccessInvalid() {
        return "SUCCBUTINVALID".equals(value);
    }

    /**
     * Reads CommonValue's fields first, then value, mirroring writeToParcel.
     */
    @Override
    protected void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        value = in.readString();
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }
}
