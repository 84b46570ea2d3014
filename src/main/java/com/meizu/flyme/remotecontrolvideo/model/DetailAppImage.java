package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One screenshot of an app's details.
 */
public class DetailAppImage implements Parcelable {
    private String imageUrl;

    public static final Creator<DetailAppImage> CREATOR = new Creator<DetailAppImage>() {
        @Override
        public DetailAppImage createFromParcel(Parcel source) {
            DetailAppImage image = new DetailAppImage();
            image.imageUrl = source.readString();
            return image;
        }

        @Override
        public DetailAppImage[] newArray(int size) {
            return new DetailAppImage[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
    }
}
