/*
 * Holds one read-only media-library entry with an id, image and cover addresses, a name and a
 * remark. The class has only getters, so nothing in its own code changes an entry after it is
 * created.
 */
package com.norsanor.business.show.bean;

import java.io.Serializable;

/**
 * 媒体库条目（评论背景、贴纸、背景音乐、在线图片）：id、图片、封面、名称和说明。
 */
public class ShowCommentBgInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;//id
	private String imgUrl;//图片地址
	private String coverUrl;//封面地址
	private String description;//名称
	private String remark;//说明

	public int getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getRemark() {
		return remark;
	}
}
