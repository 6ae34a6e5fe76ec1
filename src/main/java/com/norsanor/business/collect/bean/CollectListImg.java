/*
 * A collected image, holding only the picture address beyond the shared fields.
 */
package com.norsanor.business.collect.bean;

/**
 * 收藏中的图片
 */
public class CollectListImg extends CollectList {
	private static final long serialVersionUID = 1L;
	/** 图片地址 */
	private String photo;

	public String getPhoto() {
		return photo;
	}
}
