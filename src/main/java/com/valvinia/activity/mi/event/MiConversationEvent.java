/*
 * Event payload wrapping a list of MiConversation; setList keeps the caller's list reference and
 * getList hands back that same list, or null.
 */
package com.valvinia.activity.mi.event;

import com.valvinia.activity.mi.bean.MiConversation;

import java.util.List;

public class MiConversationEvent
{
	public void setList(List<MiConversation> list)
	{
		this.list = list;
	}

	private List<MiConversation> list;

	public List<MiConversation> getList()
	{
		return list;
	}
}
