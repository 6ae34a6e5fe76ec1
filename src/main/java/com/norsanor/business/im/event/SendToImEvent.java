/*
 * Bundles a send target, a content type and the object to send into a single event for the chat
 * server path. All three are fixed at construction and exposed only through getters.
 */
package com.norsanor.business.im.event;

import com.valvira.m.matchu.bean.SendFromImToIm;
import com.norsanor.business.im.model.CChatMessageContentType;

/**
 * 发送到聊天服务器event
 *
 */
public class SendToImEvent {

	private SendFromImToIm sendFromImToIm;
	
	private CChatMessageContentType contentType;
	
	/**
	 * Untyped payload that readers must cast themselves; contentType is carried alongside to
	 * describe it.
	 */
	private Object sendObj;

	
	/**
	 * 
	 * @param sendFromImToIm 发送目标
	 * @param contentType 发送类型
	 * @param sendObj 发送对象
	 */
	public SendToImEvent(SendFromImToIm sendFromImToIm, CChatMessageContentType contentType, Object sendObj) {
		super();
		this.sendFromImToIm = sendFromImToIm;
		this.contentType = contentType;
		this.sendObj = sendObj;
	}

	
	/**
	 * 发送目标
	 * @return
	 */
	public SendFromImToIm getSendFromImToIm() {
		return sendFromImToIm;
	}

	/**
	 * 发送类型
	 * @return
	 */
	public CChatMessageContentType getContentType() {
		return contentType;
	}

	/**
	 * 发送对象
	 * @return
	 */
	public Object getSendObj() {
		return sendObj;
	}
	
	
}
