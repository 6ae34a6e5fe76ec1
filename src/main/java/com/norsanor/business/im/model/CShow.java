/*
 * Payload of a show card sent in chat; it is built like the activity card but has no title, so the
 * cover image stands in for the show.
 */
package com.norsanor.business.im.model;

import java.io.Serializable;

/**
 * IM 中发送的秀（话题）消息内容，以 json 放在消息的 content 中
 *
 */
public class CShow implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	/** 秀的第一张图片 */
	private String backgroundUrl;
	/** 标记发布者的类型 type->0 为用户 type->1 为圈子 */
	private int type;
	/** 发布者名称 */
	private String name;
	/** 发布者头像 */
	private String imgUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
