/*
 * Pairs an entity category from Constants with an arbitrary payload object, so subscribers can
 * tell which kind of list entity changed. Both values are fixed at construction.
 */
package com.norsanor.business.im.event;

import com.valvira.m.matchu.util.Constants;

/**
 * IM实体变化监听，如果列表上的数据变化，发送通知
 */
public class ImEntityUpdateEvent {
	
	//实体类别
	private Constants.EntityCategory type;
	//entity封装类（对外需要交换的数据）
	private Object imEntity;
	

	public ImEntityUpdateEvent(Constants.EntityCategory type, Object imEntity) {
		super();
		this.type = type;
		this.imEntity = imEntity;
	}


	/**
	 * 实体类别
	 *
	 */
	public Constants.EntityCategory getType() {
		return type;
	}
	
	/**
	 * entity封装类（对外需要交换的数据）
	 * @return
	 */
	public Object getImEntity() {
		return imEntity;
	}
	
	
}
