/*
 * Lets the user add a recommendation text, a place and optionally a new background image to an
 * article handed in by the caller, then posts the article to the server either as a draft or for
 * review. The caller starts it through startActivityForResult with Parcelable extras, and onCreate
 * reads them before initViews fills the preview. Picker screens report back through
 * onActivityResult, keyed by the request codes, and update mArticleInfo, mLocationPoi or the
 * mention editor. On a "0000" reply, addArticle opens the result screen and links every inserted
 * topic tag to the new article id. It then returns RESULT_OK and finishes.
 */
package com.valvinia.activity.publish.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bobomee.android.mentions.edit.MentionEditText;
import com.bobomee.android.mentions.edit.listener.InsertData;
import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.location.LocationActivity;
import com.valvinia.activity.mention.tag.TopicTag;
import com.valvinia.activity.search.topic.TopicSearchActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.TopicInfo;
import com.valvinia.bean.constant.ArticleConstants;
import com.valvinia.bean.constant.TopicToConstants;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.FileUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialogs.LoadingDialog;
import com.valvinia.util.glide.GlideUtils;
import com.valvinia.util.map.GaodeLocationPoi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewArticleToPublishActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = "NewArticleToPublishActivity";

    public static final String PARAM_PRODUCT_INFO = "ProductInfo";

    /**
     * Request codes given to the picker screens, so onActivityResult can tell which picker
     * answered.
     */
    private static final int REQUEST_GET_MUSIC_BG_CODE = 1;
    private static final int REQUEST_GET_IMAGE_BG_CODE = 2;
    private static final int REQUEST_GET_LOCATION_CODE = 3;
    private static final int REQUEST_GET_TOPIC_CODE = 4;

    /**
     * The bound views are filled by ButterKnife.bind in onCreate through
     * NewArticleToPublishActivity_ViewBinding, which assigns these fields directly, so they must
     * not be private.
     */
    @BindView(R.id.iv_bg)
    public ImageView mImageViewBG;
    @BindView(R.id.edit_text_content)
    public MentionEditText mEditText;
    @BindView(R.id.tv_files_path)
    public TextView mTextViewPath;
    @BindView(R.id.tv_location)
    public TextView mTextViewLocation;
    @BindView(R.id.checkBox_agreement)
    public CheckBox mCheckBox;

    /**
     * The article to publish, received from the caller. When it is null, initViews stops early and
     * the background, save and send actions do nothing. Save and send change this object in place
     * before posting it.
     */
    private ArticleInfo mArticleInfo;
    private MusicInfo mBackgroundMusicInfo;
    /**
     * The last place picked in LocationActivity. It stays null until the user picks one.
     */
    private GaodeLocationPoi mLocationPoi;

    private LoadingDialog mLoadingDialog;
    private boolean mIsExcuteSend = true;

    /**
     * Puts both Parcelables under the keys "articleInfo" and "musicInfo" that onCreate reads back.
     * The caller only gets RESULT_OK after the server has accepted the article.
     */
    public static void startActivityForResult(Activity context, int requestCode, ArticleInfo articleInfo, MusicInfo musicInfo) {
        Intent intent = new Intent(context, NewArticleToPublishActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("articleInfo", articleInfo);
        bundle.putParcelable("musicInfo", musicInfo);

        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article_to_publish);
        StatusBarUtil.changeStatusBarTextColor(this, true);
        ButterKnife.bind(this);

        // Without extras both fields stay null, and initViews then shows only the bare controls.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBackgroundMusicInfo = bundle.getParcelable("musicInfo");
            mArticleInfo = bundle.getParcelable("articleInfo");
        }

        // Must run after the fields are read, because initViews decides from mArticleInfo how much
        // of the screen to fill.
        initViews();
    }

    /**
     * Click listeners are wired before the null check, so back, location and topic work even
     * without an article. Everything after the check needs mArticleInfo.
     */
    private void initViews() {
        TextView mTextViewTitle = findViewById(R.id.tv_title);
        mTextViewTitle.setText("发布文稿");

        findViewById(R.id.tv_back).setOnClickListener(this);

        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_bg).setOnClickListener(this);

        findViewById(R.id.button_topic).setOnClickListener(this);
        findViewById(R.id.button_at).setOnClickListener(this);
        findViewById(R.id.button_save).setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);
        // Shows the download path only while the box is ticked. INVISIBLE keeps its layout space,
        // so the rows below do not jump.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTextViewPath.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Without an article the text watcher is not attached either, so typing '#' opens nothing.
        if (mArticleInfo == null) {
            return;
        }

        TextView mTextViewTitleArticle = findViewById(R.id.tv_article_title);
        mTextViewTitleArticle.setText(mArticleInfo.getArticleTitle());

        TextView mTextViewAuthor = findViewById(R.id.tv_article_author);
        mTextViewAuthor.setText(mArticleInfo.getArticleAuthor());

        TextView mTextViewContent = findViewById(R.id.tv_content);
        mTextViewContent.setText(mArticleInfo.getArticleContent());

        // Gives the article's font to the title, author and body previews so they look as they
        // will once published.
        DiscoFontManager.getInstance().setTextViewTypeface(mArticleInfo.getArticleFontId(), mTextViewTitleArticle, mTextViewAuthor, mTextViewContent);

        // 背景图片
        GlideUtils.load(this, mArticleInfo.getArticleBgImage(), mImageViewBG);

        mTextViewPath.setText(FileUtil.getDownMp3sPath().getAbsolutePath());

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A count of 1 means exactly one character was inserted at start, so charAt(start) is
            // that character; deletions and multi-character pastes are ignored. Example: typing
            // '#' after "ab" gives start 2 and count 1, so s.charAt(2) is '#' and the topic picker
            // opens.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断当前输入的字符是否是@或#
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    char lastChar = s.toString().charAt(start);

                    mEditText.getSelectionStart();
                    if (lastChar == '@') {
                        ToastUtil.show("@");
                    } else if (lastChar == '#') {
                        // The chosen topic comes back in onActivityResult and is inserted as a
                        // TopicTag.
                        TopicSearchActivity.startActivityForResult(NewArticleToPublishActivity.this, 1, REQUEST_GET_TOPIC_CODE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_location:
                LocationActivity.startActivityForResult(this, REQUEST_GET_LOCATION_CODE);
                break;
            case R.id.rl_bg:
                // Only opening the picker when an article exists lets the image branch of
                // onActivityResult use mArticleInfo without a null check.
                if (mArticleInfo == null) break;
                ImageBaseActivity.startActivityForResult(this, mArticleInfo.getArticleTitle(), REQUEST_GET_IMAGE_BG_CODE);
                break;
            case R.id.button_topic:
                TopicSearchActivity.startActivityForResult(this, 1, REQUEST_GET_TOPIC_CODE);
                break;
            // checkNetEnableLogined runs first and may open the login screen as a side effect.
            // Save and send post the same fields and differ only in the status set on the article.
            case R.id.button_save:
                if(!checkNetEnableLogined() || mArticleInfo == null) break;

                // mProgressDialog is kept so that both outcomes of addArticle can dismiss it.
                mProgressDialog = EaseDialogUtil.showProgressDialog(NewArticleToPublishActivity.this, "发布中…", true);

                String articleContent = mEditText.getFormatCharSequence().toString();
                mIsExcuteSend = false;
                mArticleInfo.setArticleStatus(ArticleConstants.ArticleStatus.ARTICLE_STATUS_SAVE);
                mArticleInfo.setArticleRecommendation(articleContent);

                addArticle(mArticleInfo);
                break;
            case R.id.button_send:
                if(!checkNetEnableLogined() || mArticleInfo == null) break;

                mIsExcuteSend = true;
                mProgressDialog = EaseDialogUtil.showProgressDialog(NewArticleToPublishActivity.this, "发布中…", true);

                String articleContentR = mEditText.getFormatCharSequence().toString();
                mArticleInfo.setArticleStatus(ArticleConstants.ArticleStatus.ARTICLE_STATUS_NO_REVIEW);
                mArticleInfo.setArticleRecommendation(articleContentR);

                addArticle(mArticleInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the earlier choice unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GET_IMAGE_BG_CODE) {
                if (data != null) {
                    String imgUrl = data.getStringExtra("PARAM_IMAGE_URL");

                    // Only a non-empty http URL is accepted. It updates both the preview and the
                    // article, so the next upload sends the new background.
                    if (!TextUtils.isEmpty(imgUrl) && UrlUtils.isHttpUrl(imgUrl)) {
                        GlideUtils.load(this, imgUrl, mImageViewBG);
                        mArticleInfo.setArticleBgImage(imgUrl);
                    }
                }
            } else if (requestCode == REQUEST_GET_LOCATION_CODE) {
                if (data != null) {
                    GaodeLocationPoi locationPoi = data.getParcelableExtra("LOCATION_POI_INFO");
                    if (locationPoi != null) {
                        mLocationPoi = locationPoi;
                        mTextViewLocation.setText(locationPoi.getName());
                    }
                }
            } else if (requestCode == REQUEST_GET_TOPIC_CODE) {
                if (data != null) {
                    TopicInfo topicInfo = data.getParcelableExtra("topicInfo");
                    if (topicInfo != null) {
                        // The tag carries the topic id, which addArticle later reads back from
                        // getInsertData to link the topic to the posted article.
                        TopicTag insertData = new TopicTag(topicInfo.getTopicKeyWord(), topicInfo.getTopicId());
                        mEditText.insert(insertData);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the network is up and the user is logged in. Otherwise it shows a
     * network toast or opens LoginActivity and returns false, and the caller then aborts.
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Builds the request JSON from the article on top of the base parameters of
     * buildRequstParamJson, encrypts it, and posts it as a form body through addOneArticle on a
     * background call. The reply is handled in the callback below on Retrofit's callback thread.
     */
    private void addArticle(final ArticleInfo articleInfo) {
        LogUtils.e(TAG, "addArticle() 1");
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject body = okHttpManager.buildRequstParamJson();
        try {
            body.put("articleTitle", articleInfo.getArticleTitle());
            body.put("articleType", articleInfo.getArticleType());
            body.put("articleFontId", articleInfo.getArticleFontId());
            body.put("articleStatus", articleInfo.getArticleStatus());
            body.put("articleAuthor", articleInfo.getArticleAuthor());
            body.put("articleContent", articleInfo.getArticleContent());

            body.put("articleBGMusicId", articleInfo.getArticleBgMusicId());
            body.put("articleBGImage", articleInfo.getArticleBgImage());

            body.put("articleBGMusicName", articleInfo.getArticleBgMusicName());
            body.put("articleBGMusicUrl", articleInfo.getArticleBgMusicUrl());

            body.put("articleLrcText", articleInfo.getArticleLrcText());
            body.put("articleLrcLength", articleInfo.getArticleLrcLength());
            body.put("articleRecommendation", articleInfo.getArticleRecommendation());
            // The picked place goes as a work's does; the "no location" row (type 1) is never sent.
            if (mLocationPoi != null && mLocationPoi.getType() != 1) {
                body.put("articleLocation", mLocationPoi.getName());
                body.put("articleLocationValue", mLocationPoi.getLocationValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // The dialog is dismissed before any check, so every server reply closes it.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                // An HTTP error is only logged. The screen stays open, so the user can press save
                // or send again.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> bean = response.body();
                if (bean == null) return;

                // "0000" marks success; any other code shows the server's message.
                if ("0000".equals(bean.retCode)) {

                    //解密
                    AppData appData = bean.data;
                    String reponseDecode = RequRespUtil.excuteRepsAppBean(appData, false).app_service_resp_de;
                    String articleJson = JsonParserManager.getContentFromJson(reponseDecode, "articleInfo");
                    // An empty article JSON leaves the screen open without feedback.
                    if (!TextUtils.isEmpty(articleJson)) {
                        // This local articleInfo hides the parameter. It is the server's copy, and
                        // its id is the one used for the topic links below.
                        ArticleInfo articleInfo = JsonParserManager.parserByGson(articleJson, ArticleInfo.class);

                        // 跳转到发布文章结果页面
                        NewArticlePublishResultActivity.startActivity(NewArticleToPublishActivity.this, articleInfo);

                        Map<?, InsertData> map = mEditText.getInsertData();

                        // Only TopicTag entries are linked. Each one becomes a topic record of
                        // type ARTICLE with status NORMAL that points at the new article id.
                        if (map != null && map.size() > 0) {
                            for (InsertData insertData : map.values()) {
                                if (insertData instanceof TopicTag) {
                                    TopicTag topicTag = (TopicTag) insertData;
                                    TopicToController.getInstance().excuteAddTopicToInfo(topicTag.getTopicId(), TopicToConstants.TopicToType.TOPIC_TO_TYPE_ARTICLE, articleInfo.getArticleId(), 0, TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, null);
                                }
                            }
                        }

                        LogUtils.e(TAG, "addArticle() map size=" + map.size());

                        // RESULT_OK tells the launching screen that the upload succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtil.show(bean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mProgressDialog);
            }
        };
        // The whole body is encrypted into one JSON object, whose string becomes the form body.
        JSONObject requestParams = RequRespUtil.encryptReqJson(body);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().addOneArticle(okHttpManager.buildRequestFormBody(requestParams.toString()));
        if (call != null) {
            call.enqueue(callback);
        }
    }
}
