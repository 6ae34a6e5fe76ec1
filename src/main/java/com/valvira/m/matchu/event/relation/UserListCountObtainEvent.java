/*
 * Carries the total number of users reported for a user list.
 */
package com.valvira.m.matchu.event.relation;

/**
 * Description:用户列表取得了总人数
 */
public class UserListCountObtainEvent
{
	private int mCount;

	public UserListCountObtainEvent(int count)
	{
		this.mCount = count;
	}

	public int getCount()
	{
		return mCount;
	}
}
