/*
 * Carries one circle operation between screens: a CircleOperateType saying what happened, plus
 * whichever payload that operation needs. Each constructor fills only its own fields, so the
 * others stay null, and delAlbumNum stays 0 unless the four-argument constructor is used. Readers
 * should check getType before relying on any getter. Only circleId can be changed after
 * construction.
 */
package com.norsanor.business.circle;

import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.People;

import java.util.List;

public class CircleOperateEvent {
	public enum CircleOperateType {
		ADD,DISMISS,CREATECIRCLE,EDITNAMENOTE,EXITCICLE,UPDATE,DELMEMBER,ADDADMIN,REMOVEADMIN,ADDMEMBER,
		ADD_ACTION,ADD_SHOW, //添加动作
		ADD_ALBUM, DEL_ALBUM, //添加删除照片
		DEL_ACTION,DEL_SHOW, //删除动作
	}
	
	private CircleOperateType type;

	private Circle circle;
	
	private List<People> peoples;

	/**
	 * This is a boxed Long, so events built from a Circle leave it null rather than 0.
	 */
	private Long circleId;
	
	private int delAlbumNum;

	public CircleOperateEvent(CircleOperateType type, Circle circle) {
		super();
		this.type = type;
		this.circle = circle;
	}

	public CircleOperateEvent(CircleOperateType type, Circle circle, List<People> peoples) {
		super();
		this.type = type;
		this.circle = circle;
		this.peoples = peoples;
	}
	
	public CircleOperateEvent(Long circleId, CircleOperateType type) {
		super();
		this.circleId = circleId;
		this.type = type;
	}

	public CircleOperateEvent(Long circleId, CircleOperateType type, int delAlbumNum) {
		super();
		this.circleId = circleId;
		this.type = type;
		this.delAlbumNum = delAlbumNum;
	}
	

	public CircleOperateType getType() {
		return type;
	}

	public Circle getCircle() {
		return circle;
	}

	public List<People> getPeoples() {
		return peoples;
	}

	public Long getCircleId() {
		return circleId;
	}

	public void setCircleId(Long circleId) {
		this.circleId = circleId;
	}

	public int getDelAlbumNum() {
		return delAlbumNum;
	}
	
}
