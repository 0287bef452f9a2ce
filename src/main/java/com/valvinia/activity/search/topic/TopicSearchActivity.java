/*
 * Screen for picking a topic by keyword. Typing, tapping a history tag or pressing the search
 * button calls doKeyWordSearch, which saves the keyword to a persisted history set, redraws the
 * history tags and asks TopicSearchInfoPresenterCompl for page 0. onGetResultSuccess shows the
 * results and puts a "create new topic" entry first when no result matches the keyword exactly.
 * Tapping an ordinary result returns it at once. Tapping the create entry asks the presenter to
 * add the topic, and onGetAddTopicInfoSuccess then returns the new topic. The result goes either
 * to a static listener or through setResult, depending on which starter opened the screen.
 */
package com.valvinia.activity.search.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.search.topic.presenter.ITopicSearchPresenter;
import com.valvinia.activity.search.topic.presenter.ITopicSearchView;
import com.valvinia.activity.search.topic.presenter.TopicSearchInfoPresenterCompl;
import com.valvinia.bean.TopicInfo;
import com.valvinia.bean.constant.TopicConstants;
import com.valvinia.util.PersistTool;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.views.flowlayout.FlowLayout;
import com.valvinia.views.flowlayout.TagAdapter;
import com.valvinia.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicSearchActivity extends BaseAppCompatActivity implements View.OnClickListener, ITopicSearchView {

    private static final String TAG = "TopicSearchActivity";
    private TagFlowLayout mFlowLayout;
    private EditText edit_key_store;
    private RecyclerView mRecyclerView;
    private View layout_record_tip;
    private int mRequestType;// 请求类型

    private TopicSearchQuickAdapter mSearchQuickAdapter;
    private ITopicSearchPresenter   mSearchPresenter;
    private int mCurrentPageNum;
    private View    tv_delete;

    /**
     * Clears the static listener before starting, so setResultFinish delivers the picked topic
     * through setResult to the caller's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestType,int requestCode){
        if (activity ==null){
            ToastUtil.show("出错，请关闭重新进入");
            return;
        }
        TopicSearchActivity.mTopicSearchGetListener = null;
        Intent intent = new Intent(activity, TopicSearchActivity.class);
        intent.putExtra("topicRequestType",requestType);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * Keeps the listener in a static field and starts with startActivity; the picked topic then
     * reaches the listener instead of the caller's onActivityResult.
     */
    public static void startActivityForResult(Activity activity,int requestType ,TopicSearchGetListener listener){
        if (activity ==null || listener ==null){
            ToastUtil.show("出错，请关闭重新进入");
            return;
        }
        TopicSearchActivity.mTopicSearchGetListener = listener;
        Intent intent = new Intent(activity, TopicSearchActivity.class);
        intent.putExtra("topicRequestType" ,requestType);
        activity.startActivity(intent);
    }

    /**
     * Static, so it is shared by all instances of this screen; only the two starters write it, and
     * only setResultFinish reads it.
     */
    private static TopicSearchGetListener mTopicSearchGetListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);

        mSearchPresenter = new TopicSearchInfoPresenterCompl(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.tv_clean_record_list_button).setOnClickListener(this);

        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);
        layout_record_tip = findViewById(R.id.layout_record_tip);

        edit_key_store = findViewById(R.id.edit_key_store);
        edit_key_store.setHint(R.string.input_text_edit_hint_topic);
        // Runs a search on every edit that leaves text in the field. It uses mRecyclerView and
        // mSearchQuickAdapter, which are assigned further down in onCreate, so no text may be set
        // on this field before those lines run.
        edit_key_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = s.toString();
                // An empty field brings back the history tip, hides the clear button and the
                // result list, and empties the adapter.
                if(TextUtils.isEmpty(keyWord)){
                    layout_record_tip.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    List<TopicInfo> list = new ArrayList<>();
                    mSearchQuickAdapter.replaceData(list);
                }else {
                    layout_record_tip.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    doKeyWordSearch(keyWord);

                }
                // The adapter keeps the current keyword and uses it when it next binds a row.
                mSearchQuickAdapter.setKeyWord(keyWord);

            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is missing, getInt returns 0 and mRequestType stays 0; the value is
            // passed to every presenter search as the request type.
            mRequestType = bundle.getInt("topicRequestType");
        }

        // 初始化  list 控件  和 适配器
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setVisibility(View.GONE);
        List<TopicInfo> topicInfoList = new ArrayList<>();
        mSearchQuickAdapter = new TopicSearchQuickAdapter(this, topicInfoList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mSearchQuickAdapter);

        mSearchQuickAdapter.setEnableLoadMore(true);
        mSearchQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = mSearchQuickAdapter.getItem(position);
                if (topicInfo != null && view != null) {
                    // 512 表示“添加新话题”条目
                    if(topicInfo.getTopicShowType() == TopicConstants.TopicShowTypes.TOPIC_SHOW_TYPE_CREATE){
                        // The create entry is never returned directly: the presenter first adds
                        // the topic, and its onGetAddTopicInfoSuccess callback finishes the screen
                        // with the stored topic.
                        mSearchPresenter.doAddOneTopicInfo( topicInfo.getTopicKeyWord() , 2);
                    }else {
                        setResultFinish(topicInfo);
                    }
                }

            }
        });
        mSearchQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press, so it has no effect.
                return true;
            }
        });
        mSearchQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, mRecyclerView);

        // 历史搜索记录
        mFlowLayout = findViewById(R.id.id_flowlayout);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Rebuilds the list from the persisted set in its iteration order, so the tapped
                // position maps to a key only while that order matches the one
                // showSearchRecordList used to build the tags.
                Set<String> keys = PersistTool.getStrings("keys_for_topic");
                if (null != keys) {
                    List<String> list = new ArrayList<String>();

                    for (String key : keys) {
                        list.add(key);
                    }
                    if (list.size() > position) {
                        String key = list.get(position);
                        if (!TextUtils.isEmpty(key)) {
                            // Setting the text also fires the text watcher above; the cursor is
                            // moved to the end of the inserted keyword.
                            edit_key_store.setText(key);
                            edit_key_store.setSelection(key.length());
                            doKeyWordSearch(key);
                        }
                    }
                }
                return true;
            }
        });

        showSearchRecordList();
    }

    /**
     * 显示搜索记录
     */
    private void showSearchRecordList() {
        Set<String> mVals = PersistTool.getStrings("keys_for_topic");

        if (null != mVals) {
            List<String> list = new ArrayList<String>();
            for (String key : mVals) {
                list.add(key);
            }

            mFlowLayout.setAdapter(new TagAdapter<String>(list) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(TopicSearchActivity.this)
                            .inflate(R.layout.word_text_view, mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }

        if (null == mVals || mVals.size() == 0) {
            layout_record_tip.setVisibility(View.GONE);
        }
    }

    /**
     * On the listener path, RESULT_OK is passed as both the request and the result code. The topic
     * is put under the "topicInfo" extra on both paths, and the screen finishes either way.
     */
    public void setResultFinish(TopicInfo info) {
        Intent intent = new Intent();
        intent.putExtra("topicInfo", info);
        if (mTopicSearchGetListener != null) {
            mTopicSearchGetListener.onActivityResult(Activity.RESULT_OK, Activity.RESULT_OK, intent);
        }else{
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_right:
                doKeyWordSearch(edit_key_store.getText().toString());
                break;

            case R.id.tv_clean_record_list_button:
                // Clearing saves an empty set rather than removing the key, then redraws the now
                // empty tag list, which also hides the history tip.
                PersistTool.saveStrings("keys_for_topic", new HashSet<String>());
                showSearchRecordList();
                break;

            case R.id.tv_delete:
                // Emptying the field sends control through the watcher's empty branch, which
                // resets the list and the visible views.
                edit_key_store.setText(null);
                break;

        }
    }

    /**
     * Empty input and input for which StringFormatUtil.isContainP reports true are both rejected
     * with a toast. Any other keyword is added to the persisted set, where a repeated keyword
     * collapses into its earlier entry, before the search is sent.
     */
    private void doKeyWordSearch(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            if(StringFormatUtil.isContainP(keyWord)){
                ToastUtil.show("话题不可以输入标点符号");
            }else {
                // 把keyWord 记录 到 list 中
                Set<String> keySet = PersistTool.getStrings("keys_for_topic");
                keySet.add(keyWord);
                PersistTool.saveStrings("keys_for_topic", keySet);
                showSearchRecordList();

                // 执行搜索
                mCurrentPageNum = 0;
                // Each new keyword restarts at page 0, so onGetResultSuccess replaces the list
                // contents instead of appending to them.
                mSearchPresenter.doGetSearchInfoList(keyWord, 0, mRequestType);
            }
        } else {
            ToastUtil.show("请输入");
        }
    }



    @Override
    public void onGetAddTopicInfoSuccess(TopicInfo info) {
        // A null topic is ignored, so the screen stays open.
        if ( null != info){
            setResultFinish(info);
        }
    }

    @Override
    public void onGetResultSuccess(List<TopicInfo> list,int pageNum, String keyWord) {
        // If "abc" returns "abcd" and "xabc", neither keyword equals "abc" exactly, so a create
        // entry named "#abc#" is inserted at index 0 before the results.
        if (list != null && list.size() > 0) {
            boolean isContian = false;
            for (TopicInfo info : list){
                if (info != null && info.getTopicKeyWord().equals(keyWord)){
                    isContian = true;
                    break;
                }
            }
            if (!isContian){
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.setTopicName("#"+keyWord+"#");
                topicInfo.setTopicKeyWord(keyWord);
                topicInfo.setTopicShowType(TopicConstants.TopicShowTypes.TOPIC_SHOW_TYPE_CREATE);
                topicInfo.setTopicContent("点击添加新话题");
                list.add(0 ,topicInfo);
            }
            mSearchQuickAdapter.replaceData(list);
            // Marks loading as finished, so the adapter requests no further pages for this list.
            mSearchQuickAdapter.loadMoreEnd();
        }else{
            if (pageNum == 0){
                List<TopicInfo> newList  = new ArrayList<>();
                TopicInfo topicInfo = new TopicInfo();
                topicInfo.setTopicName("#"+keyWord+"#");
                topicInfo.setTopicKeyWord(keyWord);
                topicInfo.setTopicShowType(TopicConstants.TopicShowTypes.TOPIC_SHOW_TYPE_CREATE);
                topicInfo.setTopicContent("点击添加新话题");
                newList.add(topicInfo);
                mSearchQuickAdapter.replaceData(newList);
                mSearchQuickAdapter.loadMoreEnd();
            }

        }
        // Records the next page to ask for as one past the page just received.
        mCurrentPageNum = pageNum + 1;
    }


    @Override
    public void onNetworkError(String tip) {
        ToastUtil.show(tip);
    }



    /**
     * Receives the chosen topic when the screen was opened with a listener, in the same shape as
     * Activity.onActivityResult.
     */
    public interface TopicSearchGetListener{
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
