/*
 * Paged subject-list payload: subjectList holds one page of subjects, page its number and last
 * whether it is the final page. The copy constructor deep-copies each subject through
 * SubjectItem's copy constructor, and compareTo tests page, last and the list for equality.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySubjectsValue extends BaseValue implements
		Comparable<CategorySubjectsValue> {
	public List<SubjectItem> subjectList;
	public int page;
	public boolean last;

	public CategorySubjectsValue() {
	}

	/**
	 * A null value leaves a null subjectList; otherwise the list is always non-null, empty when
	 * the source list is null. errorMsg is not copied.
	 */
	public CategorySubjectsValue(CategorySubjectsValue value) {
		if (null != value) {
			this.code = value.code;
			this.page = value.page;
			this.last = value.last;
			this.subjectList = new ArrayList<>();
			if (null != value.subjectList) {
				for (SubjectItem subjectItem : value.subjectList) {
					subjectList.add(new SubjectItem(subjectItem));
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

	public List<SubjectItem> getSubjectList() {
		return subjectList;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setSubjectList(List<SubjectItem> subjectList) {
		this.subjectList = subjectList;
	}

	/**
	 * Gives 0 when page, last and the subjects match pairwise by index via SubjectItem.equals, and
	 * -1 otherwise; code is not compared, so two values differing only in code give 0.
	 */
	@Override
	public int compareTo(CategorySubjectsValue categorySubjectsValue) {
		int ret = 0;
		if (null == categorySubjectsValue) {
			ret = -1;
		} else if (this == categorySubjectsValue) {
			ret = 0;
		} else if (page != categorySubjectsValue.page) {
			ret = -1;
		} else if (last != categorySubjectsValue.last) {
			ret = -1;
		} else if (subjectList != categorySubjectsValue.subjectList) {
			if (null == subjectList
					|| null == categorySubjectsValue.subjectList) {
				ret = -1;
			} else if (subjectList.size() != categorySubjectsValue.subjectList
					.size()) {
				ret = -1;
			} else {
				int count = subjectList.size();
				for (int index = 0; index < count; ++index) {
					SubjectItem item1 = subjectList.get(index);
					SubjectItem item2 = categorySubjectsValue.subjectList
							.get(index);
					if (!item1.equals(item2)) {
						ret = -1;
						break;
					}
				}
			}
		}
		return ret;
	}
}
