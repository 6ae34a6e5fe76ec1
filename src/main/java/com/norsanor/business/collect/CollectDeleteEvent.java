/*
 * Carries how many favourites were deleted and from which category; CollectListActivity posts it
 * on EventBus after a delete, and CollectActivity lowers that category's count.
 */
package com.norsanor.business.collect;

public class CollectDeleteEvent {
	private int deleteNum;
	private int collectType;

	public CollectDeleteEvent(int deleteNum, int collectType) {
		this.deleteNum = deleteNum;
		this.collectType = collectType;
	}

	public int getDeleteNum() {
		return deleteNum;
	}

	public void setDeleteNum(int deleteNum) {
		this.deleteNum = deleteNum;
	}

	public int getCollectType() {
		return collectType;
	}

	public void setCollectType(int collectType) {
		this.collectType = collectType;
	}
}
