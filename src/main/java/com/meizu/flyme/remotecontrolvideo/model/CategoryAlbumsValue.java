/*
 * Paged album-list payload: albumList holds one page of albums, page its number and last whether
 * the page is the final one. The copy constructor deep-copies each album through AlbumItem's copy
 * constructor. compareTo works as an equality test over page, last, code and the album list.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CategoryAlbumsValue extends BaseValue implements Parcelable,
		Comparable<CategoryAlbumsValue> {
	public List<AlbumItem> albumList;
	public int page;
	public boolean last;

	public CategoryAlbumsValue() {
	}

	/**
	 * A null value leaves every default, including a null albumList. A non-null value always
	 * yields a non-null list, empty when the source list is null. errorMsg is not copied.
	 */
	public CategoryAlbumsValue(CategoryAlbumsValue value) {
		if (null != value) {
			this.code = value.code;
			this.page = value.page;
			this.last = value.last;
			this.albumList = new ArrayList<>();
			if (null != value.albumList) {
				for (AlbumItem albumItem : value.albumList) {
					albumList.add(new AlbumItem(albumItem));
				}
			}
		}
	}

	public int getPage() {
		return page;
	}

	public boolean isLast() {
		return last;
	}

	public List<AlbumItem> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<AlbumItem> albumList) {
		this.albumList = albumList;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	/**
	 * Gives 0 for matching content and -1 for any difference, including a null argument; it never
	 * returns 1. Albums are checked pairwise by index with AlbumItem.equals, so lists [a, b] and
	 * [b, a] count as different.
	 */
	@Override
	public int compareTo(CategoryAlbumsValue categoryAlbumsValue) {
		int ret = 0;
		if (null == categoryAlbumsValue) {
			ret = -1;
		} else if (this == categoryAlbumsValue) {
			ret = 0;
		} else if (page != categoryAlbumsValue.page) {
			ret = -1;
		} else if (last != categoryAlbumsValue.last) {
			ret = -1;
		} else if (null != code && !code.equals(categoryAlbumsValue.code)
				|| null == code && null != categoryAlbumsValue.code) {
			ret = -1;
		} else if (albumList != categoryAlbumsValue.albumList) {
			if (null == albumList || null == categoryAlbumsValue.albumList) {
				ret = -1;
			} else if (albumList.size() != categoryAlbumsValue.albumList.size()) {
				ret = -1;
			} else {
				int count = albumList.size();
				for (int index = 0; index < count; ++index) {
					AlbumItem albumItem1 = albumList.get(index);
					AlbumItem albumItem2 = categoryAlbumsValue.albumList
							.get(index);
					if (!albumItem1.equals(albumItem2)) {
						ret = -1;
						break;
					}
				}
			}
		}
		return ret;
	}

}
