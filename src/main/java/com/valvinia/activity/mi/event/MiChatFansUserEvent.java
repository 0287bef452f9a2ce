/*
 * Carries one FansUserInfo as an event payload; getFansUserInfo returns the stored reference, or
 * null if nothing was set.
 */
package com.valvinia.activity.mi.event;

import com.valvinia.bean.FansUserInfo;

/**
 * @ClassName: MiChatFansUserEvent
 * @Description: 咪队友聊天模块与粉丝对应的用户情况
 */

public class MiChatFansUserEvent
{
	private FansUserInfo fansUserInfo;

	public void setFansUserInfo(FansUserInfo fansUserInfo)
	{
		this.fansUserInfo = fansUserInfo;
	}

	public FansUserInfo getFansUserInfo()
	{
		return fansUserInfo;
	}

}
