/*
 * Carries the keyword a user list should be searched by.
 */
package com.valvira.m.matchu.event.relation;

/**
 * Description:用户列表按关键字搜索
 */
public class UserListKeywordSearchEvent
{
	private String mKeyword;

	public UserListKeywordSearchEvent(String keyword)
	{
		this.mKeyword = keyword;
	}

	public String getKeyword()
	{
		return mKeyword;
	}
}
