/*
 * Shows a sample's user records in a paged list with pull-to-refresh and load-more, and opens a
 * play screen for a tapped item. initView reads the SampleInfo and PARAM_IS_NEW_RANK from the
 * arguments, builds the presenter and adapter, and wires refresh and load-more to excuteGetData;
 * onLazyLoad starts the first fetch. The presenter answers through onGetResultSuccess or
 * onNetworkError, and mCurrentPageNum counts successful pages, starting at 0.
 */
package com.valvinia.activity.oral.sampleoral;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.sampleoral.presenter.ISampleOralPresenter;
import com.valvinia.activity.oral.sampleoral.presenter.ISampleOralPresenterCompl;
import com.valvinia.activity.oral.sampleoral.presenter.ISampleOralView;
import com.valvinia.bean.OralUserInfo;
import com.valvinia.bean.SampleInfo;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.luck.picture.lib.decoration.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SampleOralFragment extends BaseFragment implements ISampleOralView {
    public static final String PARAM_IS_NEW_RANK = "PARAM_IS_NEW_RANK";

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private SampleOralQuickAdapter mQuickAdapter;
    private SampleInfo mSampleInfo;
    private ISampleOralPresenter mSampleOralPresenter;
    private int mCurrentPageNum;
    private boolean mIsProductRank;

    @Override
    public void onGetResultSuccess(List<OralUserInfo> userSignRecords, int pageNum) {
        // Each success stops the refresh spinner, hands the list and its page number to the
        // adapter, then advances mCurrentPageNum; e.g. a refresh fetches page 0, after which the
        // next load-more asks for page 1.
        mRefreshLayout.setRefreshing(false);
        RecyclerViewUtil.setAdapterData(userSignRecords, pageNum, mQuickAdapter);
        mCurrentPageNum++;
    }

    @Override
    public void onNetworkError(String error) {
        // A failed fetch leaves mCurrentPageNum unchanged, so the next refresh or load-more
        // retries the same page.
        ToastUtil.show(error);
        mRefreshLayout.setRefreshing(false);
        mQuickAdapter.loadMoreFail();
    }
    @Override
    public void initView(View fragmentRootView) {
        // Without arguments mSampleInfo stays null and mIsProductRank false; excuteGetData reads
        // mSampleInfo directly, so the fragment is meant to be created by
        // SampleOralActivity.getFragments.
        Bundle currentArguments = getArguments();
        if (currentArguments != null) {
            mSampleInfo = currentArguments.getParcelable("sampleInfo");
            mIsProductRank = currentArguments.getBoolean(PARAM_IS_NEW_RANK);
        }

        mRefreshLayout = fragmentRootView.findViewById(R.id.swipeLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at page 0.
                mCurrentPageNum = 0;
                excuteGetData();
            }
        });
        mSampleOralPresenter = new ISampleOralPresenterCompl(this);
        List<OralUserInfo> dataList = new ArrayList<>();

        mQuickAdapter = new SampleOralQuickAdapter(getActivity(), dataList);
        // The adapter gets the flag unchanged, while excuteGetData sends its negation to the
        // presenter.
        mQuickAdapter.setIsProductRank(mIsProductRank);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts the tapped item to OralInfo, and only a non-null item opens
                // OralPlayActivity.
                OralInfo playRecord = (OralInfo) mQuickAdapter.getItem(position);
                if (playRecord != null) {
                    OralPlayActivity.startActivity(getActivity(),playRecord);
                }
            }
        });
        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes long presses, so nothing else handles them.
                return true;
            }
        });
        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips the request while the presenter reports one in flight, so load-more firing
                // twice during a scroll does not fetch the same page twice.
                if (mSampleOralPresenter.isGettingData()) {
                    return;
                }
                excuteGetData();
            }
        }, mRecyclerView);
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onLazyLoad() {
        excuteGetData();
    }

    private void excuteGetData() {
        // When offline the load-more footer is marked failed so the user can retry, and
        // mCurrentPageNum is not changed.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            int sampleId = mSampleInfo.getSampleId();
            // The third argument is the inverse of PARAM_IS_NEW_RANK: the first tab (flag true)
            // passes false, the second passes true.
            mSampleOralPresenter.doGetOralInfoList(sampleId,mCurrentPageNum,!mIsProductRank);
        } else {
            ToastUtil.showNetError();
            mQuickAdapter.loadMoreFail();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list_refresh;
    }
}
