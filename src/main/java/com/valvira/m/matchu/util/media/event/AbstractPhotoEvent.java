/*
 * Base for photo events: holds one ImageItem, set by the constructor and replaceable later through
 * setPhoto, and shared by each subclass.
 */
package com.valvira.m.matchu.util.media.event;

import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;

public abstract class AbstractPhotoEvent {

	protected ImageItem photo;

	/**
	 * 获得照片
	 *
	 * @return photo
	 */
	public ImageItem getPhoto() {
		return photo;
	}

	/**
	 * 设置照片
	 *
	 * @param photo
	 */
	public void setPhoto(ImageItem photo) {
		this.photo = photo;
	}

	public AbstractPhotoEvent(ImageItem photo) {
		this.photo = photo;
	}

}
