/*
 * Plain holder pairing a bucket name with its image items and a count.
 */
package com.valvira.m.matchu.util.photo.alubm.helper;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
