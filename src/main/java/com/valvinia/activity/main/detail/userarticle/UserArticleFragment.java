/*
 * Shows one user's articles as a paged, pull-to-refresh list and routes taps on each row. The
 * presenter fetches pages by number and answers through onGetResultSuccess or onNetworkError,
 * which replace or append rows and move the page counter on. A row tap opens the article, or in
 * share mode hands it back to the host share screen. A long press or the "more" control opens an
 * edit popup; the chosen action returns to onEditItemClick, which gets the article from the row
 * view's tag and the row position from the HomePopWindow singleton. setmIsMySelf must be called
 * before initView, because the adapter copies the flag when it is created.
 */
package com.valvinia.activity.main.detail.userarticle;

import android.content.Intent;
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
import com.valvinia.activity.main.article.ArticleActivity;
import com.valvinia.activity.main.chat.chat.activity.toshare.ArticleToShareActivity;
import com.valvinia.activity.main.detail.userarticle.presenter.IUserArticlePresenter;
import com.valvinia.activity.main.detail.userarticle.presenter.IUserArticleView;
import com.valvinia.activity.main.detail.userarticle.presenter.UserArticlePresenterCompl;
import com.valvinia.activity.main.main.MainActivity;
import com.valvinia.activity.main.my.MyFragment;
import com.valvinia.activity.main.my.review.article.ReviewArticleDetailActivity;
import com.valvinia.activity.play.articleproduct.ArticleProductNewActivity;
import com.valvinia.activity.publish.article.NewArticleToEditActivity;
import com.valvinia.activity.record.RecordStepMediaActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.manager.net.ArticleController;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.editpop.HomePopData;
import com.valvinia.views.editpop.HomePopWindow;
import com.valvinia.bean.constant.UserConstants;

import java.util.ArrayList;
import java.util.List;

public class UserArticleFragment extends BaseFragment implements IUserArticleView, HomePopWindow.HomePopWindowListener, BaseQuickAdapter.OnItemLongClickListener {
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    private IUserArticlePresenter mUserArticlePresenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserArticleQuickAdapter mUserArticleAdapter;
    private int mUserId;
    /**
     * Next page number to request. It starts at 0 and is set to the answered page plus one after
     * each successful reply.
     */
    private int mCurrentPageNum = 0;
    private boolean mIsForShare;
    private boolean mIsMySelf = false;

    /**
     * Must be called before initView to reach the adapter. Later calls change only the popup check
     * in onItemLongClick, not the row controls.
     */
    public void setmIsMySelf(boolean mIsMySelf) {
        this.mIsMySelf = mIsMySelf;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_background_music;
    }

    @Override
    public void initView(View v) {
        Bundle b = getArguments();
        if (null != b) {
            // A missing "id" argument falls back to the logged-in user. With no arguments at all,
            // mUserId stays 0 and share mode stays off.
            mUserId = b.getInt("id", AppAcountCache.getLoginUserId());
            mIsForShare = b.getBoolean("PARAM_IS_FOR_SHARE", false);
        }
        mUserArticlePresenter = new UserArticlePresenterCompl(this);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeLayout);
        List<ArticleInfo> list = new ArrayList<>();
        mUserArticleAdapter = new UserArticleQuickAdapter(getActivity(), list);
        // The adapter keeps its own copy of the flag, which decides whether the status and more
        // controls are bound on each row.
        mUserArticleAdapter.setIsMySelf(mIsMySelf);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mUserArticleAdapter);
        mUserArticleAdapter.setEnableLoadMore(true);
        mUserArticleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleInfo articleInfo = mUserArticleAdapter.getItem(position);
                if (null == articleInfo || null == view) {
                    return;
                }
                if (articleInfo != null) {
                    // Normal mode opens the article screen. Share mode opens nothing and passes
                    // the chosen article to the host, but only if the host is an
                    // ArticleToShareActivity; under any other host the tap does nothing.
                    if (!mIsForShare) {
                        Intent intent = new Intent(getActivity(), ArticleProductNewActivity.class);
                        intent.putExtra("articleId", articleInfo.getArticleId());
                        UserArticleFragment.this.startActivityForResult(intent, 101);
                    } else {
                        FragmentActivity activity = getActivity();
                        if (activity != null && activity instanceof ArticleToShareActivity) {
                            ((ArticleToShareActivity) activity).setProductInfoResultFinish(articleInfo.getArticleId(), articleInfo);
                        }
                    }
                }
            }
        });
        mUserArticleAdapter.setOnItemLongClickListener(this);
        mUserArticleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleInfo newsInfo = mUserArticleAdapter.getItem(position);
                if (null == newsInfo || null == view) {
                    return;
                }
                if (view.getId() == R.id.tv_more) {
                    // The "more" control reuses the long-press path, so it opens the same popup
                    // and runs the same review-permission check.
                    onItemLongClick(adapter, view, position);
                } else if (view.getId() == R.id.tv_status) {
                    // Only status 0 is actionable: after a confirmation ("publish your draft?"),
                    // it asks the server to move the draft into review. The other statuses only
                    // show a message.
                    if (newsInfo.getArticleStatus() == 0) {
                        EaseDialogUtil.showConfirmDialog(getActivity(), "你确定发布你的草稿文稿吗？", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArticleController.getInstance().excuteArticleInfoStatusToNoReview(newsInfo.getArticleId(), position, new ArticleController.ArticleInfoStatusListener() {
                                    @Override
                                    public void onUpdateProductSuccess(int actionType, int articleStatus) {
                                        // The status returned by the server is written onto the
                                        // item at the position captured at click time, and the
                                        // whole list is redrawn.
                                        ArticleInfo newsinfo = mUserArticleAdapter.getItem(position);
                                        newsinfo.setArticleStatus(articleStatus);
                                        mUserArticleAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onUpdateProductError(String errorInfo) {
                                        ToastUtil.show(errorInfo);
                                    }
                                });
                            }
                        });
                    } else if (newsInfo.getArticleStatus() == 2) {
                        ToastUtil.show("已成功发布");
                    } else if (newsInfo.getArticleStatus() == 1) {
                        ToastUtil.show("审核中，一般为一个工作日，请耐心等待");
                    } else if (newsInfo.getArticleStatus() == 3) {
                        ToastUtil.show("审核未通过，原因声音太小或者不清晰");
                    } else {
                        // Any status other than 0 to 3 is shown as taken down, with the article's
                        // articleOther1 text passed alongside the default message.
                        ToastUtil.showError(newsInfo.getArticleOther1(), "因作品违规，已下架");
                    }
                } else if (view.getId() == R.id.tv_channel_name) {
                    // The row stores a channel code. It is turned into the channel's index, which
                    // the article screen is opened with.
                    int channelIndex = ChannelListData.getInstance().getChannelIndexByCode(newsInfo.getArticleType());
                    ArticleActivity.startActivity(getActivity(), channelIndex);
                }
            }
        });
        mUserArticleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the counter as onGetResultSuccess last left it. For example, after page 0
                // it holds 1, so this requests page 1.
                mUserArticlePresenter.doGetUserArticleList(mUserId, mCurrentPageNum);
            }
        }, mRecyclerView);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the reply replace the list instead of appending to it.
                mCurrentPageNum = 0;
                mUserArticlePresenter.doGetUserArticleList(mUserId, mCurrentPageNum);
                // 两秒后收起下拉刷新进度
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The popup path needs both a non-null item and a MainActivity host, because the touch
        // coordinates for placing the popup come from MainActivity.
        ArticleInfo articleInfo = mUserArticleAdapter.getItem(position);
        if (articleInfo != null) {
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // onEditItemClick reads the article back from the popup's parent view tag, so
                    // the tag is set before the popup is shown.
                    view.setTag(articleInfo);
                    // The delete action reads this position back to choose both the request target
                    // and the row to remove.
                    HomePopWindow.getInstance().setListViewPostion(position);
                    // The popup is offered only on the user's own list. The tag and position are
                    // still stored for other lists.
                    if (mIsMySelf) {
                        HomePopWindow.getInstance().showPopWindow(HomePopWindow.HOME_POP_TYPE_MY_ARTICLE, view, (int) mainActivity.getRawX(), (int) mainActivity.getRawY(), this);
                    }
                }
            }
        }
        // Users with the review-others permission are also sent to the review detail screen,
        // separately from the popup.
        if (AppAcountCache.hasThePermission(UserConstants.UserPermissions.USER_PERMISSION_REVIEW_ALL_OTHERS_PRODUCT)) {
            ReviewArticleDetailActivity.startActivity(getActivity(), articleInfo);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The first load uses the counter's starting value of 0, so the first reply replaces the
        // empty list.
        mUserArticlePresenter.doGetUserArticleList(mUserId, mCurrentPageNum);
    }

    @Override
    public void onGetResultSuccess(List<ArticleInfo> dataList, int pageNum) {
        // The "refreshed" toast appears only when the first page answers while the spinner is
        // still showing, which is within the two-second window started in onRefresh.
        if (pageNum == 0 && mSwipeRefreshLayout.isRefreshing()) {
            ToastUtil.show("刷新成功");
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Page 0 replaces the list and later pages append. A page of 10 or more keeps load-more
        // open; a shorter page ends it. An empty first page shows the no-data view. An empty later
        // page ends load-more.
        if (null != dataList && dataList.size() > 0) {
            if (pageNum == 0) {
                mUserArticleAdapter.replaceData(dataList);
            } else {
                mUserArticleAdapter.addData(dataList);
            }
            if (dataList.size() >= 10) {
                mUserArticleAdapter.loadMoreComplete();
            } else {
                mUserArticleAdapter.loadMoreEnd();
            }
        } else if (pageNum == 0) {
            mUserArticleAdapter.setEmptyView(R.layout.layout_no_data_view);
        } else {
            mUserArticleAdapter.loadMoreEnd();
        }


        // The counter advances even after an empty reply. For example, an empty page 3 ends
        // load-more and leaves the counter at 4.
        mCurrentPageNum = pageNum + 1;
    }

    @Override
    public void onNetworkError(String msg) {
        ToastUtil.show(msg);
        // The page counter is left unchanged, so a retry of the failed load-more asks for the same
        // page again.
        mUserArticleAdapter.loadMoreFail();
    }

    @Override
    public void onEditItemClick(View view, int EditType, int type, String time) {
        // The tag was set in onItemLongClick. Without it, the action is dropped.
        Object parentObject = HomePopWindow.getInstance().getParentView().getTag();
        if (parentObject == null) {
            return;
        }
        if (parentObject instanceof ArticleInfo) {
            final ArticleInfo articleInfo = (ArticleInfo) parentObject;
            if (type == HomePopData.ACTION_TO_RECORD) {
                if (null != articleInfo && articleInfo != null) {
                    RecordStepMediaActivity.startActivity(getActivity(), articleInfo);
                }
            } else if (type == HomePopData.ACTION_TO_REEDIT) {
                // The article is passed to the editor through a static cache rather than the
                // intent, so it must be set before the editor starts.
                NewArticleToEditActivity.setNewArticleInfoCatch(articleInfo);
                Intent intent = new Intent(getActivity(), NewArticleToEditActivity.class);
                startActivity(intent);
            } else if (type == HomePopData.ACTION_CHAT_COLLECTION_DELETE) {
                EaseDialogUtil.showConfirmDialog(getActivity(), "确定删除吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the last long press. The same value is sent with
                        // the delete request and used to remove the row.
                        int pos = HomePopWindow.getInstance().getListviewPostion();
                        ArticleController.getInstance().excuteArticleInfoStatusToDelete(articleInfo.getArticleId(), pos, new ArticleController.ArticleInfoStatusListener() {
                            @Override
                            public void onUpdateProductSuccess(int actionType, int articleStatus) {
                                // The row is removed only after the server confirms the delete. On
                                // failure the list is left unchanged.
                                mUserArticleAdapter.remove(pos);
                                ToastUtil.show("删除成功");
                                // Observers of MyFragment's account observable are told so that
                                // they can refresh after the delete.
                                MyFragment.mEaseObservableAcount.notifyObservers();
                            }

                            @Override
                            public void onUpdateProductError(String errorInfo) {
                                ToastUtil.show("删除失败，请联系官方QQ群" + errorInfo);
                            }

                        });
                    }
                });

            }
        }
    }


}
