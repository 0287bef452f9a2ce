/*
 * Shows a user's works in a paged RecyclerView with pull-to-refresh, load-more and per-item
 * actions. initView reads the user id and share mode from the arguments, builds the presenter and
 * adapter, wires the click, child-click, long-click, load-more and refresh listeners, and
 * registers with EventBus; onLazyLoad then requests the current page, initially 0. List fetches go
 * through the presenter, which calls back onGetResultSuccess or onNetworkError. mCurrentPageNum
 * only advances in onGetResultSuccess, so load-more asks for the page after the last one received.
 * A long press opens a pop-up menu whose choice comes back through onEditItemClick, which finds
 * the chosen work through the tag stored on the pressed view.
 */
package com.valvinia.activity.main.detail.userproduct;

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
import com.valvinia.activity.main.article.ArticleActivity;
import com.valvinia.activity.main.chat.chat.activity.toshare.ProductToShareActivity;
import com.valvinia.activity.main.chat.entity.ProductEvent;
import com.valvinia.activity.main.detail.userproduct.presenter.IUserProductPresenter;
import com.valvinia.activity.main.detail.userproduct.presenter.IUserProductView;
import com.valvinia.activity.main.detail.userproduct.presenter.UserProductPresenterCompl;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.main.my.MyFragment;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.play.shengtong.ShengTongOralActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.net.OralNetController;
import com.valvinia.manager.net.ProductController;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    用户作品列表
 */
public class UserProductFragment extends BaseFragment implements IUserProductView, HomePopWindow.HomePopWindowListener, BaseQuickAdapter.OnItemLongClickListener {

    /**
     * Assigned directly by UserProductFragment_ViewBinding, so the field can't be private.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private IUserProductPresenter mUserProductPresenter;
    private UserProductQuickAdapter mUserProductAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Next page to request: reset to 0 by refresh and by ProductEvent, and set to the received
     * page plus one on success.
     */
    private int mCurrentPageNum = 0;
    /**
     * Whose works are listed; stays 0 if the fragment has no arguments at all.
     */
    private int mUserId;
    /**
     * Only ever set true when hosted by MainActivity.
     */
    private boolean mIsMySelf = false;// 是否是自己的作品
    /**
     * True when picking a work to share: a tap hands the work back instead of playing it.
     */
    private boolean mIsForShare;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_background_music;
    }

    @Override
    public void initView(View rootView) {
        if (getArguments() != null) {
            // Falls back to the logged-in user when the arguments carry no id.
            mUserId = getArguments().getInt("id", AppAcountCache.getLoginUserId());
            mIsForShare = getArguments().getBoolean("PARAM_IS_FOR_SHARE", false);
            LogUtils.e(TAG, "userId=" + mUserId);
        }
        mUserProductPresenter = new UserProductPresenterCompl(this);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        List<ProductUserInfo> feedsList = new ArrayList<ProductUserInfo>();
        mUserProductAdapter = new UserProductQuickAdapter(getActivity(), feedsList);
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mIsMySelf = mUserId == AppAcountCache.getLoginUserId();
        }
        // The adapter is told this is the owner's list only outside share mode.
        mUserProductAdapter.setIsMySelf(mIsMySelf && !mIsForShare);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mUserProductAdapter);
        mUserProductAdapter.setEnableLoadMore(true);
        // 点击跳转
        mUserProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductUserInfo poem = mUserProductAdapter.getItem(position);
                if (null != poem && null != view) {
                    // A single-item list is built so the player holds just the tapped work.
                    if (!mIsForShare) {
                        // 模拟播放列表
                        ArrayList<ProductUserInfo> feedsList = new ArrayList<>();
                        feedsList.add(poem);
                        PlayPoemActivity.startActivity(getActivity(), feedsList, 0);
                    } else {
                        FragmentActivity parentActivity = getActivity();
                        // In share mode the work is returned only when the host is
                        // ProductToShareActivity; otherwise the tap does nothing.
                        if (parentActivity != null && parentActivity instanceof ProductToShareActivity) {
                            ProductToShareActivity shareActivity = (ProductToShareActivity) parentActivity;
                            shareActivity.setProductInfoResultFinish(poem.getProductId(), poem);
                        }
                    }
                }
            }
        });

        // 子控件点击
        mUserProductAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtils.e(TAG, "onItemChildClick()");
                final ProductUserInfo newsInfo = mUserProductAdapter.getItem(position);
                if (null != newsInfo && null != view) {
                    if (view.getId() == R.id.tv_more) {
                        LogUtils.e(TAG, "onItemChildClick() position=" + position + " mIsMySelf=" + mIsMySelf);
                        // The more button reuses the long-press path, so it opens the same pop-up
                        // menu.
                        onItemLongClick(adapter, view, position);
                    } else if (view.getId() == R.id.layout_grade) {
                        // With a positive oral id the oral record is fetched first and its type
                        // picks the screen: 1 opens OralPlayActivity, 4 opens
                        // ShengTongOralActivity; other types and fetch errors do nothing.
                        if (newsInfo.getProductOralId() > 0) {
                            OralNetController.getInstance().executeGetOralById(newsInfo.getProductOralId(), new OralNetController.OralNetListener() {
                                @Override
                                public void onOralSuccess(OralInfo oralInfo) {
                                    if (oralInfo.getOralType() == 1) {
                                        OralPlayActivity.startActivity(UserProductFragment.this.getActivity(), oralInfo);
                                    } else if (oralInfo.getOralType() == 4) {
                                        ShengTongOralActivity.startActivity(UserProductFragment.this.getActivity(), oralInfo, newsInfo);
                                    }
                                }

                                @Override
                                public void onOralError(String retCode, String msg) {
                                }
                            });
                        } else {
                            // 模拟播放列表
                            PlayPoemActivity.startActivity(UserProductFragment.this.getActivity(), (ArrayList<ProductUserInfo>) adapter.getData(), position);
                        }
                    } else if (view.getId() == R.id.tv_status) {
                        LogUtils.e(TAG, "onItemChildClick() 2");
                        // Status codes: 0 draft (confirm, then publish), 1 awaiting review, 2
                        // published, 3 rejected; any other value is handled as taken down.
                        if (newsInfo.getProductStatus() == 0) {// 未发布
                            EaseDialogUtil.showConfirmDialog(getActivity(), "你确定发布你的草稿作品吗？", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProductController.getInstance().excuteProductInfoStatus(newsInfo.getProductId(), position, new ProductController.ProductInfoListener() {
                                        @Override
                                        public void onUpdateProductSuccess(int productId, int status) {
                                            // The returned status is written into the same item
                                            // object the list holds, then the whole list is
                                            // redrawn.
                                            ProductUserInfo productUserInfo = newsInfo;
                                            productUserInfo.setProductStatus(status);
                                            mUserProductAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onUpdateProductError(String errorMsg) {
                                            ToastUtil.show(errorMsg);
                                        }
                                    });
                                }
                            });
                        } else if (newsInfo.getProductStatus() == 2) {// 发布
                            ToastUtil.show("已成功发布");
                            LogUtils.e(TAG, "onItemChildClick() 3");
                        } else if (newsInfo.getProductStatus() == 1) {//待审核
                            ToastUtil.show("审核中，一般为一个工作日，请耐心等待");
                        } else if (newsInfo.getProductStatus() == 3) {
                            ToastUtil.show("审核未通过，原因声音太小或者不清晰");
                        } else {// 已下架
                            ToastUtil.showError(newsInfo.productOther1, "因作品违规，已下架");
                        }
                    } else if (view.getId() == R.id.tv_channel_name) {
                        // Maps the work's type code to a channel index and opens the article
                        // screen on that channel.
                        int channelIndex = ChannelListData.getInstance().getChannelIndexByCode(newsInfo.getProductType());
                        ArticleActivity.startActivity(UserProductFragment.this.getActivity(), channelIndex);
                    }
                }
            }
        });

        mUserProductAdapter.setOnItemLongClickListener(this);
        // 分页中，加载更多
        mUserProductAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mCurrentPageNum already points past the last page received, so this fetches the
                // next one.
                mUserProductPresenter.doGetUserProductList(mUserId, mCurrentPageNum);
            }
        }, mRecyclerView);

        // 下拉刷新，再次获取数据
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 0, and the page-0 result replaces the list.
                mCurrentPageNum = 0;
                mUserProductPresenter.doGetUserProductList(mUserId, mCurrentPageNum);
                // The indicator is hidden after a fixed 2 s, whatever the request outcome.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!isEventBusRegisted(this)) {
            registerEventBus(this);
        }
    }

    /**
     * Any ProductEvent reloads page 0 on the main thread; the event's fields are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshProductEvent(ProductEvent productEvent) {
        LogUtils.e(TAG, "onRefreshProductEvent()");
        if (productEvent != null) {
            // 重新加载第一页
            mCurrentPageNum = 0;
            mUserProductPresenter.doGetUserProductList(mUserId, 0);
        }
    }


    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        unregisterEventBus(this);
        super.onDestroy();
    }

    /*
        处理长按事件
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Skips a position of -1, the value for no valid row.
        if (position > -1) {
            ProductUserInfo info = mUserProductAdapter.getItem(position);
            if (info != null && getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // 在控件上记录作品
                view.setTag(info);
                // 设置当前点击的位置
                HomePopWindow.getInstance().setListViewPostion(position);
                // The menu opens only for the user's own works.
                if (mIsMySelf) {
                    HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_MY_PRODUCT,
                            view, (int) mainActivity.getRawX(), (int) mainActivity.getRawY(), this);
                }
            }

        }
        // Returning true consumes the long press even when no menu was shown.
        return true;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // 获取数据
        mUserProductPresenter.doGetUserProductList(mUserId, mCurrentPageNum);
    }

    @Override
    public void onGetResultSuccess(List<ProductUserInfo> dataList, int pageNum) {
        // The toast shows only for a page-0 result that arrives while the refresh indicator is
        // still spinning, that is, within the 2 s window onRefresh starts.
        if (pageNum == 0 && mSwipeRefreshLayout.isRefreshing()) {
            ToastUtil.show("刷新成功");
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // 判断是否为空
        if (dataList != null && dataList.size() > 0) {
            if (pageNum == 0) {// 第一页，直接刷新
                mUserProductAdapter.replaceData(dataList);
            } else {// 分页加载
                mUserProductAdapter.addData(dataList);
            }
            // 判断是否加载完成
            if (dataList.size() >= 10) {
                mUserProductAdapter.loadMoreComplete();
            } else {
                mUserProductAdapter.loadMoreEnd();
            }
        } else {// 没数据显示空页面
            // The empty view is set only for page 0. An empty later page ends load-more.
            if (pageNum == 0) {
                mUserProductAdapter.setEmptyView(R.layout.layout_no_data_view);
            } else {
                mUserProductAdapter.loadMoreEnd();
            }
        }
        // 页码+1
        mCurrentPageNum = pageNum + 1;
    }

    @Override
    public void onNetworkError(String errorMsg) {
        ToastUtil.show(errorMsg);
        // Only an in-progress load-more is marked failed; a refresh indicator is left for the 2 s
        // timer to hide.
        if (mUserProductAdapter.isLoading()) {
            mUserProductAdapter.loadMoreFail();
        }
    }


    /*
           长按菜单栏的点击处理
        */
    @Override
    public void onEditItemClick(View view, int position, int type, String info) {
        /*
            取出长按时记录的作品
         */
        Object tag = HomePopWindow.getInstance().getParentView().getTag();
        // Does nothing unless the tag holds a ProductUserInfo.
        if (null != tag && tag instanceof ProductUserInfo) {
            final ProductUserInfo productInfo = (ProductUserInfo) tag;
            // ACTION_TO_OPEN_PLAY plays just this work, ACTION_CHAT_COLLECTION_DELETE asks for
            // confirmation and then deletes it; other types are ignored.
            if (type == HomePopData.ACTION_TO_OPEN_PLAY) {
                // 模拟播放列表
                ArrayList<ProductUserInfo> feedsList = new ArrayList<ProductUserInfo>();
                feedsList.add(productInfo);
                PlayPoemActivity.startActivity(getActivity(), feedsList, 0);
            } else if (type == HomePopData.ACTION_CHAT_COLLECTION_DELETE) {// 删除作品
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position saved at long-press time once the user confirms.
                        final int position = HomePopWindow.getInstance().getListviewPostion();
                        LogUtils.e(TAG, "delete productid =" + productInfo.getProductId());
                        ProductController.getInstance().excuteProductInfoStatusToDelete(productInfo.getProductId(), position, new ProductController.ProductInfoListener() {
                            @Override
                            public void onUpdateProductSuccess(int productId, int status) {
                                // Removes by productId, not by list position.
                                List<?> data = mUserProductAdapter.getData();
                                // The id search still finds the right row if the list changed
                                // after the long press; only the first match is removed.
                                for (int i = 0; i < data.size(); i++) {
                                    if (((ProductUserInfo) data.get(i)).getProductId() == productInfo.getProductId()) {
                                        mUserProductAdapter.remove(i);
                                        break;
                                    }
                                }
                                ToastUtil.show("删除成功");
                                // Notifies observers registered on
                                // MyFragment.mEaseObservableAcount once the work is gone.
                                MyFragment.mEaseObservableAcount.notifyObservers();
                            }

                            @Override
                            public void onUpdateProductError(String errorMsg) {
                                LogUtils.e(TAG, "delete error =" + errorMsg);
                                // The server's error text is only logged; the user sees a fixed
                                // message.
                                ToastUtil.show("删除失败，请联系群主");
                            }
                        });
                    }
                });
            }
        }
    }
}
