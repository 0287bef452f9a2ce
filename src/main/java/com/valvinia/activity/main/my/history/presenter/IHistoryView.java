/*
 * Callbacks a presenter uses to deliver one history page with its page number, an error message,
 * or a confirmed status change at a list position.
 */
package com.valvinia.activity.main.my.history.presenter;

import com.valvinia.bean.ProductUserHistoryInfo;

import java.util.List;

public interface IHistoryView
{
	public void onGetResultSuccess(List<ProductUserHistoryInfo> historyList,int mStartPage);
	public void onNetworkError(String msg);
	 public void onAddUpdateHistoryTypeOK(int historyStatus, int position);
}
