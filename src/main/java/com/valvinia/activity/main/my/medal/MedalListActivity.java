/*
 * Shows one user's medals in a three-column grid under a header with the user's avatar, name and
 * medal summary. onCreate reads the user id and the medal to highlight, wires the adapter,
 * pull-to-refresh and item clicks, then requests the user info and the first page.
 * getMedalInfoList posts an encrypted paged request. Its callback stops the refresh spinner, fills
 * the adapter and advances mLoadingPageNum, which the load-more listener reads for the next page.
 * Tapping a medal loads its product and opens the player. The share button snapshots the header
 * view and shares it with the user id.
 */
package com.valvinia.activity.main.my.medal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.MedalInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.MedalConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.ProductController;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.BitmapUtil;
import com.valvinia.util.share.ShareUtils;
import com.valvinia.views.AvatarImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedalListActivity extends BaseProxyActivity implements View.OnClickListener{

    private RecyclerView     mRecyclerView;
    private MedalAdapter     mQuickAdapter;

    private int              mUserId;
    private int              mMedalId;
    /**
     * Page the next load-more request asks for. getMedalInfoList sets it to the requested page,
     * and the success callback adds one.
     */
    private int              mLoadingPageNum;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Root view drawn to a bitmap when the share button is pressed.
     */
    public View mAllView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_recycler_head);

        ((TextView)findViewById(R.id.tv_title)).setText("奖牌屋");
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        mAllView = findViewById(R.id.rl_all);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerGrid(mRecyclerView, getActivity(), 3);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // A refresh always reloads from page 0, which also resets mLoadingPageNum.
                getMedalInfoList(0);
            }
        });

        mUserId = ProxyActivityManager.getInstance().getIntentCode(getActivity());
        mMedalId = ProxyActivityManager.getInstance().getIntentCode2(getActivity());
        mQuickAdapter = new MedalAdapter();
        // Set before any data arrives, so the highlighted medal is already known when cells are
        // first bound.
        mQuickAdapter.setMedalId(mMedalId);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MedalInfo medalInfo = mQuickAdapter.getItem(position);
                // Medals without a positive product id have nothing to open, so the click is
                // ignored.
                if(medalInfo != null && medalInfo.getMedalProductId() > 0){
                    ProductController.getInstance().getProductById(medalInfo.getMedalProductId(), new ProductController.ProductInfoGetListener() {
                        @Override
                        public void onGetProductSuccess(ProductUserInfo productBean) {
                            if(productBean != null){
                                PlayPoemActivity.startActivity(getActivity(),productBean);
                            }
                        }

                        @Override
                        public void onGetProductError(String errorMessage) {
                            ToastUtil.show(errorMessage);
                        }
                    });
                }
            }
        });

        // Shows the spinner for the first load started at the end of onCreate. Both network
        // callbacks and the offline check turn it off.
        mRefreshLayout.setRefreshing(true);
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMedalInfoList(mLoadingPageNum);
            }
        },mRecyclerView);

        // Fills the header with the avatar, the name and a text built from the medal count and a
        // title derived from the user's medal type.
        UserNetController.getInstance().excuteGetUserInfoById(mUserId, new UserNetController.UserNetListener() {
            @Override
            public void onGetUserInfoSuccess(UserInfo user, int num) {
                ((AvatarImageView)findViewById(R.id.iv_img)).setImageUrlAddV(user);
                ((TextView)findViewById(R.id.tv_user_name)).setText(user.getUserName());
                String title = MedalConstants.getUserTitleByType(user.getUserMedalType());

                ((TextView)findViewById(R.id.tv_user_introduce)).setText("奖牌共计"+user.getUserMedalNum()+ "枚" + " · " +title);
            }

            @Override
            public void onGetUserInfoError(String error) {

            }
        });

        getMedalInfoList(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_add:

                // The view tree under rl_all is drawn at tap time, so the shared image matches
                // what is on screen.
                Bitmap bitmap = BitmapUtil.getViewBitmap(mAllView);
                ShareUtils.getInstance().shareToWXMiniProgramMedal(bitmap,mUserId);
                break;
        }
    }

    private void getMedalInfoList(final int pageIndex){
        // Recorded before the network check, so even an offline attempt changes the page that
        // load-more will ask for next.
        mLoadingPageNum = pageIndex;
        if(!PhoneManager.getInstance().checkNetworkEnable()){
            ToastUtil.showNetError();
            mRefreshLayout.setRefreshing(false);
            return ;
        }

        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("userIdTarget",mUserId);
            // The server receives an item offset rather than a page number: page 2 sends 20 with
            // pageSize 10, asking for items 20 to 29.
            paramJson.put("pageIndex",pageIndex * 10);
            paramJson.put("pageSize",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parameters are encrypted into a new JSON object, whose text becomes the form body.
        JSONObject dataJson = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getMedalListByUserId(
                okHttpManager.buildRequestFormBody(dataJson.toString()));
        if(call != null){
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        // A load-more failure is only reported for later pages. A failed first
                        // page leaves the list as it was, with the spinner already off.
                        if (pageIndex > 0) mQuickAdapter.loadMoreFail();
                        return;
                    }
                    AppBean<AppData> data = response.body();
                    if (data == null) {
                        if (pageIndex > 0) mQuickAdapter.loadMoreFail();
                        return;
                    }
                    // Only a retCode of "0000" with non-null data is parsed. The items are read
                    // under "medalList" from the app_service_resp_de field of the processed
                    // response.
                    if("0000".equals(data.retCode) && data.data != null){
                        List<MedalInfo> list = FastJsonHelper.parserJsonToList(
                                RequRespUtil.excuteRepsAppBean(data.data,true).app_service_resp_de,
                                MedalInfo.class,"medalList");

                        // The list and the page index go to RecyclerViewUtil.setAdapterData. After
                        // page 2 succeeds, mLoadingPageNum becomes 3, so the next load-more sends
                        // offset 30.
                        RecyclerViewUtil.setAdapterData(list,pageIndex,mQuickAdapter);
                        mLoadingPageNum ++;
                    } else if (pageIndex > 0) {
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    // A network failure ends the spinner and marks load-more as failed, the same
                    // as an unsuccessful response.
                    mRefreshLayout.setRefreshing(false);
                    if (pageIndex > 0) mQuickAdapter.loadMoreFail();
                }
            });
        }
    }
}
