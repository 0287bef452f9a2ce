/*
 * Keyword search screen that switches between a history of past keywords and a results list. A
 * keyword searched from the right button or from a history tag is added to the persisted string
 * set "keys_for_search2", the tags are redrawn, and the presenter is asked for page 0. Results
 * come back in onGetResultSuccess, which replaces the whole list. Tags are built by iterating that
 * set, and a tag click iterates it again to map its position back to a keyword, so both rely on
 * the same iteration order.
 */
package com.valvinia.activity.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.record.RecordStep1Activity;
import com.valvinia.activity.search.presenter.ISearchPresenter;
import com.valvinia.activity.search.presenter.ISearchView;
import com.valvinia.activity.search.presenter.SearchInfoPresenterCompl;
import com.valvinia.bean.ProductInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.util.CharacterParser;
import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.flowlayout.FlowLayout;
import com.valvinia.views.flowlayout.TagAdapter;
import com.valvinia.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener, ISearchView {
    private static final String TAG = "SearchActivity";
    private View tv_delete;
    private RecyclerView mRecyclerView;
    private SearchQuickAdapter mSearchQuickAdapter;
    private CharacterParser characterParser;
    private int mCurrentPageNum;
    private View layout_record_tip;
    private TagFlowLayout mFlowLayout;

    private ISearchPresenter mSearchPresenter;


    private EditText edit_key_store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mSearchPresenter = new SearchInfoPresenterCompl(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_clean_record_list_button).setOnClickListener(this);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);
        layout_record_tip = findViewById(R.id.layout_record_tip);
        edit_key_store = findViewById(R.id.edit_key_store);

        // Empty text shows the history panel, hides the delete icon and the list, and clears old
        // results. Any text shows the list instead.
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    layout_record_tip.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    List<SearchInfo> dataList = new ArrayList<>();
                    mSearchQuickAdapter.replaceData(dataList);
                } else {
                    layout_record_tip.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        Bundle bundle = getIntent().getExtras();

        characterParser = CharacterParser.getInstance();

        mRecyclerView = findViewById(R.id.recycler_view);
        // Hidden until the search field has text.
        mRecyclerView.setVisibility(View.GONE);

        List<SearchInfo> dataList = new ArrayList<>();
        mSearchQuickAdapter = new SearchQuickAdapter(this, dataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mSearchQuickAdapter);
        mSearchQuickAdapter.setEnableLoadMore(true);
        mSearchQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchInfo item = mSearchQuickAdapter.getItem(position);
                if (item != null) {
                    if (view != null) {
                        // Type 2 opens the recording flow with the item's article. Type 1 plays
                        // the single product as a one-item list starting at index 0. Other types
                        // do nothing on tap.
                        if (item.getSearchType() == 2) {
                            if (item != null) {
                                RecordStep1Activity.startActivity(SearchActivity.this, item.getArticleInfo());
                            }
                        } else if (item.getSearchType() == 1) {
                            ArrayList<ProductInfo> productInfoList = new ArrayList<>();
                            productInfoList.add(item.getProductInfo());
                            PlayPoemActivity.startActivity(SearchActivity.this, productInfoList, 0);
                        }
                    }
                }
            }
        });
        mSearchQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, final View view, final int position) {

                return true;
            }
        });
        // Requests nothing more; onGetResultSuccess already ends load-more after each result.
        mSearchQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mRecyclerView);

        //历史数据标签的显示
        mFlowLayout = findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Rebuilds the keyword list from the stored set and picks the tapped one by
                // position. Nothing happens when the set is null or the position is past its end.
                Set<String> set = PersistTool.getStrings("keys_for_search2");
                if (set != null) {
                    List<String> keysList = new ArrayList<>();
                    for (String key : set) {
                        keysList.add(key);
                    }
                    if (keysList.size() > position) {
                        String result = keysList.get(position);
                        if (!TextUtils.isEmpty(result)) {
                            // Setting the text fires the watcher, which shows the results list
                            // before the search runs.
                            edit_key_store.setText(result);
                            edit_key_store.setSelection(result.length());
                            doKeyWordSearch(result);
                        }

                    }

                }
                return true;
            }
        });
        showSearchRecordList();

    }

    //显示历史搜索
    private void showSearchRecordList() {
        Set<String> set = PersistTool.getStrings("keys_for_search2");
        if (set != null) {
            List<String> keysList = new ArrayList<>();
            for (String key : set) {
                keysList.add(key);
            }
            mFlowLayout.setAdapter(new TagAdapter<String>(keysList) {

                @Override
                public View getView(FlowLayout parent, int position, String t) {
                    TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.word_text_view,
                            mFlowLayout, false);
                    tv.setText(t);
                    return tv;
                }
            });
        }
        if (set == null || set.size() == 0) {
            layout_record_tip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean_record_list_button:
                // Saves an empty set and redraws, which leaves no tags and hides the history
                // panel.
                Set<String> emptyList = new HashSet<>();
                PersistTool.saveStrings("keys_for_search2", emptyList);
                showSearchRecordList();
                break;
            case R.id.tv_delete:
                // Clearing the field fires the watcher, which brings back the history view and
                // empties the results.
                edit_key_store.setText(null);
                break;
            case R.id.tv_right:
                doKeyWordSearch(edit_key_store.getText().toString());
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    //处理关键字搜索
    private void doKeyWordSearch(String key) {
        // Empty keywords are ignored and are neither saved nor searched.
        if (!TextUtils.isEmpty(key)) {
            //存一下历史的内容
            Set<String> getKeyWordsForSearch = PersistTool.getStrings("keys_for_search2");
            // The set keeps one copy of each keyword, so searching an existing keyword again does
            // not add a tag.
            getKeyWordsForSearch.add(key);
            PersistTool.saveStrings("keys_for_search2", getKeyWordsForSearch);
            showSearchRecordList();
            // Each new keyword starts again from the first page.
            mCurrentPageNum = 0;
            //向服务器请求数据
            mSearchPresenter.doGetSearchInfoList(key, mCurrentPageNum, 3);
        }
    }

    @Override
    public void onGetResultSuccess(List<SearchInfo> searchList, int pageNum) {
        // A non-empty answer replaces the list and ends load-more, so only one page of results is
        // ever shown. An empty first page clears the list and shows the no-data view.
        if (searchList != null && searchList.size() > 0) {
            mSearchQuickAdapter.replaceData(searchList);
            mSearchQuickAdapter.loadMoreEnd();
        } else {
            if (pageNum == 0) {
                List<SearchInfo> dataList = new ArrayList<>();
                mSearchQuickAdapter.replaceData(dataList);
                mSearchQuickAdapter.setEmptyView(R.layout.layout_no_data_view);
            }
        }
        // Recorded but not reused: each new keyword resets it to 0 before the request.
        mCurrentPageNum = pageNum + 1;
    }

    @Override
    public void onNetworkError(String networkErrorTip) {
        // Only shows the tip; the list stays as it was.
        ToastUtil.show(networkErrorTip);
    }

}
