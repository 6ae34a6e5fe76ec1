/*
 * Read-only view of a music item: id, name, image URL and playable URL.
 */
package com.norsanor.business.show.bean;

public interface ShowMusic {
	public int getId();
	public String getName();
	public String getImgUrl();
	public String getUrl();
}
