/*
 * Shows one article as a header (title, channel, length, text, author, counts, background image)
 * above a paged list of products made from it, and opens the player or the recording flow from
 * there. onCreate wires the list, header and buttons, then asks the presenter for page 0 through
 * excuteGetData. The presenter answers through onGetResultSuccess, onGetArticleSuccess and
 * onNetworkError. mCurrentPageNum moves forward only after a successful page, so a failed request
 * is retried at the same page. newsInfo stays null until the article arrives, and the record
 * button checks for that.
 */
package com.valvinia.activity.play.articleproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.play.articleproduct.presenter.ArticleProductPresenterCompl;
import com.valvinia.activity.play.articleproduct.presenter.IArticleProductPresenter;
import com.valvinia.activity.play.articleproduct.presenter.IArticleProductView;
import com.valvinia.activity.record.RecordStep1Activity;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductInfo;
import com.valvinia.manager.ChannelListData;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ArticleProductActivity extends BaseAppCompatActivity implements View.OnClickListener, IArticleProductView {
    private static final String TAG = "ArticleProductActivity";
    private TextView tv_title;
    private RecyclerView mRecyclerView;
    private ArticleProductQuickAdapter mSearchQuickAdapter;
    private int mCurrentPageNum;

    private View layoutTop;

    private ArticleInfo newsInfo;

    private IArticleProductPresenter mHistoryPresenter;
    private int mArticleId;

    /**
     * Passes the id under "articleId", the same key onCreate reads back with getInt.
     */
    public static void startActivity(Activity activity, int articleId) {
        Intent intent = new Intent(activity, ArticleProductActivity.class);
        intent.putExtra("articleId", articleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_product);

        // Created before any request so that its callbacks can reach this view.
        mHistoryPresenter = new ArticleProductPresenterCompl(this);

        tv_title = findViewById(R.id.tv_title);
        // The toolbar title starts hidden; the scroll listener below decides when it shows.
        tv_title.setVisibility(View.GONE);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.button_go).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras mArticleId keeps its default 0, and the first request goes out for id 0.
        if (bundle != null) {
            mArticleId = bundle.getInt("articleId");
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        // The toolbar title is visible once the list has scrolled more than 100 px from the top
        // in total.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.computeVerticalScrollOffset() > 100) {
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.GONE);
                }
            }
        });

        List<ProductInfo> dataList = new ArrayList<>();
        mSearchQuickAdapter = new ArticleProductQuickAdapter(this, dataList);
        mRecyclerView.setAdapter(mSearchQuickAdapter);
        mSearchQuickAdapter.setEnableLoadMore(true);
        mSearchQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductInfo item = mSearchQuickAdapter.getItem(position);
                if (item != null) {
                    if (view != null) {
                        // The result is set and the screen finished before the player starts, so
                        // closing the player does not return here. The player gets the whole
                        // loaded list plus the tapped position.
                        setResult(Activity.RESULT_OK);
                        finish();
                        PlayPoemActivity.startActivity(ArticleProductActivity.this, (ArrayList<ProductInfo>) mSearchQuickAdapter.getData(), position);
                    }
                }
            }
        });
        // Consumes long presses without doing anything, so they do not fall through to a click.
        mSearchQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, final View view, final int position) {

                return true;
            }
        });
        mSearchQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips the trigger while a request is still running, so the same page is not
                // fetched twice.
                if (!mHistoryPresenter.isGettingData()) {
                    excuteGetData();
                }
            }
        }, mRecyclerView);

        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // Inflated against the list for its layout params but not attached, because the adapter
        // adds it as a header. onGetArticleSuccess fills its views later.
        layoutTop = LayoutInflater.from(this).inflate(R.layout.activity_article_product_top, mRecyclerView, false);
        mSearchQuickAdapter.addHeaderView(layoutTop);

        // First load: mCurrentPageNum is still 0 here.
        excuteGetData();
    }

    /**
     * When offline a toast is shown, load-more is marked failed and mCurrentPageNum is unchanged,
     * so the next trigger retries the same page.
     */
    private void excuteGetData() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {//网络ok
            mHistoryPresenter.doGetProductInfoList(mArticleId, mCurrentPageNum);
        } else {
            ToastUtil.showNetError();
            mSearchQuickAdapter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button_go:
                // Recording needs the article data, so until onGetArticleSuccess has stored it the
                // button only shows a loading toast.
                if (newsInfo != null) {
                    RecordStep1Activity.startActivity(this, newsInfo);
                } else {
                    ToastUtil.show("加载中");
                }
                break;
        }
    }

    @Override
    public void onGetResultSuccess(List<ProductInfo> newsList, int pageNum) {
        if (newsList != null && newsList.size() > 0) {
            // Page 0 replaces whatever the list holds, and later pages append to it.
            if (pageNum == 0) {
                mSearchQuickAdapter.replaceData(newsList);
            } else {
                mSearchQuickAdapter.addData(newsList);
            }
            // A page shorter than 10 items is taken as the last one. For example, 7 items calls
            // loadMoreEnd and paging stops, while exactly 10 items calls loadMoreComplete and
            // allows one more request.
            if (newsList.size() < 10) {
                mSearchQuickAdapter.loadMoreEnd();
            } else {
                mSearchQuickAdapter.loadMoreComplete();
            }
        } else {
            // An empty first page only completes the load with the list left as it is. An empty
            // later page ends paging.
            if (pageNum == 0) {
                mSearchQuickAdapter.loadMoreComplete();
            } else {
                mSearchQuickAdapter.loadMoreEnd();
            }
        }
        // The next page follows the one just answered: after page 2 the next request asks for page
        // 3.
        mCurrentPageNum = pageNum + 1;
    }

    @Override
    public void onGetArticleSuccess(ArticleInfo newsInfo) {
        // A null article is ignored, and any article stored earlier is kept.
        if (newsInfo != null) {
            this.newsInfo = newsInfo;

            String articleAuthor = newsInfo.getArticleAuthor();

            ImageView iv_img = layoutTop.findViewById(R.id.iv_img);
            // The toolbar title and the header's tv_title are separate views; the header one is
            // found through layoutTop.
            tv_title.setText(newsInfo.getArticleTitle());
            String channelName = ChannelListData.getInstance().getChannelTitleByCode(newsInfo.getArticleType());
            ((TextView) layoutTop.findViewById(R.id.tv_channel_name)).setText(channelName);
            ((TextView) layoutTop.findViewById(R.id.tv_title)).setText(newsInfo.getArticleTitle());
            ((TextView) layoutTop.findViewById(R.id.tv_time_length)).setText(StringFormatUtil.getProductTimeLength(newsInfo.getArticleLrcLength()));
            ((TextView) layoutTop.findViewById(R.id.tv_content)).setText(newsInfo.getArticleContent());
            ((TextView) layoutTop.findViewById(R.id.tv_author)).setText(TextUtils.isEmpty(articleAuthor) ? "佚名" : articleAuthor);
            ((TextView) layoutTop.findViewById(R.id.tv_text_num)).setText(newsInfo.getArticleContentNum() + "字");
            ((TextView) layoutTop.findViewById(R.id.tv_used_times)).setText(newsInfo.getArticleReadTimes() + "作品");

            // The image is loaded only for a non-empty URL, otherwise the layout's default stays.
            if (!TextUtils.isEmpty(newsInfo.getArticleBgImage())) {
                GlideUtils.load(this, newsInfo.getArticleBgImage(), iv_img);
            }
        }
    }

    @Override
    public void onNetworkError(String networkErrorTip) {
        // Marking load-more as failed leaves mCurrentPageNum unchanged, so the next trigger asks
        // for the same page.
        ToastUtil.show(networkErrorTip);
        mSearchQuickAdapter.loadMoreFail();
    }
}
