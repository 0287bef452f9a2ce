/*
 * Shows one channel's list of oral recordings with pull-to-refresh and load-more paging. initView
 * reads the channel type from the arguments and wires the list adapter; onLazyLoad and a
 * pull-to-refresh both reset mCurrentPageIndex to 0 and call getOralInfoList, and scrolling to the
 * end calls it again for the next page. getOralInfoList builds the request JSON, encrypts it with
 * RequRespUtil, sends it through the Retrofit API and, on a good reply, decodes the payload,
 * parses its "oralList" array into OralInfo rows and hands them to RecyclerViewUtil with the page
 * index, which advances only after a page arrives.
 */
package com.valvinia.activity.oral;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.constant.SampleConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OralFragment extends BaseFragment {

    private static final String TAG = "TaobaoFragment";
    public static final String PARAM_CHANNEL_TPYE = "PARAM_CHANNEL_TPYE"; //频道类型
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE"; //频道code
    public static final String PARAM_CHANNEL_TITLE = "PARAM_CHANNEL_TITLE"; //频道title

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private int mChannelTpye; //频道类型
    private String mChannelWord; //频道title
    private OralQuickAdapter mQuickAdapter;
    private int mCurrentPageIndex; //当前页码
    private int mChannelCode = 0;//频道code,可由此判断具体的频道

    @Override
    public int getLayoutId() {
        return R.layout.fragment_taobao;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = mMainView.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = mMainView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Resetting the page first makes the request ask for row offset 0 and lets
                // setAdapterData receive page 0.
                mCurrentPageIndex = 0;
                // isLoadMore is false here, so a failed refresh only stops the spinner and never
                // marks the load-more footer as failed.
                getOralInfoList(false, false);
            }
        });
        // Without arguments the type stays 0 and requests send oralSampleType 0; getInt also
        // returns 0 for a missing key.
        if (getArguments() != null) { //获取进入的频道数据
            mChannelTpye = getArguments().getInt(PARAM_CHANNEL_TPYE);
            mChannelWord = getArguments().getString(PARAM_CHANNEL_TITLE);
        }
        List<OralInfo> footInfoList = new ArrayList<>();
        // The adapter starts empty; rows arrive only through setAdapterData in the response
        // callback, and the empty view set at the end shows until then.
        mQuickAdapter = new OralQuickAdapter(getActivity(), footInfoList);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.layout_big_title:
                        OralInfo news = mQuickAdapter.getItem(position);
                        break;
                }
            }
        });

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, and the check skips that
                // case.
                OralInfo oralInfo = mQuickAdapter.getItem(position);
                if (oralInfo != null) {
                    OralPlayActivity.startActivity(getActivity(), oralInfo);
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                OralInfo oralInfo = mQuickAdapter.getItem(position);
                return true;
            }
        });

        // Fires when the list is scrolled to its end; it requests the page at the current index
        // without resetting it.
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getOralInfoList(true, false);
            }
        }, mRecyclerView);

        mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
    }

    @Override
    public void onLazyLoad() {
        // Passing isLoadMore true means a failed first load calls loadMoreFail, the same as a
        // failed next page.
        mCurrentPageIndex = 0;
        getOralInfoList(true, false);
    }

    private boolean mIsLoadMore = false;

    /**
     * pageIndex is sent as a row offset: page index 2 gives 2 * 20 = 40, a row offset of 40 with
     * 20 rows per page.
     */
    private void getOralInfoList(final boolean isLoadMore, boolean isGetSift) {
        mIsLoadMore = isLoadMore;
        final OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject paramJson = okHttpManager.buildRequstParamJson();
        try {
            paramJson.put("oralSampleType", mChannelTpye);
            paramJson.put("sampleStatus", SampleConstants.SampleStatus.SAMPLE_STATUS_NORMAL);
            paramJson.put("pageIndex", mCurrentPageIndex * 20); //表示请求第几行
            paramJson.put("pageSize", 20); //每页数据量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole parameter object is encrypted and its string form becomes the form body of the
        // call.
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(paramJson);


        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().getOralListByType(okHttpManager.buildRequestFormBody(encryptReqJson.toString()));
        if (call != null) {
            call.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // The spinner is stopped before any check, so it also stops for HTTP errors
                    // and error codes.
                    mRefreshLayout.setRefreshing(false);
                    if (!response.isSuccessful()) {
                        return;
                    }
                    AppBean bean = response.body();
                    // A page counts only with retCode "0000" and a non-null data field; otherwise
                    // a load-more request marks the footer as failed so the user can retry.
                    if ("0000".equals(bean.retCode) && bean.data != null) {
                        //封装数据；
                        AppData appData = (AppData) bean.data;
                        AppDataDe unathData = RequRespUtil.excuteRepsAppBean(appData, false);
                        List<OralInfo> oralInfoList = FastJsonHelper.parserJsonToList(unathData.app_service_resp_de, OralInfo.class, "oralList");

                        // setAdapterData gets the index before it is incremented, and the
                        // increment happens only here, so a failed request leaves the index
                        // unchanged and the next attempt asks for the same rows.
                        RecyclerViewUtil.setAdapterData(oralInfoList, OralFragment.this.mCurrentPageIndex, mQuickAdapter);
                        OralFragment.this.mCurrentPageIndex++;
                    } else if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable throwable) {
                    // A network failure mirrors the error branch above: stop the spinner and, for
                    // load-more, mark the footer as failed.
                    mRefreshLayout.setRefreshing(false);
                    if (isLoadMore) {
                        mQuickAdapter.loadMoreFail();
                    }
                }
            });
        }
    }

}
