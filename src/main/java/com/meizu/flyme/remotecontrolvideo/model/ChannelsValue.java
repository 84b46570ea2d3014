/*
 * Ordered list of ChannelItem entries that can be deep-copied, sent through a Parcel and compared
 * item by item. The Parcel form is only the typed list. CREATOR builds a fresh instance and calls
 * readFromParcel on it, which replaces the empty default list.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChannelsValue extends BaseValue implements Parcelable, Comparable<ChannelsValue> {
	
	public ChannelsValue() {
		channelList = new ArrayList<ChannelItem>();
	}

	/**
	 * A null source gives an empty list, while a source with a null list keeps null; otherwise
	 * each item is copied through ChannelItem's copy constructor, which drops intent.
	 */
	public ChannelsValue(ChannelsValue src) {
		if (src != null) {
			this.channelList = src.channelList == null ? null : new ArrayList<>();
			if (this.channelList != null) {
				for (ChannelItem c : src.channelList) {
					this.channelList.add(new ChannelItem(c));
				}
			}
		} else {
			this.channelList = new ArrayList<ChannelItem>();
		}
	}

	/**
	 * Keeps the caller's list by reference.
	 */
	public ChannelsValue(List<ChannelItem> ChannelList) {
		this.channelList = ChannelList;
	}

	public List<ChannelItem> channelList;

	public List<ChannelItem> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<ChannelItem> channelList) {
		this.channelList = channelList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes each item through ChannelItem.writeToParcel, so intent travels in
		// a Parcel even though the copy constructor drops it. A null list is written as a -1
		// length and read back as null.
		dest.writeTypedList(this.channelList);
	}

	@Override
	protected void readFromParcel(Parcel in) {
		this.channelList = in.createTypedArrayList(ChannelItem.CREATOR);
	}

	/**
	 * Returns 0 for the same list or for equal items in the same order by ChannelItem.equals, else
	 * -1. Example: two lists whose items differ only in intent return 0.
	 */
	@Override
	public int compareTo(ChannelsValue o) {
		if (o == null) return -1;
		if (this.channelList == o.channelList) return 0;
		if (this.channelList == o.channelList) return 0;
		if (this.channelList == null || o.channelList == null) return -1;
		if (this.channelList.size() != o.channelList.size()) return -1;
		for (int i = 0, len = this.channelList.size(); i < len; i++) {
			ChannelItem item = this.channelList.get(i);
			if (item.equals(o.channelList.get(i))) continue;
			return -1;
		}

		return 0;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ChannelsValue{");
		sb.append("channelList=").append(channelList);
		sb.append('}');
		return sb.toString();
	}

	public static final Parcelable.Creator<ChannelsValue> CREATOR = new Parcelable.Creator<ChannelsValue>() {
		public ChannelsValue createFromParcel(Parcel in) {
			ChannelsValue value = new ChannelsValue();
			value.readFromParcel(in);
			return value;
		}

		public ChannelsValue[] newArray(int size) {
			return new ChannelsValue[size];
		}
	};
}
