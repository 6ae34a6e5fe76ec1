/*
 * Adds a list of child entries of its own type to the comment-background record, so entries can
 * nest as a tree, and prints that list.
 */
package com.valvira.m.matchu.bean;

import com.norsanor.business.show.bean.ShowCommentBgInfo;

import java.util.List;

public class OnlinePicInfo extends ShowCommentBgInfo {

	private List<OnlinePicInfo> children;

	public List<OnlinePicInfo> getChildren() {
		return children;
	}

	public void setChildren(List<OnlinePicInfo> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		// Only the children are printed, and each child prints its own children the same way, so a
		// deep tree gives one long nested string.
		return "OnlinePicInfo{" + "children=" + children + '}';
	}
}
