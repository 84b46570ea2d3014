/*
 * Parcelable and Serializable value holding height, width, x, y and two strings named image and
 * small. The Parcel constructor delegates to readFromParcel, so CREATOR and direct construction
 * share one decoding path. readFromParcel reads four ints and then two strings in exactly the
 * order writeToParcel writes them; changing one order without the other shifts every later field.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PreviewImage implements Parcelable, Serializable {

	public int height;
	public int width;
	public int x;
	public int y;
	public String image;
	public String small;

	public PreviewImage() {

	}

	public PreviewImage(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		height = in.readInt();
		width = in.readInt();
		x = in.readInt();
		y = in.readInt();
		image = in.readString();
		small = in.readString();
	}

	public static final Parcelable.Creator<PreviewImage> CREATOR = new Parcelable.Creator<PreviewImage>() {
		public PreviewImage createFromParcel(Parcel source) {

			return new PreviewImage(source);
		}

		public PreviewImage[] newArray(int size) {
			return new PreviewImage[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeInt(x);
		dest.writeInt(y);
		dest.writeString(image);
		dest.writeString(small);
	}
}
