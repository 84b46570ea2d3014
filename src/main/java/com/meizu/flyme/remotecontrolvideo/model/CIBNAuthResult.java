/*
 * Parcelable pair of a device id and a string result code, with constants "0", "1", "2" and "-1"
 * labelled by their names. writeToParcel writes deviceId then resultCode, and CREATOR reads them
 * back in that order through the private readFromParcel.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CIBNAuthResult implements Parcelable {
    public String deviceId;
    public String resultCode;

    /**
     * The codes are Strings, so resultCode must be compared with equals, not ==.
     */
    public final static String  AUTH_NOT_RECORD = "0";

    public final static String  AUTH_SUCCESS   = "1";

    public final static String  AUTH_FORBIDDEN = "2";

    public final static String  AUTH_ERROR     = "-1";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(resultCode);
    }

    public static final Parcelable.Creator<CIBNAuthResult> CREATOR = new Creator<CIBNAuthResult>() {

        @Override
        public CIBNAuthResult[] newArray(int size) {
            return new CIBNAuthResult[size];
        }

        public CIBNAuthResult createFromParcel(Parcel source) {
            CIBNAuthResult authResult = new CIBNAuthResult();
            authResult.readFromParcel(source);
            return authResult;
        }
    };

    /**
     * Private, so instances are only filled from a parcel through CREATOR.
     */
    private void readFromParcel(Parcel source) {
        deviceId = source.readString();
        resultCode = source.readString();
    }
}
