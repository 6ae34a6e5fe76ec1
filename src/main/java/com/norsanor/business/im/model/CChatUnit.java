/*
 * Identifies a conversation by the pair of a face id and an integer type, built directly or copied
 * from a Message or MessageList. Both fields take part in equals and hashCode, so the pair acts as
 * a compound key: (7, 1) and (7, 2) are different units.
 */
package com.norsanor.business.im.model;

import com.valvira.m.matchu.bean.Message;
import com.valvira.m.matchu.bean.MessageList;

import java.io.Serializable;

public class CChatUnit implements Serializable {
	private static final long serialVersionUID = -4220939529430813513L;
//faceId +type 作为联合主键
	private Long faceId;
	private Integer type;

	public CChatUnit() {
	}

	public CChatUnit(Long faceId, Integer type) {
		this.faceId = faceId;
		this.type = type;
	}

	public Long getFaceId() {
		return faceId;
	}

	public void setFaceId(Long faceId) {
		this.faceId = faceId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public static CChatUnit valueOf(Message message) {
		return new CChatUnit(message.getFaceId(), message.getType());
	}

	public static CChatUnit valueOf(MessageList message) {
		return new CChatUnit(message.getFaceId(), message.getType());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields hash as 0, so faceId null and type null give 31 * (31 * 1 + 0) + 0 = 961.
		result = prime * result + ((faceId == null) ? 0 : faceId.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CChatUnit other = (CChatUnit) obj;
		// A field matches when both sides are null or both are equal by value, since the boxed
		// Long and Integer are compared with equals, not ==.
		if (faceId == null) {
			if (other.faceId != null)
				return false;
		} else if (!faceId.equals(other.faceId))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CChatUnit [faceId=" + faceId + ", type=" + type + "]";
	}
}
