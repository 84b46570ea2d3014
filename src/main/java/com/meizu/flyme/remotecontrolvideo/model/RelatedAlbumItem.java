/*
 * AlbumItem extended with a showId string, which travels through a Parcel after the base fields.
 * CREATOR creates an empty instance and reads into it.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RelatedAlbumItem extends AlbumItem {

	public String showId;

	public RelatedAlbumItem() {
		super();
	}

	public String getShowId() {
		return showId;
	}

	/**
	 * Uses the id inherited from AlbumItem. Only a positive id gives true, so 0 or a negative id
	 * gives false.
	 */
	public boolean isPreparedAlbum() {
		return id > 0;
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		showId = in.readString();
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(showId);
	}

	public static final Parcelable.Creator<RelatedAlbumItem> CREATOR = new Parcelable.Creator<RelatedAlbumItem>() {
		public RelatedAlbumItem createFromParcel(Parcel source) {
			RelatedAlbumItem item = new RelatedAlbumItem();
			item.readFromParcel(source);
			return item;
		}

		public RelatedAlbumItem[] newArray(int size) {
			return new RelatedAlbumItem[size];
		}
	};
}
