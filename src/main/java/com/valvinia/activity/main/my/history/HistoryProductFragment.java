/*
 * Shows a user's product history list and lets the user page through it, refresh it, open an entry
 * or delete one. initView reads the history type, user id and share flag from the arguments,
 * builds the presenter and adapter, and wires the click, long-press, load-more and refresh
 * listeners. Each request asks the presenter for mCurrentPageNum, and onGetResultSuccess replaces
 * or appends rows and moves the counter to the next page. A long press stores the row position in
 * the HomePopWindow singleton, and onEditItemClick reads it back to open or delete that entry.
 */
package com.valvinia.activity.main.my.history;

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
import com.valvinia.activity.main.my.history.presenter.HistoryPresenterCompl;
import com.valvinia.activity.main.my.history.presenter.IHistoryPresenter;
import com.valvinia.activity.main.my.history.presenter.IHistoryView;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductUserHistoryInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.PraiseNetController;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心--最近浏览
 */
public class HistoryProductFragment extends BaseFragment implements IHistoryView,
        HomePopWindow.HomePopWindowListener {

    /**
     * Argument key for the history type; initView also reads the keys "id" and
     * "PARAM_IS_FOR_SHARE" from the same Bundle.
     */
    public static final String PARAM_HISTORY_TYPE = "PARAM_HISTORY_TYPE";
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private HistoryMultipleQuickAdapter mHistoryAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private IHistoryPresenter mHistoryPresenter;
    /**
     * Next page to request: it starts at 0, becomes pageNum + 1 after each result, and goes back
     * to 0 on pull-to-refresh.
     */
    private int mCurrentPageNum = 0;
    private int mHistoryType;
    private int userId;
    private boolean mIsForShare;//是否为给用户分享

    public void setHistoryType(int type) {
        // Replaces the arguments with a new Bundle that holds only the type, so any arguments set
        // before this call are lost.
        Bundle data = new Bundle();
        data.putInt(PARAM_HISTORY_TYPE, type);
        setArguments(data);
    }


    @Override
    public int getLayoutId() {
        // The layout must contain the recycler_view and swipeLayout views that this fragment looks
        // up.
        return R.layout.fragment_background_music;
    }

    @Override
    public void initView(View view) {
        Bundle data = getArguments();
        // With no arguments, the type stays 0, userId stays 0 and share mode is off; with
        // arguments but no "id", the logged-in user's id is used.
        if (data != null) {
            mHistoryType = data.getInt(PARAM_HISTORY_TYPE, 0);
            userId = data.getInt("id", AppAcountCache.getLoginUserId());
            mIsForShare = data.getBoolean("PARAM_IS_FOR_SHARE", false);
        }
        mHistoryPresenter = new HistoryPresenterCompl(this);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);

        List<ProductUserHistoryInfo> productList = new ArrayList<>();
        mHistoryAdapter = new HistoryMultipleQuickAdapter(getActivity(), productList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mHistoryAdapter);
        mHistoryAdapter.setEnableLoadMore(true);
        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo productInfo = mHistoryAdapter.getItem(position);
                if (productInfo == null || view == null) {
                    return;
                }
                if (!mIsForShare) {
                    // The item is turned into JSON and parsed back so the player gets a plain
                    // ProductUserInfo rather than the history subtype.
                    PlayPoemActivity.startActivity(getActivity(), FastJsonHelper.parserJsonToObject(FastJsonHelper.parserObjectToJson(productInfo), ProductUserInfo.class));
                    LogUtils.e(TAG, "head url=" + productInfo.getUserHeadImage());
                } else {
                    FragmentActivity activity = getActivity();
                    // In share mode a click does something only when the host is
                    // ProductToShareActivity, which receives the chosen product.
                    if (activity != null && activity instanceof ProductToShareActivity) {
                        ((ProductToShareActivity) activity).setProductInfoResultFinish(productInfo.getProductId(), productInfo);
                    }
                }
            }
        });
        mHistoryAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                ProductUserHistoryInfo historyItem = mHistoryAdapter.getItem(position);
                if (historyItem != null && getActivity() != null) {
                    // The popup opens only inside MainActivity, at its last raw touch point; the
                    // item goes into the view's tag and the position into the popup singleton for
                    // onEditItemClick.
                    if (getActivity() instanceof MainActivity) {
                        MainActivity activity = (MainActivity) HistoryProductFragment.this.getActivity();
                        view.setTag(historyItem);
                        HomePopWindow.getInstance().setListViewPostion(position);
                        HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_HISTORY, view, (int) activity.getRawX(), (int) activity.getRawY(), HistoryProductFragment.this);

                    }
                }

                // Returning true consumes the long press even when no popup was shown.
                return true;
            }
        });


        mHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests the page stored by the last result, so it depends on
                // onGetResultSuccess having advanced mCurrentPageNum.
                mHistoryPresenter.doGetHistoryList(mHistoryType, mCurrentPageNum, userId);
            }

        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 0 makes the result replace the list instead of appending to
                // it.
                mCurrentPageNum = 0;
                mHistoryPresenter.doGetHistoryList(mHistoryType, mCurrentPageNum, userId);
                // The spinner is stopped and a toast shown after 2 seconds whatever the request
                // returns; a result arriving earlier stops the spinner sooner.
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
        // The first visible load requests the current page, which is 0 unless earlier results
        // advanced it.
        mHistoryPresenter.doGetHistoryList(mHistoryType, mCurrentPageNum, userId);
    }


    @Override
    public void onGetResultSuccess(List<ProductUserHistoryInfo> list, int pageNum) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A null or empty list ends load more, and on page 0 it also clears the shown rows.
        if (list != null && list.size() > 0) {
            if (pageNum == 0) {
                mHistoryAdapter.replaceData(list);
            } else {
                mHistoryAdapter.addData(list);
            }
            // A full page of 20 rows keeps load-more active; 15 rows ends it.
            if (list.size() >= 20) {
                mHistoryAdapter.loadMoreComplete();
            } else {
                mHistoryAdapter.loadMoreEnd();
            }
        } else {
            if (pageNum == 0) {
                mHistoryAdapter.replaceData(new ArrayList<ProductUserHistoryInfo>());
            }
            mHistoryAdapter.loadMoreEnd();
        }
        // The counter follows the page just delivered, so a result for page 0 makes the next
        // load-more ask for page 1.
        mCurrentPageNum = pageNum + 1;
    }

    @Override
    public void onAddUpdateHistoryTypeOK(int actionType, int position) {
        // Only action 1 (delete) is handled; the size check skips removal when the position is no
        // longer in the list.
        if (actionType == 1) {
            if (mHistoryAdapter != null && mHistoryAdapter.getItemCount() > position) {
                mHistoryAdapter.remove(position);
            }
            ToastUtil.show("删除成功");
        }
    }

    @Override
    public void onNetworkError(String message) {
        ToastUtil.show(message);
    }


    @Override
    public void onEditItemClick(View view, int fromType, final int action, String stackName) {
        // The position comes from the popup singleton, which the long-press handler set.
        final int position = HomePopWindow.getInstance().getListviewPostion();
        final ProductUserHistoryInfo historyItem = mHistoryAdapter.getItem(position);
        if (action == HomePopData.ACTION_TO_OPEN_PLAY) {
            PlayPoemActivity.startActivity(getActivity(), FastJsonHelper.parserJsonToObject(FastJsonHelper.parserObjectToJson(historyItem), ProductUserInfo.class));
        } else if (action == HomePopData.ACTION_CHAT_COLLECTION_DELETE) {
            EaseDialogUtil.showConfirmDialog(getActivity(), "确定删除吗？", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mHistoryPresenter != null) {
                        // For type 3 the local praised flag is cleared, an un-praise is sent and
                        // the row is removed at once without waiting for the server; for other
                        // types the shared flag is cleared and the presenter asked to delete, with
                        // the row removed later in onAddUpdateHistoryTypeOK.
                        if (mHistoryType == 3) {//如果是点赞列表
                            PersistTool.saveBoolean("product_is_priased" + historyItem.getProductId(), false);
                            // 取消点赞
                            PraiseNetController controller = PraiseNetController.getInstance();
                            controller.excuteProductPraise(historyItem.getProductId(), false, historyItem.productUserId);

                            if (mHistoryAdapter != null && mHistoryAdapter.getItemCount() > position) {
                                mHistoryAdapter.remove(position);
                            }
                            ToastUtil.show("删除成功");
                        } else {
                            PersistTool.saveBoolean("is_shared" + historyItem.getProductId(), false);
                            mHistoryPresenter.doAddUpdateHistoryStatus(historyItem.getHistoryId(), 1, position);
                        }
                    }
                }
            });
        }
    }


}
