/*
 * Photo event whose class alone tells it apart from LocalPhotoClickEvent; it adds no state.
 */
package com.valvira.m.matchu.util.media.event;

import com.valvira.m.matchu.util.photo.alubm.helper.ImageItem;

public class ChosenPhotoClickEvent extends AbstractPhotoEvent {

	public ChosenPhotoClickEvent(ImageItem photo) {
		super(photo);
	}

}
