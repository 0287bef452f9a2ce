/*
 * Event payload carrying an unread message count as an int; getUnreadNum returns 0 if setUnreadNum
 * was never called.
 */
package com.valvinia.activity.mi.event;

/**
 * @ClassName: MiChatUnreadEvent
 * @Description: 咪队友未读消息相关事件
 */

public class MiChatUnreadEvent
{
	private int unreadNum;

	public void setUnreadNum(int unreadNum)
	{
		this.unreadNum = unreadNum;
	}

	public int getUnreadNum()
	{
		return unreadNum;
	}

}
