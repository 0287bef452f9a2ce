/*
 * Searches chat users by keyword and lists the matches so the user can add friends. Typing, the
 * search button and swipe-refresh all go through getChatuserList. That method clears the list for
 * an empty keyword, or else requests the first 20 matches. The activity itself is the Retrofit
 * callback for every search request, and each successful non-empty reply replaces the whole list.
 * Requests are not cancelled or ordered, so the list shows whichever reply is handled last.
 */
package com.valvinia.activity.main.chat.add.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvinia.R;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ChatUserInfo;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * app搜索界面，一个搜索栏目，一个列表。
 */
public class SearchForAddFriendActivity extends BaseActivity implements View.OnClickListener ,Callback<AppBean<AppData>>{

    private EditText mEt_searchUser;
    private Button   mBtn_search;
    private ImageView mIv_clear;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private ChatUserAdapter chatUserAdapter;
    private int mCurrentPageNum=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_add_friend);
        initView();
        initListener();
    }

    private void initListener() {
        mEt_searchUser.addTextChangedListener(new TextChange());

        mBtn_search.setOnClickListener(this);
        mIv_clear.setOnClickListener(this);
    }


    private void initView() {

        TextView mTv_title = findViewById(R.id.tv_title);
        mTv_title.setText("添加好友");
        findViewById(R.id.tv_back).setOnClickListener(this);

        mEt_searchUser = findViewById(R.id.et_searchUser);
        mBtn_search = findViewById(R.id.btn_search);
        mIv_clear = findViewById(R.id.iv_clear);
        mRecyclerView = findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, this);
        mRefreshLayout = findViewById(R.id.refresh_layout);

        // Swipe-refresh repeats the search with the field's current text.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                mCurrentPageNum = 0;
                String keyWord = mEt_searchUser.getText().toString();
                getChatuserList(keyWord);

            }
        });

        chatUserAdapter = new ChatUserAdapter();
        mRecyclerView.setAdapter(chatUserAdapter);
        // Load-more is off, so only the first page of 20 results is ever shown.
        chatUserAdapter.setEnableLoadMore(false);
        chatUserAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {//当 相应id的view的时候出发这个方法，在前面helper.addOnClickListener(R.id.tv_add);
                if (view != null && position >= 0 ) {
                    // 添加friend
                    ChatUserInfo item = chatUserAdapter.getItem(position);
                }
            }
        });

        chatUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatUserInfo item = chatUserAdapter.getItem(position);
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_clear:
                // Clearing the text fires the TextWatcher, which calls getChatuserList with an
                // empty keyword and so empties the list.
                mEt_searchUser.setText("");
                break;
            case R.id.btn_search:
                // Hides the keyboard so the results are not covered.
                hintKbTwo();//隐藏输入法
                String keyWord = mEt_searchUser.getText().toString();
                getChatuserList(keyWord);
                break;
            default:
                break;
        }
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and the focused view has a
        // window token, which avoids dereferencing a missing focus or token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Single entry point for every search trigger. An empty keyword clears the list at once with
     * no request; anything else shows the spinner and requests the first page.
     */
    public void getChatuserList(String keyWord){
        if(TextUtils.isEmpty(keyWord)) {
            // Clears the previous results and stops any spinner without a network call.
            chatUserAdapter.setNewData(new ArrayList<>());
            chatUserAdapter.loadMoreEnd();
            mRefreshLayout.setRefreshing(false);
        }else{
            mRefreshLayout.setRefreshing(true);
            // Always page 0 with size 20, however many times the user searches.
            excuteGetChatuserList(keyWord, 0, 20);
        }

    }


    private void excuteGetChatuserList(String keyWord,int pageNum,int pageSize) {
        LogUtils.e(TAG,"excuteGetSearchInfoList() keyWord="+keyWord);
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject params = mOKHttpManager.buildRequstParamJson();
        try {
            params.put("searchKeyWord", keyWord);
            // Offset is pageNum * pageSize; with page 0 it is always 0.
            params.put("pageIndex", pageNum * pageSize);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = RequRespUtil.encryptReqJson(params);
        Call<AppBean<AppData>> call = mOKHttpManager.getAppActionsApi().searchChatUserByKeyWord(mOKHttpManager.buildRequestFormBody(params.toString()));
        if (call != null) {
            // Responses come back to this activity's onResponse or onFailure.
            call.enqueue(this);
        }
    }


    @Override
    public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
        AppBean<AppData> bean = response.body();
        // The spinner is stopped before the body is checked, so a null body also ends it.
        mRefreshLayout.setRefreshing(false);


        // A null body, for example from a non-2xx reply, returns without any message.
        if(bean == null){
            return;
        }
        if ("0000".equals(bean.retCode)) {
            if(bean.data != null){
                AppData data = bean.data;
                AppDataDe reposeToken = RequRespUtil.excuteRepsAppBean(data,false);
                LogUtils.e(TAG,"data content ="+ reposeToken.app_service_resp_de);
                // Extracts the "chatUserList" field as a JSON string, which Gson then turns into
                // the typed list.
                String chatUserList= JsonParserManager.getContentFromJson(reposeToken.app_service_resp_de, "chatUserList");
                Gson gson = new Gson();
                List<ChatUserInfo> chatUserInfoList = gson.fromJson(chatUserList, new TypeToken<List<ChatUserInfo>>() {}.getType());
                // When nothing matches, a toast is shown and the earlier results stay on screen,
                // since setNewData is not called.
                if (chatUserInfoList != null && chatUserInfoList.size() > 0) {
                    chatUserAdapter.setNewData(chatUserInfoList);
                }else{
                    ToastUtil.show("该用户不存在");
                }
                chatUserAdapter.loadMoreEnd();
            }

        }else{
            // Shows the server's retMsg, falling back to a generic network-error text.
            ToastUtil.showError(bean.retMsg, "网络错误");
        }
    }

    @Override
    public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
        LogUtils.d(TAG,"onFailure t="+t.toString());
        ToastUtil.show("网络错误");
        mRefreshLayout.setRefreshing(false);
    }


    // 搜索输入框变化时重新搜索
    private class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Each keystroke starts a new search request with the field's full current text.
            String keyWord = mEt_searchUser.getText().toString();
            getChatuserList(keyWord);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
