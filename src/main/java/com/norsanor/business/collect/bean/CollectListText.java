/*
 * A collected text item, holding only the text beyond the shared fields.
 */
package com.norsanor.business.collect.bean;

/**
 * 收藏中的文字
 */
public class CollectListText extends CollectList {
	private static final long serialVersionUID = 1L;
	private String text;

	public String getText() {
		return text;
	}
}
