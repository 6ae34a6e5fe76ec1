/*
 * Serializable record for one image, whose identity for equals and hashCode rests only on imageId,
 * so two items with the same id but different paths or selection state count as the same.
 */
package com.valvira.m.matchu.util.photo.alubm.helper;

import android.text.TextUtils;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 如果没缩略图，返回原图
	 * 
	 * @return 缩略图的路径
	 */
	public String getThumbnailPath() {
		return TextUtils.isEmpty(thumbnailPath) ? imagePath : thumbnailPath;
	}

	/**
	 * Two items whose imageId is null are equal, and a subclass instance never equals a plain
	 * ImageItem because the classes must match exactly.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ImageItem imageItem = (ImageItem) o;

		return !(imageId != null ? !imageId.equals(imageItem.imageId) : imageItem.imageId != null);

	}

	/**
	 * Kept in step with equals by hashing only imageId, with null giving zero.
	 */
	@Override
	public int hashCode() {
		return imageId != null ? imageId.hashCode() : 0;
	}

}
