/*
 * Carries the sex filter for a user list; any negative value means no filter.
 */
package com.valvira.m.matchu.event.relation;

/**
 * Description:用户列表按性别筛选, 小于 0 为不限
 */
public class UserListSexSelectedEvent
{
	private int mSex;

	public UserListSexSelectedEvent(int sex)
	{
		this.mSex = sex;
	}

	public int getSex()
	{
		return mSex;
	}
}
