/*
 * Adds a list of child entries of its own type to the background-music record, so entries can nest
 * as a tree.
 */
package com.valvira.m.matchu.bean;

import com.norsanor.business.show.bean.ShowNetBgMusic;

import java.util.List;

public class OnlineMusicInfo extends ShowNetBgMusic {

	private List<OnlineMusicInfo> children;

	public List<OnlineMusicInfo> getChildren() {
		return children;
	}

	public void setChildren(List<OnlineMusicInfo> children) {
		this.children = children;
	}

}
