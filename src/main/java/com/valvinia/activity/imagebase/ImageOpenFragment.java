/*
 * Shows a paged grid of open images from the server that can be searched by keyword, and returns
 * the tapped image's URL to the calling activity. The first lazy load, the search button, clearing
 * the text and pull-to-refresh all reset mCurrentPageNum and call getImageInfoListByKeyWord.
 * Load-more calls it with the page the last non-empty reply moved to. Replies arrive through a
 * Retrofit callback and are applied only if their call is still the one in mImageCall, so an older
 * request can't overwrite a newer result.
 */
package com.valvinia.activity.imagebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ImageInfo;
import com.valvinia.bean.constant.ImageConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.ImageNetController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.RecyclerViewUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageOpenFragment extends BaseFragment implements View.OnClickListener {
    private EditText edit_key_store;

    /**
     * Zero-based index of the next page to request. It is multiplied by 15 to give the item offset
     * and goes up only when a non-empty page arrives: after two full pages it is 2, so the next
     * request asks from offset 30.
     */
    private int mCurrentPageNum = 0;
    /**
     * Most recently enqueued request; both callbacks compare their call against it.
     */
    private Call<AppBean<AppData>> mImageCall;


    private SwipeRefreshLayout mSwipeRefreshLayout;

    public RecyclerView mRecyclerView;
    private ImageQuickAdapter mQuickAdapter;
    private View tv_delete;


    @Override
    public void onClick(View v) {
        // The delete button only empties the field, and the text watcher then reloads the
        // unfiltered list. tv_right searches with the typed text.
        switch (v.getId()) {

            case R.id.tv_delete: {
                // An empty field makes afterTextChanged reset the page and request with an empty
                // keyword.
                edit_key_store.setText(null);
            }
            break;
            case R.id.tv_right: {
                String keyWord = edit_key_store.getText().toString();
                doKeyWordSearch(keyWord);
            }
            break;
        }
    }

    @Override
    public void initView(View mView) {

        mSwipeRefreshLayout = mView.findViewById(R.id.swipeLayout);
        mRecyclerView = mView.findViewById(R.id.recycler_view);


        mView.findViewById(R.id.tv_right).setOnClickListener(this);
        tv_delete = mView.findViewById(R.id.tv_delete);
        // Starts hidden; the text watcher shows it only while the field holds text.
        tv_delete.setVisibility(View.GONE);
        tv_delete.setOnClickListener(this);
        edit_key_store = mView.findViewById(R.id.edit_key_store);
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
                // Typing does not search by itself; only emptying the field triggers a request,
                // and non-empty text waits for tv_right.
                if (TextUtils.isEmpty(keyWord)) {
                    tv_delete.setVisibility(View.GONE);
                    mCurrentPageNum = 0;
                    mQuickAdapter.setNewData(null);
                    getImageInfoListByKeyWord(keyWord);
                } else {
                    tv_delete.setVisibility(View.VISIBLE);
                }
            }
        });


        mQuickAdapter = new ImageQuickAdapter(getActivity());
        RecyclerViewUtil.setLayoutManagerGrid(mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);
        mQuickAdapter.setEnableLoadMore(true);
        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final ImageInfo mImageData = mQuickAdapter.getItem(position);
                // Items without a URL do nothing; a non-http URL means the upload is not finished,
                // so the user gets a wait message instead.
                if (mImageData != null && !TextUtils.isEmpty(mImageData.getImageUrl())) {
                    if (UrlUtils.isHttpUrl(mImageData.getImageUrl())) {
                        choseImage(mImageData.getImageUrl());
                        // Tells the server to add one to this image's usage count, right after the
                        // result is set and the activity is asked to finish.
                        ImageNetController.getInstance().executeImageUsedTimesAdd1(mImageData.getImageId());
                    } else {
                        ToastUtil.show("上传中，请稍后");
                    }
                }
            }
        });

        mQuickAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                // Child clicks only check the network and stop there.
                if (!PhoneManager.getInstance().checkNetworkEnable()) {
                    ToastUtil.showNetError();
                    return;
                }
            }
        });

        mQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Returning true consumes the long press, so no further handling follows it.
                return true;
            }
        });

        mQuickAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Continues the current query from mCurrentPageNum, which only non-empty replies
                // advance.
                final String keyWord = edit_key_store.getText().toString();
                getImageInfoListByKeyWord(keyWord);
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mCurrentPageNum = 0;
                mQuickAdapter.setNewData(null);
                final String keyWord = edit_key_store.getText().toString();
                getImageInfoListByKeyWord(keyWord);
                // The spinner is stopped and the success toast shown after a fixed 2 seconds,
                // whether or not the reply has arrived.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastUtil.show("刷新成功");
                    }
                }, 2000);
            }
        });

    }


    private void doKeyWordSearch(String keyWord) {

        LogUtils.e(TAG, "doKeyWordSearch 1");
        // An empty keyword is ignored here; clearing the field reloads through the text watcher
        // instead.
        if (!TextUtils.isEmpty(keyWord)) {
            LogUtils.e(TAG, "doKeyWordSearch 2");
            mCurrentPageNum = 0;
            mQuickAdapter.setNewData(null);
            getImageInfoListByKeyWord(keyWord);
        }
    }

    /**
     * Hands the URL back under the extra PARAM_IMAGE_URL with RESULT_OK, then closes the hosting
     * activity.
     */
    private void choseImage(String imageUrl) {
        Intent intent = new Intent();
        intent.putExtra("PARAM_IMAGE_URL", imageUrl);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        mCurrentPageNum = 0;
        // The first load passes a null keyword, so no keyword filter is sent.
        getImageInfoListByKeyWord(null);
    }


    private void getImageInfoListByKeyWord(String keyWord) {
        // With no network, nothing is enqueued and mImageCall keeps pointing at the earlier call.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        final OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject jsonObject = mOKHttpManager.buildRequstParamJson();
        try {

            // With org.json, putting a null value removes the key, so a null keyword leaves
            // imageKeyWord out, while an empty string is sent as "".
            jsonObject.put("imageKeyWord", keyWord);
            jsonObject.put("imageOpenStatus", ImageConstants.ImageOpenStatus.IMAGE_STATUS_OPEN);
            // pageIndex is an item offset, not a page number: mCurrentPageNum 2 gives 30.
            jsonObject.put("pageIndex", mCurrentPageNum * 15);
            jsonObject.put("pageSize", 15);

        } catch (JSONException e) {
            // A JSON error is only printed, and the request still goes out with the fields added
            // before it.
            e.printStackTrace();
        }

        // The parameters are sent as an encrypted JSON string inside a form body.
        jsonObject = RequRespUtil.encryptReqJson(jsonObject);
        Call<AppBean<AppData>> appBeanCall = mOKHttpManager.getAppActionsApi()
                .getImagesByKeyWord(mOKHttpManager.buildRequestFormBody(jsonObject.toString()));

        // Only the latest request's reply is shown, so a search, clear or refresh drops the reply
        // to an earlier page.
        mImageCall = appBeanCall;
        if (appBeanCall != null) {
            appBeanCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    // Replies to superseded calls are dropped without touching the grid.
                    if (call != mImageCall) {
                        return;
                    }
                    // An HTTP error or a missing body marks load-more as failed, which lets the
                    // adapter retry.
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    AppBean<AppData> body = response.body();
                    if (body == null) {
                        mQuickAdapter.loadMoreFail();
                        return;
                    }
                    // Only retCode "0000" fills the grid; any other code leaves it unchanged and
                    // marks load-more failed.
                    if ("0000".equals(body.retCode)) {

                        if (body.data != null) {
                            // Turns body.data into AppDataDe; its app_service_resp_de string holds
                            // JSON whose imageList array is parsed into ImageInfo items.
                            AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(body.data, true);
                            LogUtils.e(TAG, "onResponse   appDataDe.app_service_resp_de=" + appDataDe.app_service_resp_de);
                            List<ImageInfo> imageInfos = FastJsonHelper.parserJsonToList(appDataDe.app_service_resp_de, ImageInfo.class, "imageList");
                            // Receives the page number before it is incremented. A null or
                            // empty page ends load-more and leaves mCurrentPageNum unchanged.
                            RecyclerViewUtil.setAdapterData(imageInfos, mCurrentPageNum, mQuickAdapter);
                            if (imageInfos != null && imageInfos.size() > 0) {
                                mCurrentPageNum++;
                            }
                        }
                    } else {
                        mQuickAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                    if (call != mImageCall) {
                        return;
                    }
                    // Only a failure of the latest call shows the network error and marks
                    // load-more as failed.
                    ToastUtil.showNetError();
                    mQuickAdapter.loadMoreFail();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // Layout inflated by BaseFragment for this screen.
        return R.layout.fragment_image_open;
    }

}
