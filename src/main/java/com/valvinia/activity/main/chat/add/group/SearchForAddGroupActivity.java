/*
 * Searches chat groups by keyword and lets the user force-join a result. Every search goes through
 * excuteGetChatuserList, which builds a paged, encrypted request and enqueues it with this
 * activity as the callback. mCurrentCall holds the latest request, and each new search cancels the
 * previous one, so only the newest reply updates the list. Typing, the search button and
 * pull-to-refresh restart from page 0, while load-more keeps the current page. The add button on a
 * row calls forceJoin, which opens the group chat and closes this screen on success.
 */
package com.valvinia.activity.main.chat.add.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.main.chat.group.CreateGroupActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.chat.MiChatActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.appinfo.ChatGroupInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.ChatGroupController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchForAddGroupActivity extends BaseActivity implements View.OnClickListener, Callback<AppBean<AppData>> {

    private EditText     mEt_searchUser;
    private Button       mBtn_search;
    private ImageView    mIv_clear;
    private RecyclerView mRecyclerView;
    /**
     * Zero-based page counter: the request offset is this times 20. It advances after each
     * successful reply with data and is reset to 0 by any new search.
     */
    private int mCurrentPageNum = 0;
    private SwipeRefreshLayout mRefreshLayout;
    private ChatGroupInfoAdapter chatGroupInfoAdapter;
    /**
     * The most recent search request. Only its reply is applied.
     */
    private Call<AppBean<AppData>> mCurrentCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_add_friend);

        initView();
        initListener();

        // Turns the title bar's right text into a visible "创建" button, handled in onClick to open
        // group creation.
        TextView textView = findViewById(R.id.tv_right);
        textView.setText("创建");
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);
    }

    private void initListener() {
        // Each keystroke starts a fresh search from page 0. Earlier requests are cancelled, so a
        // fast typist only sees results for the final text.
        mEt_searchUser.addTextChangedListener(new TextChange());
        mBtn_search.setOnClickListener(this);
        mIv_clear.setOnClickListener(this);
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("搜索群");
        findViewById(R.id.tv_back).setOnClickListener(this);

        mEt_searchUser = findViewById(R.id.et_searchUser);
        mBtn_search = findViewById(R.id.btn_search);
        mIv_clear = findViewById(R.id.iv_clear);

        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this);

        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                // Restarts paging so the refreshed request asks for offset 0.
                mCurrentPageNum = 0;
                String keyWord = mEt_searchUser.getText().toString();
                getChatuserList(keyWord);
            }
        });

        chatGroupInfoAdapter = new ChatGroupInfoAdapter(this);
        mRecyclerView.setAdapter(chatGroupInfoAdapter);

        chatGroupInfoAdapter.setEnableLoadMore(false);
        chatGroupInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only child views registered in ChatGroupInfoAdapter.convert reach here, which
                // means only the add button.
                if(view!=null && position >=0){
                    ChatGroupInfo chatGroupInfo = chatGroupInfoAdapter.getItem(position);
                    LogUtils.e(TAG, "chatGroupInfo="+ JSON.toJSONString(chatGroupInfo));
                    long gid= chatGroupInfo.getChatGroupGid();
                    forceJoin(gid);
                }
            }
        });
        chatGroupInfoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatGroupInfo chatGroupInfo = chatGroupInfoAdapter.getItem(position);
            }
        });
        chatGroupInfoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is not reset here, so this requests the offset after the last loaded
                // page.
                String keyWord = mEt_searchUser.getText().toString();
                getChatuserList(keyWord);
            }
        }, mRecyclerView);

        // Initial load with a null keyword. org.json's put removes a key whose value is null, so
        // this first request carries no searchKeyWord at all.
        getChatuserList(null);
    }

    /**
     * A non-null group in the success callback becomes a MiChatInfo (gid, name, avatar) used to
     * open the chat before this screen finishes. A null group shows a join-failure toast, and the
     * error callback shows a network toast.
     */
    private void forceJoin(long gid) {
        ChatGroupController.getInstance().excuteForceJoinChatGroupInfo(gid, new ChatGroupController.ChatGroupInfoListener() {
            @Override
            public void onUpdateChatGroupInfoSuccess(ChatGroupInfo chatGroupInfo) {
                if(chatGroupInfo!=null){
                    MiChatInfo miChatInfo = new MiChatInfo(chatGroupInfo.getChatGroupGid(), chatGroupInfo.getChatGroupName(),chatGroupInfo.getChatGroupAvatar());
                    MiChatActivity.startActivity(SearchForAddGroupActivity.this, miChatInfo);
                    finish();
                }else {
                    ToastUtil.show("加入失败，请稍后尝试");
                }
            }

            @Override
            public void onUpdateChatGroupInfoError(String msg) {
                ToastUtil.show("网络错误，请稍后尝试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, CreateGroupActivity.class));
                break;

            case R.id.btn_search:
                hintKbTwo();
                mCurrentPageNum = 0;
                getChatuserList(mEt_searchUser.getText().toString());
                break;
            case R.id.iv_clear:
                // Clearing the text fires onTextChanged, which searches again from page 0 with an
                // empty string rather than null, so the key is still sent.
                mEt_searchUser.setText("");
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists; otherwise this does nothing.
        if (imm.isActive() && getCurrentFocus() != null)
        {
            if (getCurrentFocus().getWindowToken() != null)
            {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void getChatuserList( String keyWord) {
        // Shows the spinner; only the reply or failure of the newest call turns it off.
        mRefreshLayout.setRefreshing(true);
        int pageSize = 20;
        excuteGetChatuserList(keyWord, pageSize);

    }

    private void excuteGetChatuserList(String keyWord, int pageSize) {
        LogUtils.e(TAG, "excuteGetSearchInfoList() keyWord="+keyWord   );
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject reqJsonObject = okHttpManager.buildRequstParamJson();
        try {
            reqJsonObject.put("searchKeyWord", keyWord);
            // Converts the page number into an item offset, e.g. page 2 with pageSize 20 gives
            // pageIndex 40.
            reqJsonObject.put("pageIndex", mCurrentPageNum*pageSize);
            reqJsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The plain parameters are encrypted, then sent as a form body to the group search
        // endpoint.
        JSONObject reqJsonObjEncrypt = RequRespUtil.encryptReqJson(reqJsonObject);
        Call<AppBean<AppData>> call = okHttpManager
                .getAppActionsApi()
                .searchChatGroupByKeyWord(okHttpManager.buildRequestFormBody(reqJsonObjEncrypt.toString()));
        if (call != null) {
            // Cancelling the previous call makes its onFailure arrive with isCanceled true, which
            // that method ignores.
            if (mCurrentCall != null) mCurrentCall.cancel();
            mCurrentCall = call;
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        // Replies to superseded calls are dropped, so they neither stop the spinner nor touch the
        // list.
        if (call != mCurrentCall) return;
        AppBean<AppData> mAppBean = response.body();
        mRefreshLayout.setRefreshing(false);

        // A null body, as Retrofit gives for a non-success HTTP status, stops the spinner but
        // shows no message and leaves the page unchanged.
        if(mAppBean==null) return;
        if("0000".equals(mAppBean.retCode)){
            if(mAppBean.data!=null){
                // Decrypts the payload, parses its "chatGroupList" array into ChatGroupInfo
                // objects, and passes the current page so RecyclerViewUtil can decide how to apply
                // them.
                RecyclerViewUtil.setAdapterData(FastJsonHelper.parserJsonToList(RequRespUtil.excuteRepsAppBean(mAppBean.data, false).app_service_resp_de, ChatGroupInfo.class,"chatGroupList"), mCurrentPageNum, chatGroupInfoAdapter);
                // Incremented only after data is applied, so a failed or empty reply retries the
                // same offset next time.
                mCurrentPageNum++;
            }
        }else{
            ToastUtil.showError(mAppBean.retMsg,"网络错误");
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        // The failure is logged even for cancelled or superseded calls, before they are filtered
        // out below.
        LogUtils.d(TAG, "onFailure t=" + t.toString());
        // A cancelled or superseded call shows no toast and leaves the spinner to the call that
        // replaced it.
        if (call != mCurrentCall || call.isCanceled()) return;
        ToastUtil.show("网络错误");
        mRefreshLayout.setRefreshing(false);
    }

    private class TextChange implements TextWatcher {  // 文本编辑框监听类

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //编辑框内容改变之前执行

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //编辑框内容改变的时候执行
            String keyWord = mEt_searchUser.getText().toString();
            mCurrentPageNum = 0;
            getChatuserList(keyWord);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //编辑框内容改变之后执行

        }
    }
}
