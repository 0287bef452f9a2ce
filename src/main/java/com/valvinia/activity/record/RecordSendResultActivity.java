/*
 * Shows the result screen after a recorded product has been uploaded, working from the
 * ProductUserInfo passed in through startActivity. onCreate binds the views and sets the title and
 * result text from the product status. It then chains two network lookups, first the article by id
 * and then the article's origin user, to send that user a chat message about the new product.
 * onClick dispatches taps to sharing helpers, video creation, grading, playback and closing.
 * Grading either opens an existing oral result or, for VIP accounts, requests a new one and
 * refreshes the grade label through showGrade. mProductInfo is the shared state: onClick reads it
 * on every tap, and a successful grading request replaces it.
 */
package com.valvinia.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.main.chat.entity.ProductEvent;
import com.valvinia.activity.main.my.vip.OpenVipActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.activity.mi.core.MiChatManager;
import com.valvinia.activity.oral.play.OralPlayActivity;
import com.valvinia.activity.oral.play.info.OralInfo;
import com.valvinia.activity.oral.play.shengtong.ShengTongOralActivity;
import com.valvinia.activity.play.PlayPoemActivity;
import com.valvinia.activity.video.VideoCreatorActivity;
import com.valvinia.ad.AdsMangers;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.bean.constant.ProductConstants;
import com.valvinia.bean.constant.OralConstants;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.ArticleController;
import com.valvinia.manager.net.MakeOralManager;
import com.valvinia.manager.net.OralNetController;
import com.valvinia.manager.net.ProductController;
import com.valvinia.manager.net.UserNetController;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.CMSendActionHelper;
import com.valvinia.util.share.ShareUtils;

import org.greenrobot.eventbus.EventBus;

public class RecordSendResultActivity extends BaseAppCompatActivity implements View.OnClickListener{
    @BindView(R.id.tv_title)
    public TextView mTextViewTitle;
    @BindView(R.id.tv_back)
    public TextView mTextViewBack;
    @BindView(R.id.tv_send_result)
    public TextView mTextViewResult;
    @BindView(R.id.tv_button_ok)
    public Button mButtonOK ;
    @BindView(R.id.tv_grade)
    public TextView mTextViewGrade ;
    @BindView(R.id.adcontainer)
    public ViewGroup adcontainer ;

    /**
     * Filled from the "ProductInfo" extra in onCreate and replaced by a successful grading
     * callback. onCreate, showGrade and onClick dereference it directly, so callers must pass a
     * non-null product.
     */
    private ProductUserInfo mProductInfo;

    private static final String TAG = "RecordSendResultActivity";

    /**
     * Packs the product under the key "ProductInfo", which is the same key onCreate reads, so the
     * two must change together.
     */
    public static void startActivity(final Activity activity, ProductUserInfo productUserInfo) {
        Intent intent = new Intent(activity, RecordSendResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ProductInfo", productUserInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_send_result);
        StatusBarUtil.changeStatusBarTextColor(this,true);
        // Posts a ProductEvent on the default bus as soon as the screen is created, before any
        // view is bound.
        EventBus.getDefault().post(new ProductEvent());

        // Must run before initViews, which writes to the fields this binding fills.
        ButterKnife.bind(this);

        if (getIntent().getExtras() != null) {
            mProductInfo = getIntent().getExtras().getParcelable("ProductInfo");
        }
        LogUtils.e(TAG, "onCreate() mProductInfo id=" + mProductInfo.getProductId());

        initViews();
        // The ad container is hidden when AdsMangers.isAdOn(false) returns true.
        boolean ishide = AdsMangers.isAdOn(false);
        if(adcontainer!=null&&ishide){
            adcontainer.setVisibility(View.GONE);
        }

        // Runs three steps in order: fetch the product's article, then fetch the user recorded as
        // the article's origin, then send that user a chat message. Both error callbacks take no
        // action, so a failure at either lookup means no message is sent.
        ArticleController.getInstance().excuteGetArticleById(mProductInfo.getProductArticleId(), new ArticleController.ArticleInfoListener() {
            @Override
            public void onGetArticleInfoSuccess(final ArticleInfo _articleInfo) {
                if (_articleInfo != null) {
                    UserNetController.getInstance().excuteGetUserInfoById(_articleInfo.getArticleOriginId(), new UserNetController.UserNetListener() {
                        @Override
                        public void onGetUserInfoSuccess(UserInfo _userInfo, int _productCount) {
                            // The greeting embeds the article title fetched in the outer callback.
                            sendProductContentToChat(_userInfo, mProductInfo, "新作品：你好，我使用了你的文稿《" + _articleInfo.getArticleTitle() + "》录制了作品，请鉴赏。");
                        }

                        @Override
                        public void onGetUserInfoError(String _errorMsg) {

                        }
                    });
                }
            }

            @Override
            public void onGetArticleInfoError(String _errorMsg) {

            }
        });


        // The title bar's right text becomes the video-creation entry, which onClick handles in
        // the tv_right case.
        TextView textView = findViewById(R.id.tv_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText("生成视频作品");
        textView.setOnClickListener(this);
    }

    private void initViews() {
        CMAndroidViewUtil.setTextViewLeftDrawable(mTextViewBack, R.mipmap.btn_tool_close);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_grade).setOnClickListener(this);
        findViewById(R.id.tv_button_cancle).setOnClickListener(this);
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        findViewById(R.id.textView_layout1).setOnClickListener(this);
        findViewById(R.id.textView_layout2).setOnClickListener(this);
        findViewById(R.id.textView_layout3).setOnClickListener(this);
        findViewById(R.id.textView_layout4).setOnClickListener(this);
        // Listeners are attached before this check, so they are set even without a product. Only
        // the status texts depend on it.
        if (mProductInfo == null) {
            return;
        }
        LogUtils.e(TAG, "ProductStatus = " + mProductInfo.getProductStatus());
        // Either of these two statuses counts as published. Any other status shows the
        // uploaded-and-under-review wording.
        if (mProductInfo.getProductStatus() == ProductConstants.ProductStatus.PRODUCT_STATUS_NO_REVIEW_BUT_NORMAL || mProductInfo.getProductStatus() == ProductConstants.ProductStatus.PRODUCT_STATUS_NORMAL) {
            mTextViewResult.setText("恭喜你，你的作品已经发布成功。");
            mTextViewTitle.setText("发布成功");

        } else {
            mTextViewTitle.setText("上传成功");
            mTextViewResult.setText("恭喜你，你的作品已经上传成功。\n审核中。");

        }

    }

    /**
     * Called from asynchronous grading callbacks, so it returns early if the screen is already
     * finishing. The oral status is a bit set, and RECOGNIZE_OK is tested first. If both the OK
     * and RECOGNIZING bits are set, the score wins: an overall of 85 shows as "85分". With neither
     * bit set, the label falls back to the plain grade prompt.
     */
    private void showGrade() {

        if (isFinishing())
            return;
        LogUtils.e(TAG, "showGrade() ProductId=" + mProductInfo.getProductId() + "  getProductOralStatus=" + mProductInfo.getProductOralStatus());

        if ((mProductInfo.getProductOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZE_OK) > 0) {
            mTextViewGrade.setText(mProductInfo.getProductOralOverall() + "分");
            // A ready score triggers another ProductEvent, so listeners can refresh.
            EventBus.getDefault().post(new ProductEvent());
        } else if ((mProductInfo.getProductOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZING) > 0) {
            mTextViewGrade.setText("打分中");
        } else {
            mTextViewGrade.setText("打分");
        }
    }

    @Override
    public void onClick(View v) {

        // Both share strings are built on every tap, whichever view was clicked. The text holds
        // the article title, and the URL variant appends the product id.
        final String msg = "推荐一首优秀的朗诵作品，《" + mProductInfo.getProductArticleTitle() + "》";
        final String msgURL = msg + "\n" + "https://app.recital.example/product_detail?productId=" + mProductInfo.getProductId();
        switch (v.getId()) {
            case R.id.tv_right:
                // This entry requires network and login. It builds a ProductUserInfo from
                // mProductInfo through JsonParserManager.parserByGson and stamps it with the
                // current account's auth status and head image. It then opens the video creator
                // and closes this screen.
                if (checkNetEnableLogined()) {
                    ProductUserInfo _productYouJianInfo = JsonParserManager.parserByGson(mProductInfo, ProductUserInfo.class);
                    _productYouJianInfo.setUserAuthStatus(AppAcountCache.getAuthStatus());
                    _productYouJianInfo.setUserHeadImage(AppAcountCache.getLoginHeadUrl());
                    VideoCreatorActivity.startActivity(RecordSendResultActivity.this, _productYouJianInfo);
                    finish();
                }
                break;

            case R.id.textView_layout1:
                ShareUtils.getInstance().shareUrlToWXSession(mProductInfo);
                break;
            case R.id.textView_layout2:
                ShareUtils.getInstance().shareProductInfoAsMusicToWXTimeLine(mProductInfo);
                break;
            case R.id.textView_layout3:
                CMSendActionHelper.getInstance().sendTextToSinaWeibo(msgURL);
                break;
            case R.id.textView_layout4:
                CMSendActionHelper.getInstance().sendTextToQQ(msgURL);
                break;
            // The grade label and the OK button share one handler. If the product already has a
            // recognized oral result, that result is fetched and opened. Otherwise a new grading
            // run is requested, but only for VIP accounts.
            case R.id.tv_grade:
            case R.id.tv_button_ok:
                if ((mProductInfo.getProductOralStatus() & OralConstants.OralStatus.ORAL_STATUS_RECOGNIZE_OK) > 0) {
                    OralNetController.getInstance().executeGetOralById(mProductInfo.getProductOralId(), new OralNetController.OralNetListener() {
                        @Override
                        public void onOralSuccess(OralInfo _oralInfo) {
                            // The player is chosen by oral type. Types other than these two open
                            // nothing.
                            if (_oralInfo.getOralType() == OralConstants.OralTypes.ORAL_TYPE_ALIYUN) {
                                OralPlayActivity.startActivity(RecordSendResultActivity.this, _oralInfo);
                            } else if (_oralInfo.getOralType() == OralConstants.OralTypes.ORAL_TYPE_SHENGTONG) {
                                // The product is passed through FastJson serialization and parsing
                                // before it is handed to the ShengTong screen.
                                ProductUserInfo mProductInfo_new = FastJsonHelper.parserJsonToObject(FastJsonHelper.parserObjectToJson(mProductInfo), ProductUserInfo.class);
                                ShengTongOralActivity.startActivity(RecordSendResultActivity.this, _oralInfo, mProductInfo_new);
                            }

                        }

                        @Override
                        public void onOralError(String _oralID, String _errorMsg) {

                        }
                    });
                } else {
                    if (AppAcountCache.isVip()) {
                        CMAndroidViewUtil.lockBtn(mTextViewGrade, 3000);
                        MakeOralManager.getInstance().startMakeProductOral(mProductInfo.getProductId(), v, new MakeOralManager.MakeProductOralListener() {
                            @Override
                            public void onGetProductOralSuccess(ProductUserInfo _productUserInfo) {
                                // Storing the returned product means later taps and showGrade see
                                // its new oral status. The error path still calls showGrade, which
                                // resets the label from the unchanged status.
                                mProductInfo = _productUserInfo;
                                showGrade();
                            }

                            @Override
                            public void onGetProductOralError(String _errorMsg) {
                                showGrade();
                            }
                        });
                        // Shows the in-progress label right after the request starts. Either
                        // callback later overwrites it through showGrade.
                        mTextViewGrade.setText("打分中");
                    } else {
                        // Non-VIP accounts get a toast and are sent to the VIP screen instead of
                        // being graded.
                        ToastUtil.show("开通会员，才可以人工智能打分");
                        OpenVipActivity.startActivity(RecordSendResultActivity.this);
                    }
                }

                break;
            case R.id.tv_back:
                finish();

                break;
            case R.id.tv_button_cancle:
                // Fetches the product again by id and opens the play screen with the fetched copy.
                // On error nothing happens.
                ProductController.getInstance().getProductById(mProductInfo.getProductId(), new ProductController.ProductInfoGetListener() {
                    @Override
                    public void onGetProductSuccess(ProductUserInfo productUserInfo) {
                        PlayPoemActivity.startActivity(RecordSendResultActivity.this, productUserInfo);
                    }

                    @Override
                    public void onGetProductError(String _errorMsg) {

                    }
                });


                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when the network is available and an account is logged in. With no network
     * it shows the network-error toast. With network but no login it opens LoginActivity. Both
     * failure paths return false.
     */
    private boolean checkNetEnableLogined() {
        boolean ret = false;
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            ret = AppAcountCache.getLoginIsLogined();
            if (!ret) {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }

        return ret;
    }

    /**
     * Builds the chat target from the receiver's name, head image and a message account looked up
     * from the user id as a string. It sends the product message first, then registers that same
     * account with msgString as its text.
     */
    private void sendProductContentToChat(UserInfo receiverUserInfo, ProductUserInfo productInfo, String msgString) {
        MiChatInfo miChatInfo = new MiChatInfo(receiverUserInfo.getUserName(), receiverUserInfo.getUserHeadImage(), MiChatManager.getInstance().getMsgAccountByUserId("" + receiverUserInfo.getId()), false);
        MiChatManager.getInstance().sendProductMsg(productInfo, miChatInfo);
        MiChatManager.getInstance().sendMsgAccountAdd(MiChatManager.getInstance().getMsgAccountByUserId("" + receiverUserInfo.getId()), receiverUserInfo.getUserName(), receiverUserInfo.getUserHeadImage(), msgString);
    }
}
