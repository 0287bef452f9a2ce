/*
 * Shows a paged, scrollable list of product entries for one article, optionally as a ranking.
 * initView reads the arguments, creates the presenter and the adapter, and wires the click,
 * long-press and load-more listeners. onLazyLoad asks for the first page, and each later page is
 * asked for when the list scrolls to its end. The presenter answers through onGetResultSuccess or
 * onNetworkError, which update the adapter's list and load-more state. mCurrentPageNum carries the
 * next page number from one request to the next.
 */
package com.valvinia.activity.play.articleproduct;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.play.articleproduct.presenter.ArticleProductPresenterCompl;
import com.valvinia.activity.play.articleproduct.presenter.IArticleProductPresenter;
import com.valvinia.activity.play.articleproduct.presenter.IArticleProductView;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ArticleProductFragment extends BaseFragment implements IArticleProductView {
    /**
     * Argument key for the ranking flag; the article id is read under the separate key
     * "articleId".
     */
    public static final String PARAM_IS_NEW_RANK = "PARAM_IS_NEW_RANK";
    private IArticleProductPresenter mArticleProductPresenter;
    private ArticleProductQuickAdapter mQuickAdapter;
    private int mArticleId;
    private boolean mIsProductRank;
    /**
     * Next page to request; it starts at 0 and is set to the answered page plus one after every
     * successful reply.
     */
    private int mCurrentPageNum;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void initView(View view) {

        Bundle bundle = getArguments();
        // Without arguments the article id stays 0 and ranking mode stays off.
        if (bundle != null) {
            mArticleId = bundle.getInt("articleId");
            mIsProductRank = bundle.getBoolean(PARAM_IS_NEW_RANK);
        }

        // Built before the listeners below, because the load-more listener calls into it.
        mArticleProductPresenter = new ArticleProductPresenterCompl(this);

        List<ProductUserInfo> list = new ArrayList<>();
        mQuickAdapter = new ArticleProductQuickAdapter(getActivity(), list);
        //如果是为排行榜页面,则显示序号
        mQuickAdapter.setIsProductRank(mIsProductRank);
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the adapter's whole current list and the tapped index; the cast requires
                // that list to be an ArrayList.
                PlayPoemActivity.startActivity(getActivity(), (ArrayList<ProductUserInfo>) adapter.getData(), position);
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips the request while one is still in flight, so one page is not fetched
                // twice.
                if (!mArticleProductPresenter.isGettingData()) {
                    excuteGetData();
                }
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

    /**
     * 执行获取数据
     */
    private void excuteGetData() {
        // 获取数据

        if (PhoneManager.getInstance().checkNetworkEnable()) {
            // The third argument is the ranking flag inverted.
            mArticleProductPresenter.doGetProductInfoList(mArticleId, mCurrentPageNum, !mIsProductRank);
        } else {

            ToastUtil.showNetError();
        }
    }

    @Override
    public void onGetArticleSuccess(ArticleInfo info) {

    }

    @Override
    public void onGetResultSuccess(List<ProductUserInfo> resultList, int pageNum) {

        if (resultList != null && resultList.size() > 0) {
            // Page 0 replaces whatever is shown, so a fresh load does not duplicate old rows;
            // later pages append.
            if (pageNum == 0) {
                mQuickAdapter.replaceData(resultList);
            } else {
                mQuickAdapter.addData(resultList);
            }

            // A page with fewer than 10 entries is taken as the last: 7 entries stop further
            // load-more calls, while 10 entries allow another request.
            if (resultList.size() < 10) {
                mQuickAdapter.loadMoreEnd();
            } else {
                mQuickAdapter.loadMoreComplete();
            }


        } else {
            // An empty first page shows the no-data layout; an empty later page just ends paging.
            if (pageNum == 0) {
                mQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                mQuickAdapter.loadMoreComplete();
            } else {
                mQuickAdapter.loadMoreEnd();
            }
        }

        // Uses the page number echoed by the callback rather than the field, so the next request
        // follows the page actually answered.
        mCurrentPageNum = pageNum + 1;
    }

    @Override
    public void onNetworkError(String errorStr) {
        ToastUtil.show(errorStr);
        // Marks load-more as failed so it can be retried; the page number is unchanged, so a retry
        // asks for the same page again.
        mQuickAdapter.loadMoreFail();
    }
}
