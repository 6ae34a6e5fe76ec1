/*
 * A collected show, with its text content and its list of photos beyond the shared fields.
 */
package com.norsanor.business.collect.bean;

import com.valvira.m.matchu.bean.Photo;

import java.util.List;

/**
 * 收藏中的秀（话题）
 */
public class CollectListShow extends CollectList {
	private static final long serialVersionUID = 1L;
	private String content;
	/** 秀的图片，第一张作为封面 */
	private List<Photo> photos;

	public String getContent() {
		return content;
	}

	public List<Photo> getPhotos() {
		return photos;
	}
}
