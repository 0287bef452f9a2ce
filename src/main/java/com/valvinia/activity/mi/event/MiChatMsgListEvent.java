/*
 * Event payload wrapping a list of MiChatMsg; the stored reference is the caller's own list, so
 * later edits to it show through getList.
 */
package com.valvinia.activity.mi.event;

import com.valvinia.activity.mi.bean.MiChatMsg;

import java.util.List;

public class MiChatMsgListEvent
{
	public void setList(List<MiChatMsg> list)
	{
		this.list = list;
	}

	private List<MiChatMsg> list;

	public List<MiChatMsg> getList()
	{
		return list;
	}
}
