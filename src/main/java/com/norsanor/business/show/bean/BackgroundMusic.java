/*
 * Describes a local background-music entry for the ShowMusic interface. Its icon is a drawable
 * resource id and its sound is a local file path, so the network image getter has nothing to
 * return.
 */
package com.norsanor.business.show.bean;

import java.io.Serializable;

/**
 * 本地背景音乐条目（录音、本地音乐）：图标为资源id，音乐为本地文件路径。
 */
public class BackgroundMusic implements ShowMusic, Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int imgResId;//图标资源id
	private String musicUrl;//音乐文件路径

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 本地条目没有网络图片，图标见getImgResId。
	 */
	@Override
	public String getImgUrl() {
		return null;
	}

	@Override
	public String getUrl() {
		// For ShowMusic the url is the local file path, the same value getMusicUrl returns.
		return musicUrl;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}
}
