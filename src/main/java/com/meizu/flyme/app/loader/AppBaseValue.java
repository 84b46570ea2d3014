/*
 * Carries a loader result code as a Parcelable, starting at the success constant so a value built
 * without a reply counts as success. Parcelling writes and reads only this one string, so a
 * subclass field travels only if the subclass writes it too.
 */
package com.meizu.flyme.app.loader;

import com.meizu.flyme.app.network.AppResponseCode;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.VolleyError;

public class AppBaseValue implements Parcelable {
    public String code = AppResponseCode.SUCCEED;

    /**
     * Rebuilds a value by reading back the single string that writeToParcel writes; the read order
     * must stay matched to the write order.
     */
    public static final Creator<AppBaseValue> CREATOR = new Creator<AppBaseValue>() {
        @Override
        public AppBaseValue createFromParcel(Parcel source) {
            return readValue(source);
        }

        public AppBaseValue readValue(Parcel source) {
            AppBaseValue value = new AppBaseValue();
            value.code = source.readString();
            return value;
        }

        @Override
        public AppBaseValue[] newArray(int size) {
            return createArray(size);
        }

        public AppBaseValue[] createArray(int size) {
            return new AppBaseValue[size];
        }
    };

    public AppBaseValue() {
    }

    public boolean isSuccess() {
        return AppResponseCode.SUCCEED.equals(this.code);
    }

    public boolean isNetworkError() {
        return "-800000".equals(this.code);
    }

    /**
     * Whatever the Volley error holds, this stores the same code that isNetworkError tests for, so
     * isNetworkError turns true and isSuccess false.
     */
    public void setVolleyError(VolleyError error) {
        this.code = "-800000";
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
    }
}
