/*
 * Screen where a user fills in a new article's title, author, content, font, channel type,
 * background music and one background image, then sends it to the server to be composed into lyric
 * text. Title, author, content, music and image are edited in other activities started for a
 * result, and the answers come back through onActivityResult. That method also saves the title,
 * author, content and image into a JSON draft in PersistTool, and onCreate restores the draft when
 * the launching intent carries no content or title. Tapping OK validates the fields in a fixed
 * order, shows a progress dialog and calls composeArticle, whose callback opens
 * NewArticleReviewActivity; a RESULT_OK from that review closes this screen. Title edits and one
 * server error code start a title search through the search presenter, and picking a match from
 * the result dialog jumps to recording and finishes.
 */
package com.valvinia.activity.publish.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.play.dialog.DiscoFontDialog;
import com.valvinia.activity.publish.camera.NewArticleContentActivity;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.activity.record.RecordStepMediaActivity;
import com.valvinia.activity.search.gloable.presenter.ISearchPresenter;
import com.valvinia.activity.search.gloable.presenter.ISearchView;
import com.valvinia.activity.search.gloable.presenter.SearchInfoPresenterCompl;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.GlobalConstants;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.DiscoFontInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.constant.SearchConstants;
import com.valvinia.manager.ChannelListDataNoFollow;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PersistTool;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.UrlUtils;
import com.valvinia.util.dialog.single.SingleDialogUtil;
import com.valvinia.views.DragGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * new article to edit and to compose lrc text
 *
 */
public class NewArticleToEditActivity extends BaseActivity implements View.OnClickListener, ISearchView {

    private TextView tv_back;

    /**
     * Grid of background image tiles; onCreate seeds it with a single add placeholder, so an
     * adapter list of size 1 means no real image has been chosen yet.
     */
    private DragGrid mHeaderGridView;
    private NewTextImageAdapter mDragAdapter;
    private TextView tv_article_content;
    private TextView tv_article_content_type;
    private CheckBox mCheckBoxAgreement;
    private TextView mTextViewArticleTitle;
    private TextView mTextViewArticleAuthor;
    private TextView mTextViewArticleContent;
    private TextView mTextViewArticleBGMusic;
    private TextView mTextViewArticleFontName;
    /**
     * Set only by the music picker result and never saved in the draft; null blocks submission,
     * otherwise it supplies the music id, name and url to the composed ArticleInfo.
     */
    private MusicInfo mBackgroundMusicInfo;
    /**
     * Optional font; while null, no font id is set on the composed ArticleInfo.
     */
    private DiscoFontInfo mDiscoFontInfo;
    /**
     * Channel title picked in the type dialog, handed back to that dialog as its preselected
     * entry; empty blocks submission.
     */
    private String mChannelNameSelected;
    /**
     * Channel code looked up from the chosen title and sent as articleType.
     */
    private int mArticleType;
    /**
     * Loaded only from a restored draft, so it stays 0 when the intent supplied content or title
     * or no draft exists; sent as articleId.
     */
    private int mArticleId;
    private ISearchPresenter mSearchPresenter;
    /**
     * Page number passed to every title search; this class only reads it.
     */
    private int mCurrentPageNum;

    /**
     * Distinct request codes let onActivityResult tell which editor or picker is answering.
     */
    private static final int REQUEST_GET_MUSIC_BG_CODE = 1;
    private static final int REQUEST_GET_IMAGE_BG_CODE = 2;
    private static final int GET_GO_ARTICLE_TITLE_CODE = 41;
    private static final int GET_GO_ARTICLE_AUTHOR_CODE = 42;
    private static final int GET_GO_ARTICLE_CONTENT_CODE = 43;
    public static final int GET_GO_REVIEW_REQUEST_CODE = 35;  //review request code

    /**
     * Extra keys that executeIntent reads from the launching or new intent.
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article_to_edit);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("发布文稿");
        findViewById(R.id.tv_button_ok).setOnClickListener(this);

        TextView tv_agreemnt = findViewById(R.id.tv_agreemnt);
        tv_agreemnt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_agreemnt.setOnClickListener(this);

        findViewById(R.id.rl_artitle_title).setOnClickListener(this);
        findViewById(R.id.rl_artitle_author).setOnClickListener(this);
        findViewById(R.id.rl_artitle_content).setOnClickListener(this);
        findViewById(R.id.rl_article_font).setOnClickListener(this);
        findViewById(R.id.rl_artitle_type).setOnClickListener(this);
        findViewById(R.id.rl_artitle_mp3).setOnClickListener(this);

        tv_article_content = findViewById(R.id.tv_article_content);
        tv_article_content_type = findViewById(R.id.tv_article_content_type);
        mCheckBoxAgreement = findViewById(R.id.checkBox_agreement);
        mHeaderGridView = findViewById(R.id.userGridView);
        mHeaderGridView.setNoMoreNum(0);

        mTextViewArticleTitle = findViewById(R.id.tv_article_title_content);
        mTextViewArticleAuthor = findViewById(R.id.tv_article_author_content);
        mTextViewArticleContent = findViewById(R.id.tv_article_content_content);
        mTextViewArticleBGMusic = findViewById(R.id.tv_article_content_mp3);
        mTextViewArticleFontName = findViewById(R.id.tv_article_font_content);

        // The presenter reports back through onGetResultSuccess and onNetworkError on this
        // activity.
        mSearchPresenter = new SearchInfoPresenterCompl(this);

        mDragAdapter = new NewTextImageAdapter(this);
        mHeaderGridView.setAdapter(mDragAdapter);

        mDragAdapter.setMaxLength(1);

        mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NewTextImageInfo info = mDragAdapter.getItem(position);

                if (null != info) {

                    // A placeholder tile, or any tile without a url, opens the image picker with
                    // the current title; the chosen image comes back under
                    // REQUEST_GET_IMAGE_BG_CODE.
                    if (info.isAdd || TextUtils.isEmpty(info.imageUrl)) {
                        //open custom image list activity
                        String articleTitle = mTextViewArticleTitle.getText().toString();
                        ImageBaseActivity.startActivityForResult(NewArticleToEditActivity.this, articleTitle, REQUEST_GET_IMAGE_BG_CODE);
                    } else {
                        //open this image
                        String imageUrl = info.imageUrl;
                        // http urls open in the in-app web view; any other value is treated as a
                        // local file path and handed to an external image viewer.
                        if (UrlUtils.isHttpUrl(imageUrl)) {
                            WebViewActivity.startActivityOpenUrl(NewArticleToEditActivity.this, imageUrl);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory("android.intent.category.DEFAULT");
                            File file = new File(imageUrl);
                            //Android 7.0+ requires a FileProvider uri
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri uri = FileProvider.getUriForFile(NewArticleToEditActivity.this, "com.valvinia.fileprovider", file);
                                intent.setDataAndType(uri, "image/*");
                            } else {
                                // Older versions accept the raw file uri directly.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(file);
                                intent.setDataAndType(uri, "image/*");
                            }

                            startActivity(intent);
                        }
                    }

                }
            }
        });

        // The placeholder must come first so the size checks in onClick and composeArticle can
        // tell "placeholder only" from "image chosen".
        NewTextImageInfo addImage = new NewTextImageInfo();
        addImage.isAdd = true;
        List<NewTextImageInfo> listInfo = new ArrayList<>();
        listInfo.add(addImage);
        mDragAdapter.notifyAllListDate(listInfo);

        // The draft is restored only when the intent had neither content nor title, so intent
        // values win and the draft's article id is not loaded in that case.
        if (!executeIntent(getIntent())) {
            // Passing false means no empty ArticleInfo is created when nothing has been stored.
            ArticleInfo catchNewArticle = getNewArticleInfoCatch(false);
            if (null != catchNewArticle) {
                mArticleId = catchNewArticle.getArticleId();
                mTextViewArticleTitle.setText(catchNewArticle.getArticleTitle());
                mTextViewArticleAuthor.setText(catchNewArticle.getArticleAuthor());
                setArticleContentShow(catchNewArticle.getArticleContent());
                String imageUrl = catchNewArticle.getArticleBgImage();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The draft image is appended after the placeholder, the same way a freshly
                    // picked image is.
                    addOneImage(imageUrl);
                }
            }
        }
    }


    /**
     * Serializes the draft to JSON under one fixed key; a null argument clears the draft by
     * storing null. It is static, so other classes can reset the draft without an instance.
     */
    public static void setNewArticleInfoCatch(ArticleInfo info) {
        if (null != info) {
            String json = FastJsonHelper.parserObjectToJson(info);
            PersistTool.saveString("NewArticleInfoCatch", json);
        } else {
            PersistTool.saveString("NewArticleInfoCatch", null);
        }
    }

    /**
     * Returns the parsed draft, or, when nothing is stored, a new empty ArticleInfo if checkCreate
     * is true and null otherwise. The result handlers pass true so they can set one field and
     * write the whole object back, which keeps the fields edited earlier.
     */
    public ArticleInfo getNewArticleInfoCatch(boolean checkCreate) {
        ArticleInfo info = null;
        String json = PersistTool.getString("NewArticleInfoCatch", null);
        if (TextUtils.isEmpty(json)) {
            if (checkCreate) {
                info = new ArticleInfo();
            }
        } else {
            info = FastJsonHelper.parserJsonToObject(json, ArticleInfo.class);
        }

        return info;
    }


    /**
     * The new tile goes at the end of the adapter list, after the placeholder.
     */
    private void addOneImage(String url) {
        NewTextImageInfo info = new NewTextImageInfo();
        info.imageUrl = url;
        mDragAdapter.addItemLast(info);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        executeIntent(intent);
    }

    /**
     * Returns true when the content or title extra is non-empty. Example: an intent holding only
     * PARAM_TITLE "  Spring  " sets the title to "Spring", leaves the content alone and returns
     * true.
     */
    private boolean executeIntent(Intent intent) {
        boolean enableIntent = false;
        if (null != intent) {
            String content = intent.getStringExtra(PARAM_CONTENT);
            if (!TextUtils.isEmpty(content)) {
                setArticleContentShow(content);
                enableIntent = true;
            }

            String title = intent.getStringExtra(PARAM_TITLE);
            if (!TextUtils.isEmpty(title)) {
                title = title.trim();
                mTextViewArticleTitle.setText(title);
                enableIntent = true;
            }
        }
        return enableIntent;
    }


    /**
     * Returns true only when the network is up and the account is logged in. With the network up
     * but no login it opens LoginActivity; with no network it shows a network error toast; both
     * cases return false.
     */
    private boolean checkNetEnableLogined() {

        PhoneManager manager = PhoneManager.getInstance();
        if (manager.checkNetworkEnable()) {

            //first is logined
            boolean acountIsLogined = AppAcountCache.getLoginIsLogined();
            if (acountIsLogined) {
                return true;
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.rl_artitle_title) {

            NewCameraTextToReadActivity.startActivityForResult(this, mTextViewArticleTitle.getText().toString(),
                    "编辑标题", 50, GET_GO_ARTICLE_TITLE_CODE);
        } else if (id == R.id.rl_artitle_author) {

            NewCameraTextToReadActivity.startActivityForResult(this, mTextViewArticleAuthor.getText().toString(),
                    "编辑作者", 10, GET_GO_ARTICLE_AUTHOR_CODE);
        } else if (id == R.id.rl_artitle_content) {

            String articleContent = mTextViewArticleContent.getText().toString();
            String articleTitle = mTextViewArticleTitle.getText().toString();

            // When a title exists, a request asking for a poem about that title is stored in
            // GlobalConstants.mChatRobotQuestion before the content editor opens; with an empty
            // title the previous value is left as it was.
            if (!TextUtils.isEmpty(articleTitle)) {
                GlobalConstants.mChatRobotQuestion = "请帮我写一个关于" + articleTitle + "的诗";
            }

            NewArticleContentActivity.startActivityForResult(this, articleContent,
                    "编辑内容", GET_GO_ARTICLE_CONTENT_CODE);
        } else if (id == R.id.rl_article_font) {
            // The chosen font is kept for composing and its typeface is applied at once to the
            // title, author and content views.
            DiscoFontDialog.getInstance().showDialog(this, new DiscoFontDialog.DiscoFontListener() {
                @Override
                public void onClickItem(DiscoFontInfo info) {
                    if (null != info) {
                        mDiscoFontInfo = info;
                        mTextViewArticleFontName.setText(info.getDiscoFontTitle());
                        DiscoFontManager.getInstance().setTextViewTypeface(info.getDiscoFontId(), mTextViewArticleTitle,
                                mTextViewArticleAuthor, mTextViewArticleContent);
                    }
                }
            });
        } else if (id == R.id.rl_artitle_mp3) {
            //configurate background music
            Intent intent = new Intent(this, BackgroundMusicActivity.class);
            startActivityForResult(intent, REQUEST_GET_MUSIC_BG_CODE);
        } else if (id == R.id.rl_artitle_type) {

            // The channel dialog opens only after the network and login check passes.
            if (checkNetEnableLogined()) {

                final String[] channelNames = ChannelListDataNoFollow.getInstance().getChannelNames();
                SingleDialogUtil.showListDialogToChose(this, channelNames, mChannelNameSelected, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The clicked index reads channelNames directly, so the dialog must list
                        // the names in the same order as this array.
                        mChannelNameSelected = channelNames[i];
                        mArticleType = ChannelListDataNoFollow.getInstance().getChannelCodeByTitle(mChannelNameSelected);
                        tv_article_content_type.setText(mChannelNameSelected);
                    }
                });
            }


        } else if (id == R.id.tv_button_ok) {
            //ok to create lrc text
            //first is logined
            boolean acountIsLogined = AppAcountCache.getLoginIsLogined();
            // Submitting requires a logged-in account; otherwise the user is sent to login and
            // nothing is validated.
            if (acountIsLogined) {

                String articleTitle = mTextViewArticleTitle.getText().toString();
                String articleAuthor = mTextViewArticleAuthor.getText().toString();
                String articleContent = mTextViewArticleContent.getText().toString();
                boolean checkAgree = mCheckBoxAgreement.isChecked();

                //check input datas
                if (null == articleTitle || TextUtils.isEmpty(articleTitle.trim())) {
                    ToastUtil.show("请输入标题");
                    return;
                } else {
                    if (!CMStringFormat.isContainChinese(articleTitle)) {
                        ToastUtil.show("标题没有中文");
                        return;
                    }
                }

                // This list includes the add placeholder tile.
                ArrayList<NewTextImageInfo> imageInfos = mDragAdapter.getChannnelLst();

                // The checks run in order and the first failure shows its toast and stops.
                // Example: 9 characters of content fails as too short whatever the other fields
                // hold; 12 characters of content with a 15-character title fails the
                // content-versus-title check.
                if (TextUtils.isEmpty(articleContent)) {
                    ToastUtil.show("请先输入内容");
                } else if (articleContent.length() < 10) {
                    ToastUtil.show("文章内容过短");
                } else if (articleContent.length() < articleTitle.length()) {
                    ToastUtil.show("文章内容字数不能比标题字数少");
                } else if (TextUtils.isEmpty(mChannelNameSelected)) {
                    ToastUtil.show("请选择类型");
                } else if (null == mBackgroundMusicInfo) {
                    ToastUtil.show("请选择配乐");
                } else if (imageInfos == null || imageInfos.size() == 1) {
                    ToastUtil.show("请选择背景图");
                } else if (!checkAgree) {
                    ToastUtil.show("请阅读并同意知识产权承诺");
                } else {
                    //check network state
                    PhoneManager manager = PhoneManager.getInstance();
                    // The progress dialog goes into mProgressDialog, and both callbacks in
                    // composeArticle dismiss it.
                    if (manager.checkNetworkEnable()) {
                        //to compose article
                        mProgressDialog = EaseDialogUtil.showProgressDialog(this, "文章排版中…", true);
                        composeArticle(articleTitle, articleAuthor, articleContent, mArticleType);
                    } else {
                        ToastUtil.showNetError();
                    }
                }
            } else {
                //go to login
                startActivity(new Intent(this, LoginActivity.class));
                ToastUtil.show("请先登录账号");
            }


        } else if (id == R.id.tv_agreemnt) {
            //open the agreement page
            WebViewActivity.startActivityOpenUrl(this, "https://app.readalong.example/article_agreement.html");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the review screen returns RESULT_OK, this editor closes too.
        if (requestCode == GET_GO_REVIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                finish();
            }
        } else if (requestCode == GET_GO_ARTICLE_TITLE_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String dataStr = extras.getString("content");
                    if (!TextUtils.isEmpty(dataStr)) {
                        dataStr = dataStr.trim();
                        // Book-title brackets are stripped before the title is shown, searched and
                        // saved; for example 《静夜思》 becomes 静夜思.
                        dataStr = dataStr.replace("《", "");
                        dataStr = dataStr.replace("》", "");
                        mTextViewArticleTitle.setText(dataStr);
                        //com invoke searchInfo
                        doArticleTitleSearch(dataStr);

                        // Read-modify-write of the draft, so the fields saved before keep their
                        // values.
                        ArticleInfo catchNewArticle = getNewArticleInfoCatch(true);
                        catchNewArticle.setArticleTitle(dataStr);
                        setNewArticleInfoCatch(catchNewArticle);
                    }
                }
            }
        } else if (requestCode == GET_GO_ARTICLE_AUTHOR_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String dataStr = extras.getString("content");
                    if (!TextUtils.isEmpty(dataStr)) {
                        mTextViewArticleAuthor.setText(dataStr.trim());
                    }

                    // The draft receives the untrimmed returned value, even when it is empty,
                    // while the view only changes for a non-empty value.
                    ArticleInfo catchNewArticle = getNewArticleInfoCatch(true);
                    catchNewArticle.setArticleAuthor(dataStr);
                    setNewArticleInfoCatch(catchNewArticle);
                }
            }
        } else if (requestCode == GET_GO_ARTICLE_CONTENT_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String dataStr = extras.getString("content");
                    // Empty returned content clears the view through setArticleContentShow, and
                    // the draft stores it as well.
                    setArticleContentShow(dataStr);

                    ArticleInfo catchNewArticle = getNewArticleInfoCatch(true);
                    catchNewArticle.setArticleContent(dataStr);
                    setNewArticleInfoCatch(catchNewArticle);
                }
            }
        } else if (requestCode == REQUEST_GET_MUSIC_BG_CODE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                // The picker returns the music as a Parcelable; it is kept only in the field and
                // the label.
                MusicInfo info = data.getParcelableExtra("musicInfo");
                if (null != info) {
                    mBackgroundMusicInfo = info;
                    mTextViewArticleBGMusic.setText(info.musicName);
                }
            }
        } else if (requestCode == REQUEST_GET_IMAGE_BG_CODE && resultCode == Activity.RESULT_OK) {
            if (null != data) {
                String imageUrl = data.getStringExtra("PARAM_IMAGE_URL");
                // Only http image urls are accepted from the picker; any other value is ignored
                // and the draft stays as it was.
                if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                    addOneImage(imageUrl);
                    ArticleInfo catchNewArticle = getNewArticleInfoCatch(true);
                    catchNewArticle.setArticleBgImage(imageUrl);
                    setNewArticleInfoCatch(catchNewArticle);
                }
            }
        }
    }

    //set article content show to user
    private void setArticleContentShow(String content) {
        // The view shows the trimmed content, but the label counts the untrimmed length; for
        // example "  abc " shows "abc" with a count of 6.
        if (!TextUtils.isEmpty(content)) {
            mTextViewArticleContent.setText(content.trim());
            tv_article_content.setText("内容:\n(" + content.length() + ")");
        } else {
            mTextViewArticleContent.setText(null);
            tv_article_content.setText("内容:");
        }
    }


    /**
     * to compose lrc article
     */
    private void composeArticle(String articleTitle, String articleAuthor,
                                String articleContent, int articleType) {

        // Fields are added to the manager's base parameter object; a JSONException is only
        // printed, so the request is still sent with whatever was put before it.
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject jsonObject = manager.buildRequstParamJson();
        try {
            jsonObject.put("articleId", mArticleId);
            jsonObject.put("articleTitle", articleTitle);
            jsonObject.put("articleAuthor", articleAuthor);
            jsonObject.put("articleContent", articleContent);
            jsonObject.put("articleType", articleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {

                // The progress dialog is dismissed before any other handling, on both success and
                // error paths.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                // A non-2xx HTTP response is only logged; the user gets no message.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }

                AppBean<AppData> appBean = response.body();
                if (null == appBean) return;
                // "0000" is the success code; any other code goes to the error branch below.
                if ("0000".equals(appBean.retCode)) {
                    if (null != appBean.data) {
                        // The response data is decoded through RequRespUtil, and the flow
                        // continues only when its signature-check flag is true; otherwise the
                        // callback ends with no message.
                        AppDataDe de = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        if (de.app_service_sign_check) {

                            // The lyric text and its length are read from the decoded JSON; the
                            // length string is parsed as a long when the ArticleInfo is built.
                            String sourceLrcText = JsonParserManager.getContentFromJson(de.app_service_resp_de, "articleLrcText");
                            String sourceMusicMime = JsonParserManager.getContentFromJson(de.app_service_resp_de, "articleLrcLength");
                            ArrayList<NewTextImageInfo> imageInfos = mDragAdapter.getChannnelLst();
                            // Fewer than two adapter entries means only the placeholder remains,
                            // so there is no image to compose with.
                            if (imageInfos != null && imageInfos.size() < 2) {
                                //no pictures chosed
                                ToastUtil.show("出错，请重新添加图片");
                            } else {
                                // The first adapter entry's url is used as the background image
                                // address.
                                final NewTextImageInfo imageInfo = imageInfos.get(0);
                                String imageAddress = imageInfo.imageUrl;
                                ArticleInfo info = new ArticleInfo();
                                info.setArticleTitle(articleTitle);
                                info.setArticleAuthor(articleAuthor);
                                info.setArticleContent(articleContent);
                                if (null != mBackgroundMusicInfo) {  //bg music
                                    info.setArticleBgMusicId(mBackgroundMusicInfo.musicId);
                                    info.setArticleBgMusicName(mBackgroundMusicInfo.musicName);
                                    info.setArticleBgMusicUrl(mBackgroundMusicInfo.musicFileUrl);
                                }
                                if (null != mDiscoFontInfo) {
                                    info.setArticleFontId(mDiscoFontInfo.getDiscoFontId());
                                }
                                info.setArticleType(articleType);
                                info.setArticleLrcText(sourceLrcText);
                                info.setArticleLrcLength(Long.parseLong(sourceMusicMime));
                                info.setArticleBgImage(imageAddress);

                                // The review screen gets the assembled ArticleInfo and the music
                                // info; its RESULT_OK closes this screen through onActivityResult.
                                NewArticleReviewActivity.startActivityForResult(NewArticleToEditActivity.this,
                                        GET_GO_REVIEW_REQUEST_CODE, info, mBackgroundMusicInfo);

                            }
                        }
                    }

                } else {
                    // Shows the server message, or the fallback text when that message is missing.
                    ToastUtil.showError(appBean.retMsg, "网络出错");

                    //3043: search articles with this title
                    if (null != appBean.retCode && appBean.retCode.equals("3043")) {
                        //到搜索列表
                        String articleTitle = mTextViewArticleTitle.getText().toString();
                        if (!TextUtils.isEmpty(articleTitle)) {
                            doArticleTitleSearch(articleTitle);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // On a transport failure the throwable text is appended to the toast and the
                // progress dialog is dismissed.
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mProgressDialog);
            }
        };

        Call<AppBean<AppData>> call;
        // The parameter JSON is encrypted by RequRespUtil and sent as a form body; the call runs
        // asynchronously and the outcome arrives in the callback above.
        JSONObject sourceDesReq = RequRespUtil.encryptReqJson(jsonObject);
        call = manager.getAppActionsApi().composeArticleLrc(manager.buildRequestFormBody(sourceDesReq.toString()));
        if (null != call) {
            call.enqueue(callback);
        }
    }

    //to do searchInfo by title
    private void doArticleTitleSearch(String title) {
        // Blank titles are not searched; each search asks for 10 article-type results.
        if (!TextUtils.isEmpty(title)) {
            mSearchPresenter.doGetSearchInfoList(title, mCurrentPageNum, 10, SearchConstants.SearchType.SEARCH_TYPE_ARTICLE);
        }
    }

    @Override
    public void onGetResultSuccess(List<SearchInfo> searchInfos, int nextPageNum) {
        //to show
        List<ArticleInfo> list = new ArrayList<>();
        for (int i = 0; i < searchInfos.size(); i++) {
            SearchInfo info = searchInfos.get(i);
            if (info != null && info.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_ARTICLE) {
                list.add(info.getArticleInfo());
            }
        }
        if (list.size() > 0) {
            EaseDialogUtil.showArticleInfoListDialog(this, list,
                    new View.OnClickListener() {
                        // The dialog's button listener is empty, so that button triggers nothing
                        // extra here.
                        @Override
                        public void onClick(View view) {
                        }
                    }, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The index selects from the filtered list; recording starts with that
                            // article and this screen finishes, while the saved draft stays in
                            // storage.
                            RecordStepMediaActivity.startActivity(NewArticleToEditActivity.this, list.get(i));
                            NewArticleToEditActivity.this.finish();
                        }
                    });
        }
    }

    @Override
    public void onNetworkError(String s) {
        ToastUtil.show(s);
    }

}
