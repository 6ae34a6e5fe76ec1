/*
 * Event describing an operation on a micro action: the action itself, an operation type taken from
 * ActionOperateEvent, an extra payload object and a tag naming where the event came from.
 */
package com.valvira.m.matchu.event.relation;

import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.event.ActionOperateEvent;

/**
 * Class:微时光动态操作
 */

public class MicroActionOperateEvent
{
	private MicroAction action;

	private Object object;

	private ActionOperateEvent.ActivityOperateType type;

	private String fromTag;

	/**
	 * Only the type is set here, so action, object and fromTag stay null.
	 */
	public MicroActionOperateEvent(ActionOperateEvent.ActivityOperateType dataType)
	{
		this.type = dataType;
	}

	public MicroActionOperateEvent(MicroAction action, ActionOperateEvent.ActivityOperateType type, Object object)
	{
		// Delegates with an empty fromTag, so getFromTag returns "" rather than null for events
		// built this way.
		this(action, "", type, object);
	}

	public MicroActionOperateEvent(MicroAction action, String fromTag, ActionOperateEvent.ActivityOperateType type,
			Object object)
	{
		this.action = action;
		this.object = object;
		this.type = type;
		this.fromTag = fromTag;
	}

	public MicroAction getAction()
	{
		return action;
	}

	public ActionOperateEvent.ActivityOperateType getType()
	{
		return type;
	}

	public Object getObject()
	{
		return object;
	}

	public String getFromTag()
	{
		return fromTag;
	}

	public void setFromTag(String fromTag)
	{
		this.fromTag = fromTag;
	}

}
