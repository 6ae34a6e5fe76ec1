/*
 * A collected activity: the shared collection fields plus its title and poster address.
 */
package com.norsanor.business.collect.bean;

/**
 * 收藏中的活动
 */
public class CollectListAction extends CollectList {
	private static final long serialVersionUID = 1L;
	private String title;
	/** 活动海报 */
	private String coverUrl;

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}
}
