/*
 * Holds the fields that every collected item shares; each subclass adds the fields of one kind of
 * content, and all of them are read through getters only.
 */
package com.norsanor.business.collect.bean;

import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;

import java.io.Serializable;

/**
 * 收藏列表中的一条收藏，各类收藏的共同部分
 */
public class CollectList implements Serializable {
	/**
	 * Each subclass declares its own serialVersionUID as well.
	 */
	private static final long serialVersionUID = 1L;
	/** 被收藏资源的id */
	private long id;
	/** 收藏时间 */
	private String collectionTime;
	/** 发布人 */
	private People creator;
	/** 发布圈子 */
	private Circle circle;

	public long getId() {
		return id;
	}

	public String getCollectionTime() {
		return collectionTime;
	}

	public People getCreator() {
		return creator;
	}

	public Circle getCircle() {
		return circle;
	}
}
