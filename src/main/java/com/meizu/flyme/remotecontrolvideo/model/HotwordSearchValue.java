/*
 * Holds one page of hot-word search results: the page number, the total hit count, a last-page
 * flag and a list of SearchAlbumItem. A copy constructor builds a deep copy. compareTo acts as an
 * equality test that returns 0 or -1, never a positive value.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class HotwordSearchValue extends BaseValue implements
		Comparable<HotwordSearchValue> {

	public boolean last;// 是否是最后一个flag
	public int page; // 当前返回的页码
	public int total; // 搜索到的总条目数

	public List<SearchAlbumItem> result; // 返回的相关搜索信息

	public HotwordSearchValue() {

		result = new ArrayList<SearchAlbumItem>();
	}

	/**
	 * Copies the code and every result item into a new list; a null source list becomes empty. A
	 * null argument leaves result null.
	 */
	public HotwordSearchValue(HotwordSearchValue value) {
		if (null != value) {
			code = value.code;
			result = new ArrayList<SearchAlbumItem>();
			if (null != value.result) {
				for (SearchAlbumItem temp : value.result) {
					result.add(new SearchAlbumItem(temp));
				}
			}

			page = value.page;
			total = value.total;
			last = value.last;
		}
	}

	/**
	 * The cheap scalar checks come first (page, then total, then last), then the code, then the
	 * list. Example: equal pages but totals 10 and 12 return -1 before the code is looked at.
	 */
	public int compareTo(HotwordSearchValue another) {
		if (null == another) {
			return -1;
		}

		if (this == another) {
			return 0;
		}

		if (this.page != another.page) {
			return -1;
		}

		if (this.total != another.total) {
			return -1;
		}

		if (this.last != another.last) {
			return -1;
		}

		// 比较code
		if ((null == this.code || this.code.equals(another.code))
				&& (null != this.code || another.code == null)) {

			// 比较result
			if (this.result != another.result) {
				// This point is reached only when the two lists are distinct references. One null
				// list, a size difference or any item that fails equals gives -1.
				if (null == result || null == another.result) {
					return -1;
				}

				if (result.size() != another.result.size()) {
					return -1;
				}

				int size = result.size();

				for (int i = 0; i < size; i++) {
					if (!result.get(i).equals(another.result.get(i))) {
						return -1;
					}
				}
			}

			return 0;
		}

		return -1;
	}

	public int getPage() {
		return page;
	}

	public List<SearchAlbumItem> getResult() {
		return result;
	}

	public int getTotal() {
		return total;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setResult(List<SearchAlbumItem> result) {
		this.result = result;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
