/*
 * Lists users of one type, chosen by PARAM_FANS_USER_TYPE, in a paged RecyclerView with
 * swipe-to-refresh. onLazyLoad and swipe-refresh reset mCurrentPageNum to 0 and call
 * excuteGetUserInfosByType, and the adapter's load-more calls it with the current page. Each
 * request sends the type, an offset of page times 10 and a page size of 10. A "0000" response is
 * parsed from its fansList, handed to RecyclerViewUtil with the current page, and the page counter
 * then advances. Tapping a row opens that user's detail screen.
 */
package com.valvinia.activity.main.find.user;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.detail.UserDetailActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.UserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFragment extends BaseFragment {
    public static final String PARAM_FANS_USER_TYPE = "PARAM_FANS_USER_TYPE";
    /**
     * Read from the arguments in initView, 0 when the key is absent, and sent as fansUserType on
     * every request.
     */
    private int mFansUserType;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Filled in by UserFragment_ViewBinding, which looks up recycler_view as a required view and
     * assigns this field directly.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private UserQuickAdapter mUserAdapter;
    /**
     * Zero-based page count; the next request's offset is this times 10.
     */
    private int mCurrentPageNum = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_background_music;
    }

    @Override
    public void initView(View view) {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle, as UserFragmentActivity does.
        this.mFansUserType = getArguments().getInt(PARAM_FANS_USER_TYPE, 0);
        this.mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        this.mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        this.mUserAdapter = new UserQuickAdapter();
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.mRecyclerView.setAdapter(this.mUserAdapter);
        this.mUserAdapter.setEnableLoadMore(true);
        this.mUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                UserInfo userInfo = UserFragment.this.mUserAdapter.getItem(position);
                // getItem gives null for a position outside the data, so nothing opens in that
                // case.
                if (userInfo != null && view != null) {
                    UserDetailActivity.startActivity(UserFragment.this.getActivity(), userInfo.getUserName(), userInfo.getId());
                }
            }
        });
        this.mUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the follow button is registered as a child view by UserQuickAdapter; when
                // offline a network-error toast is shown, and online the tap does nothing.
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                } else {
                    ToastUtil.showNetError();
                }
            }
        });
        this.mUserAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Returning true consumes the long press, so it does not also count as a click.
                return true;
            }
        });
        this.mUserAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
                // Fetches the page at mCurrentPageNum, which the previous parsed response has
                // already advanced.
                UserFragment.this.excuteGetUserInfosByType();
            }
        }, this.mRecyclerView);
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                UserFragment.this.mCurrentPageNum = 0;
                UserFragment.this.excuteGetUserInfosByType();
            }
        });
    }

    /**
     * The first load happens here rather than in initView, starting from page 0.
     */
    public void onLazyLoad() {
        super.onLazyLoad();
        this.mCurrentPageNum = 0;
        excuteGetUserInfosByType();
    }


    public void excuteGetUserInfosByType() {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("fansUserType", this.mFansUserType);
            // Offset is page times page size, for example page 3 sends pageIndex 30 with pageSize
            // 10.
            paramJson.put("pageIndex", this.mCurrentPageNum * 10);
            paramJson.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // The spinner is stopped on every response, before the status is checked.
                if (UserFragment.this.mSwipeRefreshLayout != null) {
                    UserFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                }
                if (!response.isSuccessful()) {
                    LogUtils.e(UserFragment.this.TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean body = response.body();
                if (body == null) {
                    return;
                }
                if ("0000".equals(body.retCode) && body.data != null) {
                    AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean((AppData) body.data, false);
                    // The list is read from the fansList key of the response JSON.
                    List<UserInfo> userList = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, UserInfo.class, "fansList");
                    RecyclerViewUtil.setAdapterData(userList, UserFragment.this.mCurrentPageNum, UserFragment.this.mUserAdapter);
                    // Advances after every parsed response, even when userList is empty, so the
                    // next load-more moves on to the following offset.
                    UserFragment.this.mCurrentPageNum++;
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                if (UserFragment.this.mSwipeRefreshLayout != null) {
                    UserFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                }
                // Shows the throwable's text in a toast; the page counter is unchanged, so the
                // next request repeats the same page.
                ToastUtil.show("网络出错" + t.toString());
            }
        };
        JSONObject dataJson = RequRespUtil.encryptReqJson(paramJson);
        Call<AppBean<AppData>> call =  okHttpManager.getAppActionsApi().getUserInfosByTypes(okHttpManager.buildRequestFormBody(dataJson.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }
}
