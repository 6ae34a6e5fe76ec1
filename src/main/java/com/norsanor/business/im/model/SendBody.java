/*
 * Wire form of one chat message, used both when sending and when receiving. valueOf flattens an
 * outgoing CChatMessage and turns its type and content-type enums into their int values, so the
 * body carries plain numbers, while incoming bodies are read through the getters. duration has no
 * setter, so within this class only valueOf assigns it.
 */
package com.norsanor.business.im.model;

import java.io.Serializable;

/**
 * 在 XMPP 消息 body 中传输的消息 json，发送和接收共用
 *
 */
public class SendBody implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mid;
	/** {@link CChatMessageType} 的值 */
	private int type;
	private long from;
	private long to;
	/** {@link CChatMessageContentType} 的值 */
	private int contentType;
	private String content;
	private long duration;
	private long timestamp;

	/**
	 * 由发送的消息生成
	 */
	public static SendBody valueOf(CChatMessage message) {
		SendBody sendBody = new SendBody();
		sendBody.mid = message.getMid();
		// getValue turns each enum into the int stored here; a message whose type or content type
		// is null throws a NullPointerException before the body is built.
		sendBody.type = message.getType().getValue();
		sendBody.from = message.getFrom();
		sendBody.to = message.getTo();
		sendBody.contentType = message.getContentType().getValue();
		sendBody.content = message.getContent();
		sendBody.duration = message.getDuration();
		sendBody.timestamp = message.getTimestamp();
		return sendBody;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getFrom() {
		return from;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public long getTo() {
		return to;
	}

	public void setTo(long to) {
		this.to = to;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDuration() {
		return duration;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Prints every field on one line, including the full content.
		return "SendBody [mid=" + mid + ", type=" + type + ", from=" + from + ", to=" + to
				+ ", contentType=" + contentType + ", content=" + content + ", duration="
				+ duration + ", timestamp=" + timestamp + "]";
	}
}
