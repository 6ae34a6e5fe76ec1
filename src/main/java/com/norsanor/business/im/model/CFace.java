/*
 * Payload of a sticker message in chat: which sticker it is, by category and name, and where its
 * image lives; every field has a getter and a setter.
 */
package com.norsanor.business.im.model;

import java.io.Serializable;

/**
 * IM 中发送的表情消息内容，以 json 放在消息的 content 中
 *
 */
public class CFace implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 表情分类 */
	private String categoryName;
	/** 表情名称 */
	private String name;
	/** 表情图片地址 */
	private String url;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
