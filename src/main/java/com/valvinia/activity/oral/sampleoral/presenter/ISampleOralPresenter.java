/*
 * Lets a view request pages of recordings and check whether a request is pending.
 */
package com.valvinia.activity.oral.sampleoral.presenter;

public interface ISampleOralPresenter {
  boolean isGettingData();
  //获取录音列表
  void doGetOralInfoList(int sampleId, int pageNum, boolean inRank);
}
