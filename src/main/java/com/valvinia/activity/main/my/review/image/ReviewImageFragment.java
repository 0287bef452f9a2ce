/*
 * Shows one image awaiting review and sends the reviewer's decision for it. initView reads the
 * image as JSON from the fragment arguments, loads it into the image view and prints its URL. Each
 * of three buttons then posts the image id, a fixed status code and the text typed in the edit box
 * through ImageNetController. Nothing is sent while no image was parsed.
 */
package com.valvinia.activity.main.my.review.image;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.BaseFragment;
import com.valvinia.activity.main.article.ArticleAdapter;
import com.valvinia.bean.ImageInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.net.ImageNetController;
import com.valvinia.util.glide.GlideUtils;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class ReviewImageFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = "ReviewImageFragment";
    private boolean isGetingFromNet = false;//列表是否正在向服务器请求内容的状态 true 表示正在请求 ，false：表示没有请求
    private int mLoadingPageNum;//列表当前第几页
    public static final String PARAM_CHANNEL_CODE = "PARAM_CHANNEL_CODE";
    private int mChannelCode = 0;
    private ArticleAdapter mQuickAdapter;
    private ImageView mImageView;
    private EditText mEditText;
    private TextView mTextView;
    private ImageInfo mImageInfo;

    public ReviewImageFragment() {
        // Required empty public constructor
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.button1).setOnClickListener(this);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.button3).setOnClickListener(this);
        mImageView = view.findViewById(R.id.text_item_app_icon);
        mEditText = view.findViewById(R.id.edit_text_content);
        mTextView = view.findViewById(R.id.tv_title);
        // Requires an arguments bundle holding the image under the key "imageInfo", as
        // ReviewImageListActivity sets it for each page.
        String imageInfo = getArguments().getString("imageInfo");
        mImageInfo = FastJsonHelper.parserJsonToObject(imageInfo,ImageInfo.class);
        // If the JSON does not parse to an object, the view stays blank and onClick returns before
        // sending anything.
        if(mImageInfo != null){
            GlideUtils.load(getActivity(),mImageInfo.getImageUrl(),mImageView);
            mTextView.setText(mImageInfo.getImageUrl());
        }
    }

    @Override
    public void onClick(View view) {
        // The comment is sent as typed, including an empty string when the box is left blank.
        String reviewComment =  mEditText.getText().toString();
        if(mImageInfo == null){
            return;
        }
        // The three buttons differ only in the status code passed: 2 for button1, 4 for button2
        // and 8 for button3.
        switch (view.getId()){
            case R.id.button1:
                //打开显示
                ImageNetController.getInstance().updateImageOpenStatus(mImageInfo.getImageId(),2,reviewComment);
                break;
            case R.id.button2:
                ImageNetController.getInstance().updateImageOpenStatus(mImageInfo.getImageId(),4,reviewComment);
                break;
            case R.id.button3:
                ImageNetController.getInstance().updateImageOpenStatus(mImageInfo.getImageId(),8,reviewComment);
                break;
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.fragment_review_image;
    }
}
