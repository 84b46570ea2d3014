/*
 * Parcelable payload that holds a list of AlbumInfo records on top of the fields from BaseValue.
 * writeToParcel writes the base fields first and then the typed list, and readFromParcel reads
 * them back in that same order. CREATOR creates an empty instance and fills it through
 * readFromParcel, so every Parcel decode goes through that one method.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PHAndFavoriteMetaInfoValue extends BaseValue implements Parcelable {

	public List<AlbumInfo> albumInfos;
	
	public List<AlbumInfo> getAlbumInfos() {
		return albumInfos;
	}
	
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		// Gives a new list, or null when a null list was written, because writeTypedList records a
		// null list as a negative count.
		albumInfos = in.createTypedArrayList(AlbumInfo.CREATOR);
	}

	public void setAlbumInfos(List<AlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(albumInfos);
	}

	public static final Parcelable.Creator<PHAndFavoriteMetaInfoValue> CREATOR = new Parcelable.Creator<PHAndFavoriteMetaInfoValue>() {
		public PHAndFavoriteMetaInfoValue createFromParcel(Parcel source) {
			PHAndFavoriteMetaInfoValue phAndFavoriteMetaInfoValue = new PHAndFavoriteMetaInfoValue();
			phAndFavoriteMetaInfoValue.readFromParcel(source);
			return phAndFavoriteMetaInfoValue;
		}
		
		public PHAndFavoriteMetaInfoValue[] newArray(int size) {
			return new PHAndFavoriteMetaInfoValue[size];
		}
	};
}
