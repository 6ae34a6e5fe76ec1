/*
 * Gives each sending or reading state of a message its integer code.
 */
package com.norsanor.business.im.model;

/**
 * 消息状态
 *
 */
public enum MessageState {
	UNSEND(-1), UNREAD(0), READ(1), SENDING(2), SENDSUCCESS(3), SENDFAILURE(4);
	private int value;

	private MessageState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
