/*
 * Event object carrying a user and whether that user is now followed; the relation people list
 * listens for it and removes the user when the flag is false.
 */
package com.valvira.m.matchu.event.relation;

import com.valvira.m.matchu.bean.People;

/**
 * Description:关注状态变化事件
 */

public class AttentionChangeEvent
{
	private boolean mAttentioned;

	public boolean isAttentioned()
	{
		return mAttentioned;
	}

	public void setAttentioned(boolean attentioned)
	{
		this.mAttentioned = attentioned;
	}

	public People getUser()
	{
		return mUser;
	}

	public void setUser(People user)
	{
		this.mUser = user;
	}

	private People mUser;

	/**
	 * Both values are stored as given, with no null check on the user.
	 */
	public AttentionChangeEvent(boolean isAttentioned, People user)
	{
		this.mAttentioned = isAttentioned;
		this.mUser = user;
	}
}
