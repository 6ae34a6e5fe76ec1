/*
 * Maps a Circle's membership fields to the current user's role, returning VISITOR for a null
 * circle or a non-member.
 */
package com.norsanor.business.circle;

import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.NumberUtil;

/**
 * 圈子帮助类
 *
 */
public class CircleUtils {

	/**
	 * 判断当前用户在该圈子中的身份
	 * 
	 * @param mCircle
	 * @return
	 */
	public static Constants.PeopleStatus4Group getCircleStatus(Circle mCircle) {

		Constants.PeopleStatus4Group circleStatus = null;

		// isMember counts only when it parses to 1. memberType 1, 2 and 3 give LORD, ADMIN and
		// MEMBER, and any other value leaves the result null.
		if (mCircle!=null&&1== NumberUtil.parseInt(mCircle.getIsMember())) {//是圈子的成员

			switch (mCircle.getMemberType()) {
				case 1:
					circleStatus = Constants.PeopleStatus4Group.LORD;
					break;
				case 2:
					circleStatus = Constants.PeopleStatus4Group.ADMIN;
					break;
				case 3:
					circleStatus = Constants.PeopleStatus4Group.MEMBER;
					break;
			}

		} else {
			circleStatus = Constants.PeopleStatus4Group.VISITOR;
		}

		return circleStatus;
	}
}
