/*
 * Event payload wrapping a list of MiGroupInfo; setList keeps the caller's list reference and
 * getList returns that same list, or null.
 */
package com.valvinia.activity.mi.event;

import com.valvinia.activity.mi.bean.MiGroupInfo;

import java.util.List;

public class MiChatMiGroupInfoListEvent
{
	public void setList(List<MiGroupInfo> list)
	{
		this.list = list;
	}

	private List<MiGroupInfo> list;

	public List<MiGroupInfo> getList()
	{
		return list;
	}
}
