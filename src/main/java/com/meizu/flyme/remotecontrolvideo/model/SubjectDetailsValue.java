/*
 * Holds one subject's detail info and its album list on top of the BaseValue fields. compareTo
 * serves as an equality check, returning 0 when code, subject detail and albums all match and -1
 * otherwise, never a positive value.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 专题信息，包括专辑列表、专题信息
 */
public class SubjectDetailsValue extends BaseValue implements Comparable<SubjectDetailsValue> {
	public List<AlbumItem> albumList;
	public SubjectBaseInfo subjectDetail;

	public SubjectDetailsValue() {
	}

	/**
	 * Deep copy of subject detail and albums; afterwards both fields are non-null even when the
	 * source had them null.
	 */
	public SubjectDetailsValue(SubjectDetailsValue value) {
		if (value != null) {
			this.subjectDetail = new SubjectBaseInfo(value.subjectDetail);
			this.albumList = new ArrayList<AlbumItem>();
			if (value.albumList != null) {
				for (AlbumItem item : value.albumList) {
					albumList.add(new AlbumItem(item));
				}
			}
		}
	}

	@Override
	public int compareTo(SubjectDetailsValue o) {
		if (o == null) {
			return -1;
		}

		if ((code == null || !code.equals(o.code)) && (code != null || o.code != null)) {
			return -1;
		}

		// subjectDetail.equals is SubjectItem's, so only id, title, order and image are compared
		// here.
		if ((subjectDetail == null || !subjectDetail.equals(o.subjectDetail))
				&& (subjectDetail != null || o.subjectDetail != null)) {
			return -1;
		}

		// The same list, or both null, counts as equal.
		if (albumList == o.albumList) {
			return 0;
		} else if (albumList == null || o.albumList == null) {
			return -1;
		}

		if (albumList.size() != o.albumList.size()) {
			return -1;
		}

		int numAlbums = albumList.size();
		for (int i = 0; i < numAlbums; ++i) {
			if (!albumList.get(i).equals(o.albumList.get(i))) {
				return -1;
			}
		}

		return 0;
	}

	public List<AlbumItem> getAlbumList() {
		return albumList;
	}

	public SubjectBaseInfo getSubjectDetail() {
		return subjectDetail;
	}

	public void setAlbumList(List<AlbumItem> albumList) {
		this.albumList = albumList;
	}

	public void setSubjectDetail(SubjectBaseInfo subjectDetail) {
		this.subjectDetail = subjectDetail;
	}
}
