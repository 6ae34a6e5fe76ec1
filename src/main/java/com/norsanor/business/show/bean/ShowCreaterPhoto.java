/*
 * Describes one photo in a draft: remote and local URLs, text descriptions, an upload-success
 * flag, an in-progress flag, a cover flag, and two strings that are only stored and printed. Two
 * entries match when they share a non-null imgUrl or a non-null localUrl.
 */
package com.norsanor.business.show.bean;

import com.valvira.m.matchu.bean.PhotoDescription;

import java.io.Serializable;
import java.util.List;

public class ShowCreaterPhoto implements Serializable {
	private static final long serialVersionUID = 6014289724259028600L;
	
	private String imgUrl;
	private List<PhotoDescription> descriptions;
	/**
	 * ShowCreater.valueOf sets this true with isUploading false for copied photos; the two flags
	 * are independent and nothing here keeps them consistent.
	 */
	private boolean isUploadSuccess;
	private String expires;
	private String seconds;
	private boolean isCover;
	private boolean isUploading;
	private String localUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<PhotoDescription> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<PhotoDescription> descriptions) {
		this.descriptions = descriptions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only imgUrl feeds the hash, so an entry with a null imgUrl hashes to 31.
		result = prime * result + ((imgUrl == null) ? 0 : imgUrl.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		ShowCreaterPhoto other = (ShowCreaterPhoto) obj;

		// Example: A with imgUrl null and localUrl "/a" and B with imgUrl "u" and localUrl "/a"
		// are equal through localUrl. Two distinct entries whose URLs are all null are never
		// equal; only the same instance is, through the identity check above.
		if ((imgUrl != null && other.imgUrl != null && imgUrl.equals(other.imgUrl))
				|| (localUrl != null && other.localUrl != null && localUrl.equals(other.localUrl))) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return "ShowCreaterPhoto [imgUrl=" + imgUrl + ", descriptions=" + descriptions
				+ ", isUploadSuccess=" + isUploadSuccess + ", expires=" + expires + ", seconds=" + seconds
				+ ", isCover=" + isCover + ", isUploading=" + isUploading + ", localUrl=" + localUrl + "]";
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public boolean isUploadSuccess() {
		return isUploadSuccess;
	}

	public void setUploadSuccess(boolean isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getSeconds() {
		return seconds;
	}

	public void setSeconds(String seconds) {
		this.seconds = seconds;
	}

	public boolean isCover() {
		return isCover;
	}

	public void setCover(boolean isCover) {
		this.isCover = isCover;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean isUploading) {
		this.isUploading = isUploading;
	}

}
