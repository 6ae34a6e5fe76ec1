/*
 * Names the kinds of conversation a message belongs to, each with a label and an integer code, and
 * maps a code or a constant to its counterpart.
 */
package com.norsanor.business.im.model;

import com.valvira.m.matchu.util.Constants;

/**
 * <pre> im 消息类型
 *
 */
public enum CChatMessageType {


	OTHER("", -1), P2P("p2p", 0), GROUP("group", 1), ACTIVITY("activity", 2), MICROACTION("microaction", 3);//
	public static CChatMessageType toCChatMessageType(int value) {
		// Unknown codes fall back to P2P rather than OTHER, so -1, which is OTHER's own code,
		// comes back as P2P.
		return value == P2P.getValue() ? P2P : //
		value == GROUP.getValue() ? GROUP : //
		value == ACTIVITY.getValue() ? ACTIVITY : //
		value == MICROACTION.getValue() ? MICROACTION : //
		P2P;
	}

	private CChatMessageType(String text, int value) {
		this.text = text;
		this.value = value;
	}

	private String text;
	private int value;

	public String getText() {
		return text;
	}

	public int getValue() {
		return value;
	}

	public static Constants.EntityCategory toEntityCategory(
			CChatMessageType cChatMessageType) {
		
		Constants.EntityCategory entityCategory = null;
		// OTHER matches no case and returns null; a null argument throws NullPointerException.
		switch (cChatMessageType) {
		case P2P:
			entityCategory = Constants.EntityCategory.PERSON;
			break;
		case GROUP:
			entityCategory = Constants.EntityCategory.CIRCLE;
			break;
		case ACTIVITY:
			entityCategory = Constants.EntityCategory.ACTIVITY;
			break;
		case MICROACTION:
			entityCategory = Constants.EntityCategory.MICROACTION;
			break;
		}
		
		return entityCategory;
	}

}
