/*
 * Contract a history screen uses to load pages, change a record's status and ask whether a load is
 * pending.
 */
package com.valvinia.activity.main.my.history.presenter;

public interface IHistoryPresenter
{
	public void doGetHistoryList(int historyType ,int startPage , int targetUserId);
	/**
	 * 修改历史记录状态
	 */
	public void doAddUpdateHistoryStatus(int historyId,int historyStatus,int position);
	/**
	 * 是否正在获取数据
	 */
	public boolean isGettingData();
}
