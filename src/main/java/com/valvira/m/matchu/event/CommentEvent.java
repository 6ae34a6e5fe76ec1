/*
 * Describes an add or delete of a comment: the comment's id, the kind of content it belongs to,
 * the operation, and the Comment object itself. All four are fixed in the constructor and read
 * through getters.
 */
package com.valvira.m.matchu.event;

import com.valvira.m.matchu.bean.Comment;

public class CommentEvent {
	private long commentId;
	private CommentType commentType;
	private CommentOperateType operateType;
    private Comment comment;
	
    
	public CommentEvent(long commentId, CommentType commentType,
			CommentOperateType operateType,Comment comment) {
		super();
		this.commentId = commentId;
		this.commentType = commentType;
		this.operateType = operateType;
		this.comment = comment;
	}

	public long getCommentId() {
		return commentId;
	}

	public CommentType getCommentType() {
		return commentType;
	}

	public CommentOperateType getOperateType() {
		return operateType;
	}

	public Comment getComment() {
		return comment;
	}

	/**
	 * Each kind pairs a numeric value with a display name, and the values are 1, 2, 3, 4 and 6. So
	 * getValue() is not the ordinal: MICRO has ordinal 4 but value 6.
	 */
	public enum CommentType{
		ACTIVITY(1,"活动"),
		TOPIC(2,"话题"),
		CIRCLE(3,"圈子"),
		PHOTO(4,"图片"),
		MICRO(6,"闪玩")
		;
		
		private int value;
		private String name;
		private CommentType(int value,String name){
			this.value = value;
			this.name = name;
		}
		public int getValue() {
			return value;
		}
		public String getName() {
			return name;
		}
	}
	
	public enum CommentOperateType{
		ADD,DELETE
	}
	
}
