/*
 * Shows a paged list of comment history for one user, defaulting to the logged-in account, and
 * lets rows open the player, be handed back to a share picker, or be deleted. The fragment asks
 * the presenter for pages and receives them through the view callbacks, which replace or append
 * rows and drive the adapter's load-more state. A long press stores the row item in the row view's
 * tag and its position in the shared popup singleton. The popup's action callback reads both back,
 * so a confirmed delete goes through the presenter and ends in removal of that position.
 */
package com.valvinia.activity.main.my.comment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.chat.chat.activity.toshare.ProductToShareActivity;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.main.my.comment.presenter.HistoryCommentPresenterCompl;
import com.valvinia.activity.main.my.comment.presenter.IHistoryCommentPresenter;
import com.valvinia.activity.main.my.comment.presenter.IHistoryCommentView;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductCommentUserInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

public class HistoryCommentFragment extends BaseFragment implements IHistoryCommentView, HomePopWindow.HomePopWindowListener {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private HistoryCommentMultipleQuickAdapter mHistoryAdapter;

    private IHistoryCommentPresenter mHistoryPresenter;
    /**
     * Page number sent on the next request; pull-to-refresh resets it to 0 and each successful
     * result sets it to refreshType + 1.
     */
    private int mCurrentPageNum = 0;

    /**
     * Whose history is shown; arguments may replace it, and it must equal the logged-in id for the
     * long-press menu to appear.
     */
    private int userId = AppAcountCache.getLoginUserId();
    /**
     * True when the list is opened to pick a product to share rather than to browse.
     */
    private boolean mIsForShare;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_background_music;
    }

    @Override
    public void initView(View view) {
        // Without arguments the fragment shows the logged-in user's history in browse mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getInt("id", AppAcountCache.getLoginUserId());
            mIsForShare = bundle.getBoolean("PARAM_IS_FOR_SHARE", false);//是否是分享功能
        }
        mHistoryPresenter = new HistoryCommentPresenterCompl(this);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);

        List<ProductCommentUserInfo> historyCommentBeanList = new ArrayList<>();

        mHistoryAdapter = new HistoryCommentMultipleQuickAdapter(getActivity(), historyCommentBeanList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setEnableLoadMore(true);

        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductCommentUserInfo productUserInfo = mHistoryAdapter.getItem(position);
                // In share mode a tap hands the product back to the hosting share activity, and
                // does nothing if the host is any other activity.
                if (productUserInfo != null && view != null) {
                    if (!mIsForShare) {
                        PlayPoemActivity.startActivity(getActivity(), productUserInfo);
                    } else {//是分享过来的，那么返回
                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof ProductToShareActivity) {
                            ((ProductToShareActivity) activity).setProductInfoResultFinish(productUserInfo.getProductId(), productUserInfo);
                        }
                    }
                }
            }
        });

        mHistoryAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Another user's list consumes the long press by returning true, without showing a
                // menu.
                if (userId != AppAcountCache.getLoginUserId()) {//非自己的中心
                    return true;
                }
                ProductCommentUserInfo productCommentUserInfo = mHistoryAdapter.getItem(position);
                if (productCommentUserInfo != null) {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        // The tag and the saved position are what onEditItemClick reads later, so
                        // they are set before the popup opens; the screen coordinates come from
                        // the host activity.
                        view.setTag(productCommentUserInfo);
                        HomePopWindow.getInstance().setListViewPostion(position);
                        HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_HISTORY, view, (int) mainActivity.getRawX(), (int) mainActivity.getRawY(), HistoryCommentFragment.this);
                    }
                }
                return true;
            }
        });

        mHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page held in mCurrentPageNum, which the previous result advanced.
                mHistoryPresenter.doGetHistoryCommentList(userId, mCurrentPageNum);
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentPageNum = 0;
                mHistoryPresenter.doGetHistoryCommentList(userId,mCurrentPageNum);
                // The spinner stops and the success toast shows 2000 ms after the request,
                // whatever the response; an earlier result already stops the spinner in
                // onGetResultSuccess.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.show("刷新成功");

                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // First fetch, sent with the current page, which is 0 unless a result has already arrived.
        mHistoryPresenter.doGetHistoryCommentList(userId, mCurrentPageNum);
    }


    @Override
    public void onGetResultSuccess(List<ProductCommentUserInfo> list, int refreshType) {
        mSwipeRefreshLayout.setRefreshing(false);

        for (ProductCommentUserInfo productCommentUserInfo : list != null ? list : new ArrayList<ProductCommentUserInfo>()) {
            LogUtils.e(TAG, "ss getProductFontId=" + productCommentUserInfo.getProductFontId() + " getCommentContent=" + productCommentUserInfo.getCommentContent());
        }

        // An empty page clears the rows on a refresh and ends load-more, and the page counter
        // below still advances.
        if (list != null && list.size() > 0) {
            // refreshType 0 replaces all rows and any other value appends; a page of 20 or more
            // keeps load-more open, a shorter one ends it. Example: refreshType 2 with 7 items
            // appends them, ends load-more and sets the page to 3.
            if (refreshType == 0) {
                mHistoryAdapter.replaceData(list);
            } else {
                mHistoryAdapter.addData(list);
            }
            if (list.size() >= 20) {
                mHistoryAdapter.loadMoreComplete();
            } else {
                mHistoryAdapter.loadMoreEnd();
            }
        } else {
            if (refreshType == 0) {
                mHistoryAdapter.replaceData(new ArrayList<ProductCommentUserInfo>());
            }
            mHistoryAdapter.loadMoreEnd();
        }
        mCurrentPageNum = refreshType + 1;
    }

    @Override
    public void onAddUpdateHistoryTypeOK(int actionType, int position) {
        if (actionType == 2) {//删除
            // The row is removed only when the returned position is still inside the list, so a
            // stale position is ignored; the toast shows either way.
            if (mHistoryAdapter != null && mHistoryAdapter.getItemCount() > position) {
                mHistoryAdapter.remove(position);
            }
            ToastUtil.show("删除成功");
        }
    }

    @Override
    public void onNetworkError(String errorMsg) {
        ToastUtil.show(errorMsg);
        // Load-more is marked failed only while a load-more request is running, so a failed
        // refresh or first load leaves the footer alone.
        if (mHistoryAdapter.isLoading()) {
            mHistoryAdapter.loadMoreFail();
        }
    }


    @Override
    public void onEditItemClick(View view, int position, int actionType, String content) {
        // Relies on the row item stored as a tag by the long-press handler; any other tag, or
        // none, ignores the action.
        Object tag = HomePopWindow.getInstance().getParentView().getTag();
        if (tag != null && tag instanceof ProductCommentUserInfo) {
            ProductCommentUserInfo historyItem = (ProductCommentUserInfo) tag;
            if (actionType == HomePopData.ACTION_TO_OPEN_PLAY) {
                ArrayList<ProductUserInfo> productUserInfoList = new ArrayList<>();
                productUserInfoList.add(historyItem);
                PlayPoemActivity.startActivity(getActivity(), productUserInfoList, 0);
            } else if (actionType == HomePopData.ACTION_CHAT_COLLECTION_DELETE) {
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHistoryPresenter != null) {
                            // After confirmation the product's persisted shared flag is reset,
                            // then the presenter is asked for action 2, which
                            // onAddUpdateHistoryTypeOK treats as delete, at the position saved
                            // when the popup opened.
                            PersistTool.saveBoolean("is_shared" + historyItem.getProductId(), false);
                            mHistoryPresenter.doAddUpdateHistoryCommentStatus(historyItem.getCommentId(), 2, HomePopWindow.getInstance().getListviewPostion());
                        }
                    }
                });
            }
        }
    }
}
