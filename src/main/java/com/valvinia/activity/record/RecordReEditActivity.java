/*
 * Lets a signed-in user revise an existing article's title, author, body, channel type, background
 * music and background image, then sends the edited text to the server and returns the updated
 * ArticleInfo to the caller. onCreate reads the ArticleInfo extra, fills the text views and the
 * image grid, and copies type and music into fields. onClick opens editor screens whose results
 * come back through onActivityResult and overwrite those fields. The confirm button checks them in
 * a fixed order before composeArticle posts an encrypted request, and its callback merges the
 * server's lyric data and the local edits into mArticleInfo before setResultFinish closes with
 * RESULT_OK. The ISearchView callbacks are a separate route: picking an article from a search
 * result opens RecordStepMediaActivity and closes this screen.
 */
package com.valvinia.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.valvinia.R;
import com.valvinia.activity.account.login.LoginActivity;
import com.valvinia.activity.background.BackgroundMusicActivity;
import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.imagebase.ImageBaseActivity;
import com.valvinia.activity.publish.article.NewTextImageAdapter;
import com.valvinia.activity.publish.article.NewTextImageInfo;
import com.valvinia.activity.publish.camera.NewCameraTextToReadActivity;
import com.valvinia.activity.search.gloable.presenter.ISearchView;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.MusicInfo;
import com.valvinia.bean.SearchInfo;
import com.valvinia.bean.constant.SearchConstants;
import com.valvinia.manager.ChannelListDataNoFollow;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.CMStringFormat;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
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

public class RecordReEditActivity extends BaseActivity implements OnClickListener, ISearchView {
    /**
     * Public request code that onActivityResult treats as a review result; an OK result under it
     * closes this screen. Nothing in this class starts a request with it.
     */
    public static final int GET_GO_REVIEW_REQUEST_CODE = 35;

    /**
     * Keeps only non-null search entries of the article type, in list order; the int argument is
     * ignored. If no article survives the filter, no dialog is shown.
     */
    @Override
    public void onGetResultSuccess(List<SearchInfo> list, int i) {
        final List<ArticleInfo> articleInfos = new ArrayList<ArticleInfo>();
        for (int j = 0; j < list.size(); j++) {
            SearchInfo info = list.get(j);
            if (info != null && info.getSearchType() == SearchConstants.SearchType.SEARCH_TYPE_ARTICLE) {
                articleInfos.add(info.getArticleInfo());
            }
        }
        if (articleInfos.size() > 0) {
            EaseDialogUtil.showArticleInfoListDialog(this, articleInfos, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the filtered articleInfos list, so the dialog rows must
                    // be built from that same list; finish() closes the editor once the chosen
                    // article has been handed on.
                    RecordStepMediaActivity.startActivity(RecordReEditActivity.this, articleInfos.get(position));
                    finish();
                }

            });

        }
    }

    @Override
    public void onNetworkError(String s) {
        // Any network error from the search layer is shown to the user as a toast with its
        // message.
        ToastUtil.show(s);
    }

    /**
     * Request codes for the music and image pickers. onActivityResult dispatches on the code
     * alone, so these must stay distinct from 35 and from 41 to 43.
     */
    private static final int REQUEST_GET_MUSIC_BG_CODE = 1;
    private static final int REQUEST_GET_IMAGE_BG_CODE = 2;

    private DragGrid mHeaderGridView;

    /**
     * Display name of the chosen channel; while it is empty the confirm button refuses to submit
     * and asks for a type.
     */
    private String mChannelNameSelected;
    private NewTextImageAdapter mDragAdapter;

    /**
     * Null until onCreate copies the music out of the passed article; confirm refuses to submit
     * while it is null.
     */
    private MusicInfo mBackgroundMusicInfo;

    /**
     * Article received from the caller; on a successful compose it is updated in place and
     * returned through setResultFinish.
     */
    private ArticleInfo mArticleInfo;
    /**
     * Sent as articleId so the server works on this same article; it stays 0 when no article extra
     * arrives.
     */
    private int mArticleId;

    private TextView tv_article_content_type;
    private TextView tv_back;
    private TextView mTextViewArticleTitle;
    private TextView mTextViewArticleAuthor;
    private TextView mTextViewArticleContent;
    /**
     * Channel code sent as articleType; the type picker updates it together with
     * mChannelNameSelected so the name and the code stay paired.
     */
    private int mArticleType;
    private TextView mTextViewArticleBGMusic;

    /**
     * The caller receives the edited article in its onActivityResult under the given request code,
     * in the "articleInfo" extra written by setResultFinish; onCreate reads the same key.
     */
    public static void startActivity(Activity context,ArticleInfo articleInfo,int requestcode) {
        Intent intent = new Intent(context, RecordReEditActivity.class);
        intent.putExtra("articleInfo",articleInfo);
        context.startActivityForResult(intent,requestcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_article_to_edit);

        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("重新编辑文稿");

        View tv_button_ok = findViewById(R.id.tv_button_ok);
        tv_button_ok.setOnClickListener(this);

        // Same view as tv_button_ok, looked up again as a TextView so its label can be changed.
        TextView tv_button_ok_text = findViewById(R.id.tv_button_ok);
        tv_button_ok_text.setText("确定修改");

        TextView mTextViewAgree = findViewById(R.id.tv_agreemnt);
        mTextViewAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mTextViewAgree.setOnClickListener(this);
        findViewById(R.id.rl_artitle_title).setOnClickListener(this);
        findViewById(R.id.rl_artitle_author).setOnClickListener(this);
        findViewById(R.id.rl_artitle_content).setOnClickListener(this);
        findViewById(R.id.rl_artitle_type).setOnClickListener(this);
        findViewById(R.id.rl_artitle_mp3).setOnClickListener(this);
        // The agreement row, the background row and the music row are hidden, so the music picker
        // cannot be reached from the screen and the music copied from the article is kept.
        findViewById(R.id.layout_agreement).setVisibility(View.GONE);

        findViewById(R.id.rl_bg).setVisibility(View.GONE);
        findViewById(R.id.rl_artitle_mp3).setVisibility(View.GONE);

        tv_article_content_type = findViewById(R.id.tv_article_content_type);

        mHeaderGridView = findViewById(R.id.userGridView);
        mHeaderGridView.setNoMoreNum(0);

        mTextViewArticleTitle = findViewById(R.id.tv_article_title_content);
        mTextViewArticleAuthor = findViewById(R.id.tv_article_author_content);
        mTextViewArticleContent = findViewById(R.id.tv_article_content_content);
        mTextViewArticleBGMusic = findViewById(R.id.tv_article_content_mp3);

        Bundle bundle = getIntent().getExtras();
        // The key must match the one written by startActivity; getParcelable returns null if the
        // extra is absent, and the fields are then not filled.
        mArticleInfo = bundle.getParcelable("articleInfo");


        mDragAdapter = new NewTextImageAdapter(this);
        mHeaderGridView.setAdapter(mDragAdapter);
        mDragAdapter.setMaxLength(1);
        mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewTextImageInfo imageInfo = mDragAdapter.getItem(position);
                if (imageInfo != null) {
                    // The add placeholder, or any entry without a URL, opens the image picker
                    // seeded with the current title; its result returns under
                    // REQUEST_GET_IMAGE_BG_CODE.
                    if (imageInfo.isAdd || TextUtils.isEmpty(imageInfo.imageUrl)) {
                        String title = mTextViewArticleTitle.getText().toString();
                        ImageBaseActivity.startActivityForResult(RecordReEditActivity.this, title, REQUEST_GET_IMAGE_BG_CODE);
                    } else {
                        // HTTP URLs open in the in-app web view; anything else is treated as a
                        // local file path and handed to an external image viewer.
                        if (UrlUtils.isHttpUrl(imageInfo.imageUrl)) {
                            WebViewActivity.startActivityOpenUrl(RecordReEditActivity.this, imageInfo.imageUrl);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            File imageFile = new File(imageInfo.imageUrl);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                Uri contentUri = FileProvider.getUriForFile(RecordReEditActivity.this, "com.valvinia.fileprovider", imageFile);
                                intent.setDataAndType(contentUri, "image/*");
                            } else {
                                // Older releases still accept a plain file URI; the new-task flag
                                // lets the viewer start in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(imageFile);
                                intent.setDataAndType(uri, "image/*");
                            }
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        //初始化图文列表
        NewTextImageInfo addImageInfo = new NewTextImageInfo();
        // The placeholder is put in first, so an adapter list of size one means the user has no
        // real image yet.
        addImageInfo.isAdd = true;
        List<NewTextImageInfo> channelList = new ArrayList<NewTextImageInfo>();
        channelList.add(addImageInfo);
        // Resets the grid to just the placeholder before any image from the article is appended.
        mDragAdapter.notifyAllListDate(channelList);

        if (mArticleInfo != null) {
            mArticleId = mArticleInfo.getArticleId();
            mTextViewArticleTitle.setText(mArticleInfo.getArticleTitle());

            mTextViewArticleAuthor.setText(mArticleInfo.getArticleAuthor());
            mTextViewArticleContent.setText(mArticleInfo.getArticleContent());

            mArticleType = mArticleInfo.getArticleType();
            // The channel name is looked up from the article's type code; if the lookup gives an
            // empty name, confirm will ask the user to choose a type.
            mChannelNameSelected = ChannelListDataNoFollow.getInstance().getChannelTitleByCode(mArticleInfo.getArticleType());
            tv_article_content_type.setText(mChannelNameSelected);
            mTextViewArticleBGMusic.setText(mArticleInfo.getArticleBgMusicName());
            if (!TextUtils.isEmpty(mArticleInfo.getArticleBgImage())) {
                addOneImage(mArticleInfo.getArticleBgImage());
            }
            // Music is copied even when the article's music fields are empty, so the null-music
            // check on confirm always passes for any article that was passed in.
            mBackgroundMusicInfo = new MusicInfo();
            mBackgroundMusicInfo.musicId = mArticleInfo.getArticleBgMusicId();
            mBackgroundMusicInfo.musicName = mArticleInfo.getArticleBgMusicName();
            mBackgroundMusicInfo.musicFileUrl = mArticleInfo.getArticleBgMusicUrl();

        }

    }

    /**
     * Appends one entry after the existing ones without checking for duplicates. It is called for
     * the article's own image and again for each image picked later.
     */
    private void addOneImage(String bgImage) {
        NewTextImageInfo newTextImageInfo = new NewTextImageInfo();
        newTextImageInfo.imageUrl = bgImage;
        mDragAdapter.addItemLast(newTextImageInfo);
    }

    /**
     * Returns true only when the network is up and the user is logged in. Otherwise it shows the
     * network-error toast or opens the login screen, and returns false.
     */
    private boolean checkNetEnableLogined() {
        //判断网络是否可以
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            //判断是否已登录
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                //去登录
                this.startActivity(new Intent(RecordReEditActivity.this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Address of the agreement page that the agreement link opens in the web view.
        final String gotoArticleBaba = "https://app.readingclub.example/article_agreement.html";

        switch (v.getId()) {
            case R.id.tv_agreemnt:
                //协议界面
                WebViewActivity.startActivityOpenUrl(RecordReEditActivity.this, gotoArticleBaba);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_button_ok:
                // Checks run in this order: login, a non-blank title containing Chinese, body
                // text, a chosen type, music, an image beyond the placeholder, then network. The
                // first failure shows a toast and stops.
                if (AppAcountCache.getLoginIsLogined()) {
                    String title = mTextViewArticleTitle.getText().toString();
                    String author = mTextViewArticleAuthor.getText().toString();
                    String content = mTextViewArticleContent.getText().toString();
                    int articleType = mArticleType;
                    // A title of only spaces counts as missing, but the title that is sent is not
                    // trimmed.
                    if (title == null || TextUtils.isEmpty(title.trim())) {
                        ToastUtil.show("请输入标题");
                        return;
                    } else {
                        if (!CMStringFormat.isContainChinese(title)) {
                            ToastUtil.show("标题没有中文");
                            return;
                        }
                    }
                    // Example: a 9-character body is rejected as too short; a 12-character body
                    // under a 15-character title is rejected because the body must not be shorter
                    // than the title.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show("请先输入内容");
                    } else if (content.length() < 10) {
                        ToastUtil.show("文章内容过短");
                    } else if (content.length() < title.length()) {
                        ToastUtil.show("文章内容字数不能比标题字数少");
                    } else {
                        if (TextUtils.isEmpty(mChannelNameSelected)) {
                            ToastUtil.show("请选择类型");
                            return;
                        }
                        if (mBackgroundMusicInfo == null) {
                            ToastUtil.show("请选择配乐");
                            return;
                        }

                        // A size of 1 means the list holds only the add placeholder.
                        if (mDragAdapter.getChannnelLst() == null || mDragAdapter.getChannnelLst().size() == 1) {
                            ToastUtil.show("请选择背景图");
                            return;
                        }
                        //调接口去生成
                        if (PhoneManager.getInstance().checkNetworkEnable()) {
                            // The dialog is stored in a field so that both network callbacks can
                            // dismiss it.
                            mProgressDialog = EaseDialogUtil.showProgressDialog(RecordReEditActivity.this, "文章排版中…", true);
                            composeArticle(title, author, content, articleType);
                        } else {
                            ToastUtil.showNetError();
                        }
                    }

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    ToastUtil.show("请先登录账号");
                }
                break;
            case R.id.rl_artitle_type:
                // The type picker opens only when the network is up and the user is logged in;
                // otherwise checkNetEnableLogined has already shown a toast or the login screen.
                if (checkNetEnableLogined()) {
                    String[] typeArray = ChannelListDataNoFollow.getInstance().getChannelNames();
                    SingleDialogUtil.showListDialogToChose(this, typeArray, mChannelNameSelected, new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // typeArray is captured by the listener, so the position maps back to
                            // the same names shown; the code is then derived from the name to keep
                            // both fields in step.
                            mChannelNameSelected = typeArray[position];
                            mArticleType = ChannelListDataNoFollow.getInstance().getChannelCodeByTitle(mChannelNameSelected);
                            tv_article_content_type.setText(mChannelNameSelected);
                        }
                    });
                }
                break;
            case R.id.rl_artitle_title:    //标题
                // Each field opens the same editor with its current text and a heading; the
                // request code tells onActivityResult which field to update.
                NewCameraTextToReadActivity.startActivityForResult(this, mTextViewArticleTitle.getText().toString(), "编辑标题",
                        30, GET_GO_ARTICLE_TITLE_CODE);
                break;
            case R.id.rl_artitle_author:    //作者
                NewCameraTextToReadActivity.startActivityForResult(this, mTextViewArticleAuthor.getText().toString(), "编辑作者",
                        10, GET_GO_ARTICLE_AUTHOR_CODE);
                break;
            case R.id.rl_artitle_content:    //文章内容
                NewCameraTextToReadActivity.startActivityForResult(this, mTextViewArticleContent.getText().toString(), "编辑内容",
                        GET_GO_ARTICLE_CONTENT_CODE);
                break;
            case R.id.rl_artitle_mp3:    //背景音乐
                Intent intentBackgroundMusic = new Intent(this, BackgroundMusicActivity.class);
                startActivityForResult(intentBackgroundMusic, REQUEST_GET_MUSIC_BG_CODE);
                break;
        }
    }

    /**
     * Private request codes that route the editor results to the title, author or body field.
     */
    private static final int GET_GO_ARTICLE_TITLE_CODE = 41;
    private static final int GET_GO_ARTICLE_AUTHOR_CODE = 42;
    private static final int GET_GO_ARTICLE_CONTENT_CODE = 43;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful review result closes this screen unless it is already finishing.
        if (requestCode == GET_GO_REVIEW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                finish();
            }
        } else if (requestCode == GET_GO_ARTICLE_TITLE_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String title = bundle.getString("content");
                    if (!TextUtils.isEmpty(title)) {
                        title = title.trim();
                        title = title.replace("《", "");
                        title = title.replace("》", "");
                        mTextViewArticleTitle.setText(title);
                    }
                }
            }
        } else if (requestCode == GET_GO_ARTICLE_AUTHOR_CODE && resultCode == Activity.RESULT_OK) {
            // The author and body results are trimmed; an empty result keeps the previous text.
            if (!isFinishing()) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String text = bundle.getString("content");
                    if (!TextUtils.isEmpty(text)) {
                        mTextViewArticleAuthor.setText(text.trim());
                    }
                }
            }
        } else if (requestCode == GET_GO_ARTICLE_CONTENT_CODE && resultCode == Activity.RESULT_OK) {
            if (!isFinishing()) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String content = bundle.getString("content");
                    if (!TextUtils.isEmpty(content)) {
                        mTextViewArticleContent.setText(content.trim());
                    }
                }
            }
        } else if (requestCode == REQUEST_GET_MUSIC_BG_CODE && resultCode == Activity.RESULT_OK) {
            // A picked track replaces the current music and its label only when the extra holds a
            // non-null MusicInfo.
            if (data != null) {
                MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                if (musicInfo != null) {
                    mBackgroundMusicInfo = musicInfo;
                    mTextViewArticleBGMusic.setText(mBackgroundMusicInfo.musicName);
                }
            }
        } else if (requestCode == REQUEST_GET_IMAGE_BG_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String imageUrl = data.getStringExtra("PARAM_IMAGE_URL");
                // Only HTTP URLs are accepted from the image picker. The URL is appended to the
                // grid and also written straight into mArticleInfo, which a successful compose
                // later overwrites from the grid's first entry.
                if (!TextUtils.isEmpty(imageUrl) && UrlUtils.isHttpUrl(imageUrl)) {
                    addOneImage(imageUrl);
                    if (mArticleInfo != null) {
                        mArticleInfo.setArticleBgImage(imageUrl);
                    }

                }
            }
        }
    }

    /**
     * Starts from the shared base parameters and adds the article fields; a JSONException is only
     * printed, and the request is still sent with whatever fields were added before it.
     */
    private void composeArticle(final String articleTitle, final String articleAuthor, final String articleContent, final int articleType) {
        OKHttpManager okHttpManager = OKHttpManager.getInstance();
        JSONObject requestParamsJsonObject = okHttpManager.buildRequstParamJson();
        try {
            requestParamsJsonObject.put("articleId", mArticleId);
            requestParamsJsonObject.put("articleTitle", articleTitle);
            requestParamsJsonObject.put("articleAuthor", articleAuthor);
            requestParamsJsonObject.put("articleContent", articleContent);
            requestParamsJsonObject.put("articleType", articleType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // The progress dialog is dismissed first, so it closes whatever the outcome of the
                // response.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                // A non-2xx HTTP status is only logged; the user sees no message and the screen
                // stays open.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> appBean = response.body();
                if (appBean == null) {
                    return;
                }
                // Only the retCode string "0000" counts as success; any other code shows retMsg,
                // with a generic network-error text as fallback.
                if ("0000".equals(appBean.retCode)) {
                    if (appBean.data != null) {
                        // The response data is processed by RequRespUtil; when the result's
                        // app_service_sign_check flag is false, processing stops silently and the
                        // screen stays open.
                        AppDataDe appDataDe = RequRespUtil.excuteRepsAppBean(appBean.data, true);
                        if (!appDataDe.app_service_sign_check) {
                            //数据合法性校验失败
                            return;

                        }

                        // The lyric text and its length are read by key from the processed
                        // response string.
                        String articlelrcText = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleLrcText");
                        String articleLrcLength = JsonParserManager.getContentFromJson(appDataDe.app_service_resp_de, "articleLrcLength");
                        ArrayList<NewTextImageInfo> imagelist = mDragAdapter.getChannnelLst();

                        // Repeats the image check from confirm, in case the grid changed while the
                        // request was running.
                        if (imagelist != null && imagelist.size() < 2) {
                            ToastUtil.show("出错，请重新添加图片");
                            return;
                        }
                        // The imageUrl of the grid's first entry becomes the article's background
                        // image.
                        String imageUrl = imagelist.get(0).imageUrl;
                        mArticleInfo.setArticleTitle(articleTitle);
                        mArticleInfo.setArticleAuthor(articleAuthor);
                        mArticleInfo.setArticleContent(articleContent);
                        if (mBackgroundMusicInfo != null) {
                            mArticleInfo.setArticleBgMusicId(mBackgroundMusicInfo.musicId);
                            mArticleInfo.setArticleBgMusicName(mBackgroundMusicInfo.musicName);
                            mArticleInfo.setArticleBgMusicUrl(mBackgroundMusicInfo.musicFileUrl);
                        }
                        mArticleInfo.setArticleType(articleType);
                        mArticleInfo.setArticleLrcText(articlelrcText);
                        // The length arrives as a string and is parsed into a long.
                        mArticleInfo.setArticleLrcLength(Long.parseLong(articleLrcLength));
                        mArticleInfo.setArticleBgImage(imageUrl);

                        // Hands the fully updated article back to the caller and closes this
                        // screen.
                        setResultFinish(mArticleInfo);
                    }

                } else {
                    ToastUtil.showError(appBean.retMsg, "网络出错");
                    if (appBean.retCode != null && appBean.retCode.equals("3043")) {
                        if (TextUtils.isEmpty(mTextViewArticleTitle.getText().toString())) {


                            return;
                        }

                    }


                }


            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // On a transport failure, a toast shows the throwable's text and the progress
                // dialog is closed.
                ToastUtil.show("网络出错" + t.toString());
                EaseDialogUtil.destoryDialog(mProgressDialog);

            }
        };
        // The parameters are encrypted by RequRespUtil and sent as a form body to
        // composeArticleLrc; the call is queued only when the API returns a non-null Call.
        JSONObject requestJsonObject = RequRespUtil.encryptReqJson(requestParamsJsonObject);
        Call<AppBean<AppData>> call = okHttpManager.getAppActionsApi().composeArticleLrc(okHttpManager.buildRequestFormBody(requestJsonObject.toString()));
        if (null != call) {
            call.enqueue(callback);
        }

    }

    /**
     * Puts the article in the "articleInfo" extra, the same key used by startActivity and
     * onCreate, sets RESULT_OK and finishes.
     */
    public void setResultFinish(ArticleInfo articleInfo) {
        Intent resultIntent = new Intent();
        Bundle mExtras = new Bundle();
        mExtras.putParcelable("articleInfo", articleInfo);
        resultIntent.putExtras(mExtras);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
