/*
 * Builds a swipeable pager of images awaiting review, with one ReviewImageFragment page per image.
 * onCreate sets up the screen and calls getOpenImageInfoList once. That method posts an encrypted
 * request for up to 50 images with open status 0. On a successful reply it decrypts the reply,
 * parses its "imageList" array and stores each image back as JSON in the arguments of a new page.
 * Pages are appended to mChannelFragments, the pager gets a fresh adapter over the whole list, and
 * mCurrentPageNum moves on so that a later call would ask for the next 50.
 */
package com.valvinia.activity.main.my.review.image;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ImageInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 图片审核列表页面
 */

public class ReviewImageListActivity extends BaseProxyActivity implements View.OnClickListener {



    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    private ViewPager mVpContent;
    private ReviewImageAdapter mImagePagerAdapter;
    /**
     * Count of result pages already loaded; it is advanced only after a reply that held at least
     * one image.
     */
    private int mCurrentPageNum = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_review_image);
        TextView appName = findViewById(R.id.tv_title);
        appName.setText("图片审核");
        findViewById(R.id.tv_back).setOnClickListener(this);
        mVpContent = findViewById(R.id.vp_content);
        getOpenImageInfoList();
    }

    /**
     * 网络请求待审核图片列表的方法
     */
    private void getOpenImageInfoList(){
        // Without a network connection a toast is shown and no request is made, so the pager stays
        // empty.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject bodyJson = manager.buildRequstParamJson();
        try {
            bodyJson.put("imageOpenStatus", 0);//图片状态 0 待审核
            // pageIndex is an item offset, not a page number: a count of 0 asks from item 0, 1
            // from item 50, and 2 from item 100.
            bodyJson.put("pageIndex",mCurrentPageNum * 50);
            bodyJson.put("pageSize",50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent encrypted; the reply is decrypted by excuteRepsAppBean below.
        JSONObject encryJson = RequRespUtil.encryptReqJson(bodyJson);
        Call<AppBean<AppData>> imagesCall = manager.getAppActionsApi().getImagesByOpenStatus(manager.buildRequestFormBody(encryJson.toString()));

        if(imagesCall != null){
            imagesCall.enqueue(new Callback<AppBean<AppData>>() {
                @Override
                public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                    if (!response.isSuccessful()) {
                        LogUtils.e(TAG, "onResponse error code=" + response.code()+response.errorBody());
                        return;
                    }
                    final AppBean<AppData> appBean = response.body();
                    if (appBean == null) {
                        return;
                    }
                    // Only retCode "0000" counts as success; any other code, a null body or null
                    // data leaves the pager unchanged without a message.
                    if ("0000".equals(appBean.retCode)) {
                        if (appBean.data != null) {
                            AppDataDe respParamInfo = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                            List<ImageInfo> imageList = FastJsonHelper.parserJsonToList(respParamInfo.app_service_resp_de,ImageInfo.class,"imageList");
                            // An empty or missing list adds no pages and keeps mCurrentPageNum, so
                            // the same offset would be asked for again.
                            if(imageList != null && imageList.size() > 0){
                                for (ImageInfo imageInfo:imageList) {
                                    ReviewImageFragment fragment = new ReviewImageFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("imageInfo",FastJsonHelper.parserObjectToJson(imageInfo));
                                    fragment.setArguments(bundle);
                                    mChannelFragments.add(fragment);
                                }
                                // A new adapter is built over the whole accumulated list rather
                                // than telling the old one about the added pages.
                                mImagePagerAdapter = new ReviewImageAdapter(mChannelFragments, getActivity().getSupportFragmentManager());
                                mVpContent.setAdapter(mImagePagerAdapter);
                                // The offscreen limit equals the page count, so every page
                                // fragment stays created while swiping; with 50 images, all 50 are
                                // held at once.
                                mVpContent.setOffscreenPageLimit(mChannelFragments.size());
                                mCurrentPageNum ++;
                            }
                        }
                    }
                }

                // A failed call shows nothing, and the pager keeps whatever pages it had.
                @Override
                public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

                }
            });
        }

    }
}
