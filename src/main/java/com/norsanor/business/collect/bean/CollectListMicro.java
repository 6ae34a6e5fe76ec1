/*
 * A collected micro activity, with its title and poster address beyond the shared fields.
 */
package com.norsanor.business.collect.bean;

/**
 * 收藏中的微活动
 */
public class CollectListMicro extends CollectList {
	private static final long serialVersionUID = 1L;
	private String title;
	/** 微活动海报 */
	private String posterUrl;

	public String getTitle() {
		return title;
	}

	public String getPosterUrl() {
		return posterUrl;
	}
}
