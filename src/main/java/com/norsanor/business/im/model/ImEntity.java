/*
 * Describes something that can be chatted with: its id and IM address, refresh bookkeeping, and
 * the image, distance and name to display.
 */
package com.norsanor.business.im.model;

public interface ImEntity {
	public Long getId();
	public String getIdWithDomain();
	public Long getLastRefreshTimestamp();
	public Boolean getNeedRefresh();
	public void setLastRefreshTimestamp(Long lastRefreshTimestamp);
	public void setNeedRefresh(Boolean needRefresh);
	public int getEntityType();
	public String getImgUrl();
	public String getDistanceString();
	public String getFinalName();
}
