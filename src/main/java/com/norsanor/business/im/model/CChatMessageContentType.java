/*
 * Lists the content kinds a chat message can carry, each with a text label and an integer code,
 * and converts a code back to its constant.
 */
package com.norsanor.business.im.model;

/**
 * <pre> im 消息内容类型
 *
 */
public enum CChatMessageContentType {
	OTHER("", 0), TEXT("text", 1), PICTURE("picture", 2), VOICE("voice", 3), ACTIVITY("activity", 4), //
	TOPIC("topic", 5), CARD("card", 6), FACE("face", 7), BURN("burn", 8),MICRO("miccro_action",9)//
	;
	
	private CChatMessageContentType(String text, int value) {
		this.text = text;
		this.value = value;
	}
	private String text;
	private int value;
	public static  CChatMessageContentType ToCChatMessageContentType(int value){
		// Compares the code against each constant in turn: 3 gives VOICE, while a code with no
		// match, such as 42, gives OTHER, and so does 0.
		return value == VOICE.getValue() ? VOICE:
				value == PICTURE.getValue() ? PICTURE:
					value == TEXT.getValue() ? TEXT:
						value ==ACTIVITY.getValue() ? ACTIVITY:
							value == TOPIC.getValue() ? TOPIC:
								value == CARD.getValue() ? CARD:
									value == FACE.getValue() ? FACE:
										value == BURN.getValue() ? BURN:
											value == MICRO.getValue() ? MICRO:
												OTHER;
	}
	
	public String getText() {
		return text;
	}

	public int getValue() {
		return value;
	}

	
	
}
