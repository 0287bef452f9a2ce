/*
 * Fetches one page of recordings for a sample through an encrypted form request and reports the
 * parsed list, or an error text, to the view. doGetOralInfoList checks the page and the network,
 * marks the presenter busy, then builds and enqueues the call. Retrofit calls onResponse or
 * onFailure, which act only for the call stored last. The busy flag stays set until that call
 * answers.
 */
package com.valvinia.activity.oral.sampleoral.presenter;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.OralUserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One shared busy flag and page number serve every request. Only the latest request's answer
 * reaches the view, so its page is mPageNum.
 */
public class ISampleOralPresenterCompl implements ISampleOralPresenter, Callback<AppBean<AppData>> {
  private final static String TAG = "ISampleOralPresenterCompl";

  private ISampleOralView iSampleOralView; // 关联的视图
  private boolean mIsGettingData; // 正在获取数据标志
  private int mPageNum;//加载的页码
  /**
   * Used to tell the newest request apart from older ones still in flight.
   */
  private Call<AppBean<AppData>> mCall; // 最近一次请求

  public ISampleOralPresenterCompl(ISampleOralView iSampleOralView) {
    this.iSampleOralView = iSampleOralView;
  }

  public boolean isGettingData() {
    return mIsGettingData;
  }

  //获取示范朗读的录音列表 pageNum获取第几页
  public void doGetOralInfoList(int oralSampleId, int pageNum, boolean oralListNeedRank) {
    LogUtils.e(TAG, "doGetOralInfoList() oralSampleId=" + oralSampleId);

    // A negative page is ignored silently: no request is made and the view gets no callback.
    if (pageNum >= 0) {
      boolean isNetwrokEnable = PhoneManager.getInstance().checkNetworkEnable();
      if (isNetwrokEnable) {
        // The flag is set only when a request is sent; a network error leaves it as it was.
        mIsGettingData = true;
        mPageNum = pageNum;
        excuteGetProductInfoList(oralSampleId,pageNum,oralListNeedRank);
      } else {//无网络
        iSampleOralView.onNetworkError("网络错误");
      }
    }
  }

  //执行获取录音列表 每页10条
  private void excuteGetProductInfoList(int oralSampleId, int pageNum, boolean oralListNeedRank) {
    OKHttpManager okHttpManager = OKHttpManager.getInstance();
    JSONObject model = okHttpManager.buildRequstParamJson();
    try {
      model.put("oralSampleId", oralSampleId);
      model.put("oralListNeedRank",oralListNeedRank);
      // The server takes an item offset, not a page number: page 2 becomes offset 20 with a page
      // size of 10.
      model.put("pageIndex", pageNum * 10);
      model.put("pageSize", 10);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JSONObject headJsonObj = RequRespUtil.encryptReqJson(model);//加密
    Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getOralListBySampleId(okHttpManager.buildRequestFormBody(headJsonObj.toString()));

    // Stored before enqueueing, so any earlier call's answer no longer matches.
    mCall = call;
    if (call != null) {
      // Runs asynchronously; the result comes back through onResponse or onFailure below.
      call.enqueue(this);
    }

  }

  //处理录音列表的响应 只有成功了 才交给视图
  @Override
  public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
    // An answer to an earlier request is dropped; the latest one is still to come.
    if (call != mCall) {
      return;
    }
    mIsGettingData = false;
    if (iSampleOralView == null) {
      return;
    }

    boolean res = response.isSuccessful();
    if (!res) {
      iSampleOralView.onNetworkError("网络错误");
      return;
    }

    AppBean appBean = response.body();
    if (appBean == null) {
      iSampleOralView.onNetworkError("服务返回为空");
      return;
    }

    // Only "0000" counts as success; any other code passes the server's message to the view.
    if ("0000".equals(appBean.retCode)) {
      // A success without data clears the busy flag but sends the view no callback at all.
      if (appBean.data != null) {
        AppDataDe oralInfoListDe = RequRespUtil.excuteRepsAppBean((AppData) appBean.data, false);
        LogUtils.e(TAG, "data content =" + oralInfoListDe.app_service_resp_de);

        // The decrypted body is parsed from its "oralList" array into OralUserInfo items.
        List<OralUserInfo> oralUserInfoList = FastJsonHelper.parserJsonToList(oralInfoListDe.app_service_resp_de, OralUserInfo.class, "oralList");
        if (iSampleOralView != null) {
          // Reports the page number of the latest request, which is the request this answer
          // belongs to.
          iSampleOralView.onGetResultSuccess(oralUserInfoList, mPageNum);
        }
      }
    } else {//错误提示
      iSampleOralView.onNetworkError(appBean.retMsg);
      LogUtils.d(TAG, "retCode=" + appBean.retCode);
    }

  }

  @Override
  public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
    LogUtils.d(TAG, "onFailure t=" + t.toString());
    // Failures of superseded calls, such as cancelled ones, are ignored just like their responses.
    if (call != mCall) {
      return;
    }
    mIsGettingData = false;

    if (iSampleOralView == null) {
      return;
    }

    iSampleOralView.onNetworkError("网络错误");
  }
}
