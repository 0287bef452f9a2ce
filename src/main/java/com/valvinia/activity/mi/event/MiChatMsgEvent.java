/*
 * Event payload holding a single MiChatMsg reference; the getter returns null until the setter has
 * run.
 */
package com.valvinia.activity.mi.event;

import com.valvinia.activity.mi.bean.MiChatMsg;

public class MiChatMsgEvent
{
	private MiChatMsg miChatMsg;

	public void setMiChatMsg(MiChatMsg miChatMsg)
	{
		this.miChatMsg = miChatMsg;
	}

	public MiChatMsg getMiChatMsg()
	{
		return miChatMsg;
	}
}
