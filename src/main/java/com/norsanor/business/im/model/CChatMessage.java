/*
 * Holds one instant message: sender and receiver ids, chat type, content and its content type,
 * timestamp, duration, an optional attachment, a message id and a server domain. Identity rests
 * only on the message id, so equals and hashCode treat two messages with the same mid as the same
 * message whatever their other fields hold. The domain is filled in lazily. getDomain and
 * getIdWithDomain both store a default when it is empty, so reading it can change the object, and
 * only getIdWithDomain first tries the logged-in user's domain.
 */
package com.norsanor.business.im.model;

import android.text.TextUtils;

import com.valvira.m.matchu.IApplication;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.util.Logger;

import java.io.File;
import java.io.Serializable;

/**
 * 单个 即时通讯消息
 *
 */
public class CChatMessage implements Serializable {
	private static final long serialVersionUID = -8212101078453484749L;
	private long from;
	/**
	 * Numeric ids of sender and receiver; to is also the numeric part of the address built by
	 * getIdWithDomain.
	 */
	private long to;
	private CChatMessageType type;
	private String content;
	private CChatMessageContentType contentType;
	private long timestamp;
	private long duration;
	private File attachment;
	private String mid;
	/**
	 * Stays empty until set or until one of the getters fills it in; null and an empty string are
	 * both treated as missing.
	 */
	private String domain;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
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

	public CChatMessageType getType() {
		return type;
	}

	public void setType(CChatMessageType type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CChatMessageContentType getContentType() {
		return contentType;
	}

	public void setContentType(CChatMessageContentType contentType) {
		this.contentType = contentType;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public File getAttachment() {
		return attachment;
	}

	public void setAttachment(File attachment) {
		this.attachment = attachment;
	}

	/**
	 * Builds the IM address for this message from "to" and the domain. For example, a GROUP
	 * message to 42 gives "c42@conference." followed by the domain. An empty domain is filled in
	 * with the logged-in user's (the chat server the app connects to), or the built-in default
	 * when that is unknown, and stored before the address is built.
	 */
	public String getIdWithDomain() {
		if (TextUtils.isEmpty(domain)) {
			People loginUser = IApplication.getInstance().getLoginUser();
			if (loginUser != null && !TextUtils.isEmpty(loginUser.getDomain())) {
				domain = loginUser.getDomain();
			} else {
				domain = "im1.release-domain.example";
				Logger.e("im", "domain为null");
			}
		}
		StringBuilder sb = new StringBuilder();
		// The type must be set before this call, since switching on a null enum throws
		// NullPointerException; OTHER reaches default and yields an empty string.
		switch (type) {
		case P2P:
			sb.append(to).append("@").append(domain);
			break;
		case GROUP:
			sb.append("c").append(to).append("@conference.").append(domain);
			break;
		case ACTIVITY:
			sb.append("a").append(to).append("@conference.").append(domain);
			break;
		case MICROACTION:
			sb.append("m").append(to).append("@conference.").append(domain);
			break;

		default:
			break;
		}
		return sb.toString();
	}

	public String getDomain() {
		// Unlike getIdWithDomain, this never looks at the logged-in user, and because the default
		// is stored, calling this first keeps getIdWithDomain from ever using the user's domain.
		if (TextUtils.isEmpty(domain)) {
			domain = "im1.release-domain.example";
			Logger.e("im", "domain为null");

		}
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public CChatMessage() {
		super();
	}

	public CChatMessage(String mid) {
		this.mid = mid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only mid, matching equals; a null mid gives 31 * 1 + 0 = 31.
		result = prime * result + ((mid == null) ? 0 : mid.hashCode());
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
		CChatMessage other = (CChatMessage) obj;
		// Two messages whose mids are both null count as equal.
		if (mid == null) {
			if (other.mid != null)
				return false;
		} else if (!mid.equals(other.mid))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CChatMessage [mid=" + mid + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", content=" + content + ", contentType="
				+ contentType + ", timestamp=" + timestamp + ", duration="
				+ duration + ", attachment=" + attachment + ", domain="
				+ domain + "]";
	}
}
