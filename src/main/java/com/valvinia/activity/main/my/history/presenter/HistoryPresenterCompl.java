/*
 * Loads pages of a user's history records and changes a record's status through encrypted form
 * requests, then reports each outcome to an IHistoryView. doGetHistoryList checks its input and
 * the network, stores the requested page and a busy flag, and then queues the request. The
 * presenter is itself the Retrofit callback for list requests, so onResponse and onFailure clear
 * the flag and parse the reply. Status updates use their own anonymous callback, which passes the
 * status and the list position back to the view. Only one page number is stored, so a list reply
 * is reported with the page of the most recent request.
 */
package com.valvinia.activity.main.my.history.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ProductUserHistoryInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryPresenterCompl implements IHistoryPresenter,
    Callback<AppBean<AppData>>
{
	/**
	 * Receives every result and error; each callback checks it for null before using it.
	 */
	private IHistoryView	iHistoryView;
	private final static String TAG   = "HistoryPresenterCompl";
	/**
	 * Page of the latest list request, handed back with the parsed list so the view knows which
	 * page arrived.
	 */
	private int mPageNum;
	// 是否正在获取数据
	private boolean mIsGettingData;
	public HistoryPresenterCompl(IHistoryView iRegisterView){
		this.iHistoryView = iRegisterView;
	}
	/**
	 * The flag is set just before a list request is queued and cleared first thing in onResponse
	 * and onFailure, even when the view is null; a failed network check leaves it as it was.
	 */
	@Override
	public boolean isGettingData(){
		return mIsGettingData;
	}
	@Override
	public void doGetHistoryList(int historyType,int startPage , int targetUserId){
		LogUtils.e(TAG,"doGetHistoryList() historyType="+historyType);
		// A negative type or page is dropped silently; the view gets no callback.
		if(historyType < 0 ||startPage<0){
			 return;
			 }
		if(PhoneManager.getInstance().checkNetworkEnable()){
			mIsGettingData = true;
			// The page is stored only after the network check passes, so an offline attempt does
			// not change the page reported later.
			mPageNum = startPage;
			excuteGetHistoryList(historyType ,startPage , targetUserId);
		}else{
			iHistoryView.onNetworkError("网络错误");
		}
	}
	
	/**
	 * No busy flag is kept here, so a status update can run alongside a list request.
	 */
	@Override
	public void doAddUpdateHistoryStatus(int historyId,
			int historyStatus,final int position)
	{
		if(PhoneManager.getInstance().checkNetworkEnable()){
			excuteAddUpdateHistoryType(historyId , historyStatus,position);
		}else{
			iHistoryView.onNetworkError("网络错误");
		}
	}
	/**
	 * 修改历史记录状态
	 */
	private void excuteAddUpdateHistoryType(int historyId , final int historyStatus,final int position){
		LogUtils.e(TAG,"excuteAddUpdateHistoryType() historyId="+historyId);
		OKHttpManager manager = OKHttpManager.getInstance();
		JSONObject param = manager.buildRequstParamJson();
		try
		{
			param.put("historyId", historyId);
			param.put("historyStatus", historyStatus);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The whole parameter object is encrypted, and its string form becomes the form body.
		JSONObject reqparams = RequRespUtil.encryptReqJson(param);
		RequestBody body = manager.buildRequestFormBody(reqparams.toString());
		Call<AppBean<AppData>> call=manager.getAppActionsApi().updateHistoryProductInfoStatus(body);
		// When the API returns no call, nothing is sent and no callback runs.
		if(call != null){
			call.enqueue(new Callback<AppBean<AppData>>()
			{

				@Override
				public void onResponse(Call<AppBean<AppData>> call,
						Response<AppBean<AppData>> response)
				{
					if(iHistoryView == null){
						return ;
					}
					// Checks run in order: HTTP failure, then an empty body, then retCode, and
					// only "0000" counts as success.
					if(!response.isSuccessful()){
						iHistoryView.onNetworkError("网络错误");
						return ;
					}
					AppBean<AppData> appBean = response.body();
					if(appBean == null){
						iHistoryView.onNetworkError("服务返回为空");
						return ;
					}
					
					if("0000".equals(appBean.retCode)){//成功
						LogUtils.e(TAG, "excuteAddUpdateHistoryType() retMsg="+appBean.retMsg);
						// historyStatus and position are final parameters captured by this
						// callback, so the view learns which row to update.
						iHistoryView.onAddUpdateHistoryTypeOK(historyStatus,position);
					}else{//返回错误
						iHistoryView.onNetworkError(appBean.retMsg);
						LogUtils.e(TAG, "excuteAddUpdateHistoryType() retMsg="+appBean.retMsg);
						LogUtils.e(TAG, "excuteAddUpdateHistoryType()  retCode="+appBean.retCode);
					}
				}

				@Override
				public void onFailure(Call<AppBean<AppData>> call, Throwable t)
				{
					if(iHistoryView == null){
						return ;
					}
					iHistoryView.onNetworkError("网络错误");
				}
			});
		}
	}
	
	private void excuteGetHistoryList(int historyType ,int startPage , int targetUserId){
		LogUtils.e(TAG, "excuteGetHistoryList() historyType="+historyType
				+" targetUserId="+targetUserId);
				
			OKHttpManager manager = OKHttpManager.getInstance();
			JSONObject param = manager.buildRequstParamJson();
			try{
				 param.put("id", targetUserId);
				 param.put("historyType", historyType);
				 // pageIndex is an item offset, not a page number; startPage 2 with a page size of
				 // 10 sends pageIndex 20.
				 param.put("pageIndex", startPage*10);
				 param.put("pageSize",  10);
			}catch (JSONException e){
				e.printStackTrace();
			}
			JSONObject reqparams = RequRespUtil.encryptReqJson(param);
			RequestBody body = manager.buildRequestFormBody(reqparams.toString());
			Call<AppBean<AppData>> call = null;
			// Every type other than 3 goes to the general history endpoint, and both endpoints get
			// the same body.
			if(historyType != 3){
				 call = manager.getAppActionsApi().queryMyHistoryInfoList(body);
			}else{// 类型3查询用户点赞过的作品
				 call = manager.getAppActionsApi().getPaisedProductByUserId(body);
			}
			if(call != null){
				// This presenter is the callback, so the reply arrives in onResponse below.
				call.enqueue(this);
			}
	}
	
	
	@Override
	public void onResponse(Call<AppBean<AppData>> call,
			Response<AppBean<AppData>> response)
	{
		// The flag is cleared before the null-view check, so it is released even when no view is
		// attached.
		mIsGettingData = false;
		if(iHistoryView == null){
			return ;
		}
		if(!response.isSuccessful()){
			iHistoryView.onNetworkError("网络错误");
			return ;
		}
		AppBean<AppData> appBean = response.body();
		if(appBean == null){
			iHistoryView.onNetworkError("服务返回为空");
			return ;
		}
		
		if("0000".equals(appBean.retCode)){//成功
			// If retCode succeeds but data is null, the view gets no callback at all.
			if(appBean.data != null){
				// Decodes the response payload; the list is read from its "historyProductList"
				// field and parsed by Gson, with a TypeToken so the element type is kept.
				AppDataDe appData = RequRespUtil.excuteRepsAppBean(appBean.data, false);
				LogUtils.e(TAG, "data content ="+appData.app_service_resp_de);
				String repsContent = appData.app_service_resp_de;
				// historyProductList
				repsContent = JsonParserManager.getContentFromJson(repsContent ,"historyProductList");
				Gson gson = new Gson();
				List<ProductUserHistoryInfo> historyList = gson.fromJson(
						repsContent, new TypeToken<List<ProductUserHistoryInfo>>()
						{
						}.getType());
				iHistoryView.onGetResultSuccess(historyList , mPageNum);
			}
		}else{//返回错误
			iHistoryView.onNetworkError(appBean.retMsg);
			LogUtils.d(TAG, "retMsg="+appBean.retMsg);
			LogUtils.d(TAG, "retCode="+appBean.retCode);
		}
	}
	@Override
	public void onFailure(Call<AppBean<AppData>> call, Throwable t)
	{
		LogUtils.d(TAG, "onFailure t="+t.toString());
		mIsGettingData = false;
		if(iHistoryView == null){
			return;
		}
		iHistoryView.onNetworkError("网络错误");
	}
}
