package com.renmevex.autoconfig.entity;

/**
 * Holds the group numbers this entry can cycle through, plus the group shown now and the default
 * one.
 */
public class SwitchMapEntity extends KeyMapEntity {
	private int[] groups = null;
	private int currentDisplayGroup = 0;
	private int defaultDisplayGroup = 0;
	
	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		b.append("groups:[");
		b.append(currentDisplayGroup);
		b.append(",");
		b.append(defaultDisplayGroup);
		if(groups != null){
			for(int i = 0; i < groups.length; i++){
				b.append("," + groups[i]);
			}
		}
		b.append("]");
		// Output lists the current group, then the default, then every group, e.g. groups {1,3,5},
		// current 3, default 1 gives "groups:[3,1,1,3,5]", followed by the parent's text.
		return b.toString() + super.toString();
	}
	public int getCurrentDisplayGroup() {
		return currentDisplayGroup;
	}
	public int getDefaultDisplayGroup() {
		return defaultDisplayGroup;
	}
	/**
	 * get the next group number in the groups. 
	 * @return the group after the current one, the first group after the last one, or 0 if the current group is not in the groups.
	 */
	public int getNextGroup(){
		// Wraps around: with groups {1,3,5}, current 3 gives 5 and current 5 gives 1. Returns 0
		// when groups is null or the current group is not listed, so a real group 0 cannot be told
		// apart from that case.
		int index = -1;
		int next = 0;
		
		if(groups != null){
			for(int i = 0; i < groups.length; i++){
				if(currentDisplayGroup == groups[i]){
					index = i;
					break;
				}
			}
			if(-1 != index){
				if(index >= groups.length - 1){
					return groups[0];
				} else {
					return groups[index + 1];
				}
			}
		}
		
		return next;
	}
	/**
	 * returen true or false, this function check the input parameter exist in the groups or not.
	 * @param group
	 * @return true means the group is the one of the groups number.
	 */
	public boolean isContainGroups(int group){
		boolean bSuccess = false;
		if(groups == null){
			return bSuccess;
		}
		for(int i : groups){
			if( i == group){
				bSuccess = true;
				break;
			}
		}
		return bSuccess;
	}
	/**
	 * set the current display group.
	 * @param group
	 * @return return true if goup exists in the groups, otherwise return false.
	 */
	public boolean setCurrentDisplayGroup(int group) {
		// On a miss, or when groups is null, the current group is left unchanged.
		boolean bOK = false;
		if(groups != null){
			for(int i : groups){
				if(group == i){
					bOK = true;
					this.currentDisplayGroup = group;
					break;
				}
			}
		}
		return bOK;
	}
	/**
	 * Not checked against groups, unlike setCurrentDisplayGroup.
	 */
	public void setDefaultDiaplayGroup(int defaultDisplayGroup) {
		this.defaultDisplayGroup = defaultDisplayGroup;
	}
	public void setGroups(int[] groups) {
		// Keeps the caller's array itself, so later changes to that array change the lookups here.
		this.groups = groups;
	}

	
}
