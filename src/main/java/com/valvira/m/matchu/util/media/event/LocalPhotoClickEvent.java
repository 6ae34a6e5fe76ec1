/*
 * Photo event whose class alone tells it apart from ChosenPhotoClickEvent; it adds no state.
 */
package com.valvira.m.matchu.util.media.event;

import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;

public class LocalPhotoClickEvent extends AbstractPhotoEvent{

	public LocalPhotoClickEvent(ImageItem photo) {
		super(photo);
	}
}
