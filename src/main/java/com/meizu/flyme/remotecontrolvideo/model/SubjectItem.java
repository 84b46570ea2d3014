/*
 * A parcelable subject entry with id, title, image and display order. equals and hashCode use the
 * same four fields, so equal items hash alike, and the parcel layout is id, title, image, order,
 * read back in that order by the private readFromParcel through CREATOR.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述: 专题item
 */
public class SubjectItem implements Parcelable {
	public static final Parcelable.Creator<SubjectItem> CREATOR = new Creator<SubjectItem>() {

		@Override
		public SubjectItem createFromParcel(Parcel source) {
			SubjectItem item = new SubjectItem();
			item.readFromParcel(source);
			return item;
		}

		@Override
		public SubjectItem[] newArray(int size) {
			return new SubjectItem[size];
		}
	};
	public int id;
	public String title;
	/**
	 * image专题首图
	 */
	public String image;
	/**
	 * 排序
	 */
	public int order;

	/**
	 * Leaves ints at 0 and strings null; CREATOR relies on it before filling the item from the
	 * parcel.
	 */
	public SubjectItem() {
	}

	/**
	 * Field-by-field copy; a null source gives the same empty item as the no-arg constructor.
	 */
	public SubjectItem(SubjectItem subjItem) {
		if (subjItem != null) {
			this.id = subjItem.id;
			this.title = subjItem.title;
			this.image = subjItem.image;
			this.order = subjItem.order;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// The instanceof test also accepts subclasses, so a SubjectBaseInfo can equal a plain
		// SubjectItem with the same four fields.
		if (o == null || !(o instanceof SubjectItem)) {
			return false;
		}

		if (this == o)
			return true;

		SubjectItem obj = (SubjectItem) o;
		if (id != obj.id) {
			return false;
		}

		if ((title != null && !title.equals(obj.title)) || (title == null && obj.title != null)) {
			return false;
		}

		if (order != obj.order) {
			return false;
		}

		if ((image != null && !image.equals(obj.image))
				|| (image == null && obj.image != null)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Example: id 1, order 2, title and image null gives ((1*31+0)*31+2)*31+0 = 29853.
		int result = id;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + order;
		result = 31 * result + (image != null ? image.hashCode() : 0);
		return result;
	}

	/**
	 * 获取Id
	 */
	public int getId() {
		return id;
	}


    /**
     * 获取图片地址
     */
    public String getImage() {
		return image;
	}

	/**
	 * 获取显示顺序
	 */
	public int getOrder() {
		return order;
	}


	/**
	 * 获取名称
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Must read in the exact order writeToParcel writes: int id, string title, string image, int
	 * order.
	 */
	private void readFromParcel(Parcel source) {
		id = source.readInt();
		title = source.readString();
		image = source.readString();
		order = source.readInt();
	}

	/**
	 * 设置ID
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 设置图片地址
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 设置显示顺序
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * 设置名称
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "SubjectItem{" +
				"id=" + id +
				", title='" + title + '\'' +
				", image='" + image + '\'' +
				", order=" + order +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(image);
		dest.writeInt(order);
	}
}
