/*
 * Receives from the presenter either a parsed page of recordings with its page number, or an error
 * text.
 */
package com.valvinia.activity.oral.sampleoral.presenter;

import com.valvinia.bean.OralUserInfo;

import java.util.List;

public interface ISampleOralView {
  //网络错误
  void onNetworkError(String erroInfo);
  //获取录音列表成功
  void onGetResultSuccess(List<OralUserInfo> mList, int pageNum);
}
