/*
 * Shows one page-by-page list of keyword search results inside SearchActivity. initView creates
 * the presenter and adapter, wires the click, long-click and load-more listeners, and reads the
 * keyword and type from the arguments. onLazyLoad and executeKeyWord restart at page 0, and
 * load-more moves to the next page. Each path goes through doKeyWordSearch, which asks the
 * presenter for 10 items. The presenter answers through onGetResultSuccess, which replaces or
 * appends rows, or through onNetworkError. mCurrentPageNum is shared between the request side and
 * these callbacks, so it decides whether a result replaces the list or is appended.
 */
package com.valvinia.activity.search.gloable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.ProxyActivityManager;
import com.valvinia.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.valvinia.activity.main.my.review.manager.BlackAccountActivity;
import com.valvinia.activity.main.my.review.product.ReviewProductDetailActivity;
import com.valvinia.activity.search.gloable.presenter.ISearchPresenter;
import com.valvinia.activity.search.gloable.presenter.ISearchView;
import com.valvinia.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.constant.SearchConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.util.PersistTool;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜素Fragment
 */
public class SearchFragment extends BaseFragment implements ISearchView {
    /**
     * Set by SearchFragment_ViewBinding and set again in initView through findViewById, so the
     * field is filled whichever runs.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    // 参数
    public static final String PARAM_KEY_WORD = "PARAM_KEY_WORD";
    /**
     * Bundle key for the int that is passed to the presenter as the search type; Bundle.getInt
     * gives 0 when it is absent.
     */
    public static final String PARAM_KEY_TYPES = "PARAM_KEY_TYPES";
    /**
     * Last keyword sent to the presenter; load-more reuses it for the next page.
     */
    private String mKeyWord;
    private int mTypes;

    /**
     * Created in initView; until then doKeyWordSearch returns without sending anything.
     */
    private ISearchPresenter mSearchPresenter;
    private SearchQuickAdapter mSearchQuickAdapter;

    /**
     * Zero-based page index sent with each request; load-more raises it before asking, and a
     * network error lowers it again.
     */
    private int mCurrentPageNum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    public void onLazyLoad() {
        mCurrentPageNum = 0;
        FragmentActivity activity = this.getActivity();
        // The keyword comes from the hosting SearchActivity and replaces any keyword from the
        // arguments; under another host no search starts here.
        if (activity != null && activity instanceof SearchActivity) {
            SearchActivity searchActivity = (SearchActivity)activity;
            mKeyWord = searchActivity.getKeyWord();
            doKeyWordSearch(mKeyWord);
        }
    }

    @Override
    public void initView(View view) {
        // The presenter reports back to this fragment through the ISearchView callbacks below.
        mSearchPresenter = new SearchInfoPresenterCompl(this);
        List<SearchInfo> searchInfoList = new ArrayList<>();
        mSearchQuickAdapter = new SearchQuickAdapter(getActivity(), searchInfoList);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mSearchQuickAdapter);
        mSearchQuickAdapter.setEnableLoadMore(true);

        mSearchQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions come from the adapter; a null item or view means there is nothing to
                // select.
                SearchInfo searchInfo  = mSearchQuickAdapter.getItem(position);
                if (searchInfo != null && view != null) {
                    FragmentActivity activity = SearchFragment.this.getActivity();
                    // Selection is handed to the host activity, which decides what to open.
                    if (activity != null && activity instanceof SearchActivity) {
                        ((SearchActivity)activity).selectOneSearchInfo(searchInfo);
                    }
                }
            }
        });

        mSearchQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                SearchInfo searchInfo  = mSearchQuickAdapter.getItem(position);
                // Long press acts only for app managers and opens the review screen for the
                // result's type; the event is consumed (true) in every case.
                if (searchInfo != null && view != null && AppAcountCache.isAppManager()) {
                    if (searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_ARTICLE) {
                        if (searchInfo != null) {
                            ReviewArticleDetailActivity.startActivity(getActivity(), searchInfo.getArticleInfo());
                        }
                    } else if (searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_USER) {
                        // The user is handed to BlackAccountActivity as JSON persisted under
                        // "userInfo", so it must be saved before the activity starts.
                        String userInfoJson = FastJsonHelper.parserObjectToJson(searchInfo.getUserInfo());
                        PersistTool.saveString("userInfo", userInfoJson);
                        ProxyActivityManager.getInstance().startActivity(getActivity(), BlackAccountActivity.class);
                    } else if (searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_PRODUCT) {
                        ReviewProductDetailActivity.startActivity(getActivity(), searchInfo.getProductUserInfo());
                    } else if (searchInfo.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_TOPIC) {
                        searchInfo.getTopicInfo();
                    }
                }

                return true;
            }
        });

        mSearchQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 开始下一页请求
                mCurrentPageNum++;
                // Uses the stored keyword, because the load-more listener carries none.
                doKeyWordSearch(mKeyWord);
            }
        }, mRecyclerView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mKeyWord = bundle.getString(PARAM_KEY_WORD);
            mTypes = bundle.getInt(PARAM_KEY_TYPES);
        }
    }

    /**
     * Entry point for a new search from the host; page 0 makes onGetResultSuccess replace the list
     * instead of appending.
     */
    public void executeKeyWord(String keyWord) {
        mCurrentPageNum = 0;
        doKeyWordSearch(keyWord);
    }

    private void doKeyWordSearch(String keyWord) {
        // An empty keyword or a missing presenter sends no request and leaves the page counter
        // unchanged.
        if (TextUtils.isEmpty(keyWord) || mSearchPresenter == null) {
            return;
        }
        mKeyWord = keyWord;
        ToastUtil.show("搜索中，请稍后");
        // Page size 10 must match the size check in onGetResultSuccess.
        mSearchPresenter.doGetSearchInfoList(mKeyWord, mCurrentPageNum, 10, mTypes);
    }

    @Override
    public void onGetResultSuccess(List<SearchInfo> result, int pageNum) {
        if (result != null && result.size() > 0) {
            // Decided by mCurrentPageNum, not the pageNum argument. Example: page 0 with 10 items
            // replaces the list and keeps load-more open; page 2 with 4 items appends and ends
            // load-more.
            if (mCurrentPageNum == 0) {
                mSearchQuickAdapter.replaceData(result);
            } else {
                mSearchQuickAdapter.addData(result);
            }
            if (result.size() < 10) { // page_size = 10
                mSearchQuickAdapter.loadMoreEnd();
            } else {
                mSearchQuickAdapter.loadMoreComplete();
            }
        } else {
            // An empty first page clears old rows and shows the no-data view; an empty later page
            // only stops load-more.
            if (mCurrentPageNum == 0) {
                List<SearchInfo> dataList = mSearchQuickAdapter.getData();
                if (dataList != null) {
                    dataList.clear();
                    mSearchQuickAdapter.notifyDataSetChanged();
                }
                mSearchQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
                mSearchQuickAdapter.loadMoreComplete();
            } else {
                mSearchQuickAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void onNetworkError(String msg) {
        ToastUtil.show(msg);
        // Rolls back only while paging. Example: a failure on page 3 resets the counter to 2, so
        // the next load-more increments it and asks for page 3 again. A failure on page 0 only
        // shows the toast.
        if (mCurrentPageNum > 0) {
            mCurrentPageNum--;
            mSearchQuickAdapter.loadMoreFail();
        }
    }
}
