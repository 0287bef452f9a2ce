/*
 * A screen of manual buttons, each of which sends one server request and reports the outcome with
 * a toast or a log line. The requests move music URLs, recount user works, test exceptions, check
 * text and an image, update statuses, and copy one user's products into articles. onCreate
 * registers this activity as the listener of every button, and onClick routes each click by view
 * id to a method with a fixed argument. A typical request builds the base parameter JSON from
 * OKHttpManager, adds fields, encrypts it with RequRespUtil, posts it as a form body and enqueues
 * a Retrofit callback. The callback acts only when the HTTP response succeeds and the body's
 * retCode is "0000". The product copy runs in three stages: getProductInfoList, then
 * excuteAddArticle for each product, then addArticle, which links each created article to a topic.
 */
package com.valvinia.activity.main.my.review.auth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.AppDataDe;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.manager.FastJsonHelper;
import com.valvinia.manager.JsonParserManager;
import com.valvinia.manager.net.LrcNetController;
import com.valvinia.manager.net.TopicToController;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.bean.constant.TopicToConstants;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewOthersActivity extends BaseProxyActivity implements View.OnClickListener {


    /**
     * In each pair of buttons the only difference is the argument. For example, button1 passes 2
     * and button2 passes 200, and updateArticleMusicUrl multiplies these by 10 into page sizes of
     * 20 and 2000.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.button1:
                updateArticleMusicUrl(2);
                break;
            case R.id.button2:
                updateArticleMusicUrl(200);
                break;

            case R.id.button3:
                // The three exception buttons pass page indexes 0, 1 and 2 straight through as
                // pageIndex.
                testException(0);
                break;
            case R.id.button4:
                testException(1);
                break;
            case R.id.button5:
                testException(2);
                break;

            case R.id.button_update_user_article_num1:
                updateUserArticleNum(2);
                break;
            case R.id.button_update_user_article_num2:
                updateUserArticleNum(2000);
                break;

            case R.id.button_weichat_msg:
                testCheckMsg("特3456书yuuo莞6543李zxcz蒜7782法fgnv级");
                break;

            case R.id.button_weichat_image:
                // OkHttp opens this fixed file only when it writes the request body, not when the
                // body is built in testCheckImage.
                testCheckImage(new File("/storage/emulated/0/DCIM/Screenshots/Screenshot_2019-12-23-08-09-51-058_com.ss.android.article.news.png"));
                break;

            case R.id.button_check_music1:
                // These four buttons pass status codes 0, 2, 3 and 4, which are sent in the
                // pageIndex field.
                updateArticleOrMusicStatus(0);
                break;
            case R.id.button_check_music2:
                updateArticleOrMusicStatus(2);
                break;
            case R.id.button_check_music3:
                updateArticleOrMusicStatus(3);
                break;
            case R.id.button_check_music4:
                updateArticleOrMusicStatus(4);
                break;
            case R.id.button_check_music5:
                // The fifth button starts the product-to-article chain instead of a status update.
                getProductInfoList();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, because they look up views
        // in this content.
        setContentView(R.layout.activity_review_others);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("其他");

        // All buttons share this activity as their listener, so which action runs depends only on
        // the view id switch in onClick.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);

        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);

        findViewById(R.id.button_update_user_article_num1).setOnClickListener(this);
        findViewById(R.id.button_update_user_article_num2).setOnClickListener(this);

        findViewById(R.id.button_weichat_msg).setOnClickListener(this);
        findViewById(R.id.button_weichat_image).setOnClickListener(this);
        findViewById(R.id.button_weichat_mp3).setOnClickListener(this);

        findViewById(R.id.button_check_music1).setOnClickListener(this);
        findViewById(R.id.button_check_music2).setOnClickListener(this);
        findViewById(R.id.button_check_music3).setOnClickListener(this);
        findViewById(R.id.button_check_music4).setOnClickListener(this);
        findViewById(R.id.button_check_music5).setOnClickListener(this);
    }

    /**
     * 迁移歌曲地址
     *
     * @param pageCount
     */
    private void updateArticleMusicUrl(int pageCount) {
        // With no network the method shows a toast and stops before any request is built.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject data = manager.buildRequstParamJson();
        try {
            // The method always asks for the first page; pageCount only scales its size. For
            // example, 2 gives pageSize 20.
            data.put("pageIndex", 0);
            data.put("pageSize", pageCount * 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The plain parameter JSON is turned into an encrypted JSONObject, and that object's
        // string form becomes the form body.
        JSONObject postData = RequRespUtil.encryptReqJson(data);
        String info = postData.toString();
        Call<AppBean<AppData>> call = manager.getAppActionsApi().changeQiniuMusicToAli(manager.buildRequestFormBody(info));
        // When the API gives back no call, nothing is enqueued and no callback runs.
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                // An HTTP error is only logged with its status code and error body; the user sees
                // nothing.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                // A success toast needs both retCode "0000" and non-null data. Any other code is
                // ignored without a message.
                if ("0000".equals(androidBean.retCode)) {
                    if (androidBean.data != null) {
                        ToastUtil.show("update MusicUrl()   ok!");
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

            }
        });
    }

    /**
     * 更新用户作品数量
     *
     * @param pages
     */
    private void updateUserArticleNum(int pages) {

        // This toast runs before the network check, so it appears even when no request is sent.
        ToastUtil.show("pages=" + pages);
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject data = manager.buildRequstParamJson();
        try {
            data.put("pageIndex", 0);
            // The 2000 button gives pageSize 20000, all requested as page 0.
            data.put("pageSize", pages * 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject postData = RequRespUtil.encryptReqJson(data);
        String info = postData.toString();
        Call<AppBean<AppData>> call = manager.getAppActionsApi().updateUserArticleNum(manager.buildRequestFormBody(info));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                if ("0000".equals(androidBean.retCode)) {
                    if (androidBean.data != null) {
                        ToastUtil.show("updateUserArticleNum() ok!");
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // This callback logs transport failures, while most of the other request methods
                // leave onFailure empty.
                LogUtils.e(TAG, "updateUserArticleNum()  onFailure =" + t.toString());

            }
        });
    }

    /**
     * 测试数据异常
     *
     * @param pageIndex
     */
    private void testException(int pageIndex) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject data = manager.buildRequstParamJson();
        try {
            // Only pageIndex is added to the base parameters; no page size is sent.
            data.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject postData = RequRespUtil.encryptReqJson(data);
        String info = postData.toString();
        Call<AppBean<AppData>> call = manager.getAppActionsApi().testException(manager.buildRequestFormBody(info));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                if ("0000".equals(androidBean.retCode)) {
                    if (androidBean.data != null) {
                        ToastUtil.show("testException() ok!");
                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

            }
        });
    }

    /**
     * 测试非法词汇
     *
     * @param msg
     */
    private void testCheckMsg(String msg) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject data = manager.buildRequstParamJson();
        try {
            // The text to check is the only added field.
            data.put("content", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This body is the plain parameter JSON. Unlike the other form requests here, it is not
        // passed through RequRespUtil.encryptReqJson.
        Call<AppBean<AppData>> call = manager.getAppActionsApi().msgSecCheck(manager.buildRequestFormBody(data.toString()));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                if ("0000".equals(androidBean.retCode)) {
                    if (androidBean.data != null) {
                        ToastUtil.show("msgSecCheck() ok!");
                        // The returned data is logged as well as toasted, so the check result can
                        // be read in the log.
                        LogUtils.e(TAG, "msgSecCheck() data=" + androidBean.data);

                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

            }
        });
    }

    /**
     * 测试图片鉴黄
     *
     * @param file
     */
    private void testCheckImage(File file) {
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }


        // The file is sent as raw octet-stream in a multipart form. The part name is the MIME type
        // string and the file name is fixed.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody multi = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("application/octet-stream", "fileName", fileBody).build();

        // This upload uses neither the base parameter JSON nor encryption; the multipart body is
        // the whole request.
        Call<AppBean<AppData>> call = OKHttpManager.getInstance().getAppActionsApi().imgSecCheck(multi);
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                if ("0000".equals(androidBean.retCode)) {
                    if (androidBean.data != null) {
                        ToastUtil.show("msgSecCheck() ok!");
                        LogUtils.e(TAG, "msgSecCheck() data=" + androidBean.data);

                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

            }
        });
    }

    /**
     * 更新作品和歌曲状态
     *
     * @param type
     */
    private void updateArticleOrMusicStatus(int type) {
        // The type is logged before the network check, so a click shows up in the log even when
        // nothing is sent.
        LogUtils.e(TAG, "updateArticleOrMusicStatus() type=" + type);
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return;
        }

        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject data = manager.buildRequstParamJson();
        try {
            // The status code rides in the pageIndex field; no separate field carries it.
            data.put("pageIndex", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject postData = RequRespUtil.encryptReqJson(data);
        String info = postData.toString();
        Call<AppBean<AppData>> call = manager.getAppActionsApi().updateArticleOrMusicStatus(manager.buildRequestFormBody(info));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                if ("0000".equals(androidBean.retCode)) {
                    if (androidBean.data != null) {
                        ToastUtil.show("updateArticleOrMusicStatus() ok!");
                        // The anonymous callback captures type, so the parameter must stay
                        // effectively final.
                        LogUtils.e(TAG, "updateArticleOrMusicStatus() ok! type=" + type);

                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the products of a fixed user and turns each one into an article under a fixed topic.
     */
    private void getProductInfoList() {
        LogUtils.e(TAG, "getProductInfoList() isRefresh=");
        // 获取数据
        OKHttpManager manager = OKHttpManager.getInstance();
        // This request skips the network check that the other button handlers make; it goes
        // straight to building parameters.
        JSONObject data = manager.buildRequstParamJson();
        try {
            data.put("userId", 28);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject postData = RequRespUtil.encryptReqJson(data);
        String info = postData.toString();
        // This call goes through the read API, while every other request in this class uses the
        // actions API.
        Call<AppBean<AppData>> call = manager.getAppReadMasterApi().updateArticleContentNum(manager.buildRequestFormBody(info));
        if (call == null) {
            return;
        }
        call.enqueue(new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                if ("0000".equals(androidBean.retCode)) {
                    // The data field is decoded by RequRespUtil. The productList JSON text is
                    // pulled from its result and parsed into ProductUserInfo objects with
                    // FastJson.
                    AppDataDe app_service_resp_de = RequRespUtil.excuteRepsAppBean(androidBean.data, false);
                    LogUtils.e(TAG, "onResponse app_service_resp_de=" + app_service_resp_de.app_service_resp_de);
                    String productList = JsonParserManager.getContentFromJson(app_service_resp_de.app_service_resp_de, "productList");
                    List<ProductUserInfo> datas = FastJsonHelper.parserJsonToList(productList, ProductUserInfo.class);
                    // A null or empty list adds nothing. Otherwise each product starts its own
                    // article chain with topic 1339, and the loop enqueues them all without
                    // waiting for any to finish.
                    if (datas != null && datas.size() > 0) {
                        for (ProductUserInfo productUserInfo : datas) {
                            excuteAddArticle(productUserInfo, 1339);
                        }

                    }
                }

            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {

            }
        });

    }

    /**
     * Builds an ArticleInfo from a product and hands it to addArticle. When the product has no
     * lyric text, LrcNetController composes it first, and the article is built only in the success
     * callback.
     */
    private void excuteAddArticle(final ProductUserInfo productUserInfo, int topicId) {
        if (TextUtils.isEmpty(productUserInfo.getProductArticleLrcText())) {

            // Title, author and content are sent for composing. The callback supplies both the
            // lyric text and its length, and these replace the product's own values.
            LrcNetController.getInstance().excuteComposeArticle(productUserInfo.getProductArticleTitle(), productUserInfo.getProductArticleAuthor(), productUserInfo.getProductArticleContent(), new LrcNetController.ComposeNetListener() {
                @Override
                public void onComposeSuccess(String articleLrctext, long articleLrcLength) {
                    ArticleInfo articleInfo = new ArticleInfo();
                    articleInfo.setArticleTitle(productUserInfo.getProductArticleTitle());
                    articleInfo.setArticleType(183);
                    articleInfo.setArticleAuthor(productUserInfo.getProductArticleAuthor());
                    articleInfo.setArticleContent(productUserInfo.getProductArticleContent());

                    // The product's background image is kept unless it is null or equals the one
                    // fixed image URL. In either of those cases a different fixed image is used.
                    if (productUserInfo.getProductBgImage() != null && !productUserInfo.getProductBgImage().equals("http://images.cdn-one.example/play_bg13.png")) {
                        articleInfo.setArticleBgImage(productUserInfo.getProductBgImage());
                    } else {
                        articleInfo.setArticleBgImage("http://bg.cdn-two.example/33b8cfefd25042ebb363ef3126f92b56.jpg");
                    }
                    // Both branches give the article the same fixed background music name, id and
                    // URL, whatever music the product had.
                    articleInfo.setArticleBgMusicName("朗诵钢琴伴奏配乐");
                    articleInfo.setArticleBgMusicId(89);
                    articleInfo.setArticleBgMusicUrl("http://music.cdn-two.example/bbe77dc4fa4e4b2d9e4ce6ede069f21e.mp3");

                    articleInfo.setArticleLrcText(articleLrctext);
                    articleInfo.setArticleLrcLength(articleLrcLength);
                    articleInfo.setArticleRecommendation(productUserInfo.getProductRecommendation());
                    addArticle(articleInfo, topicId);
                }

                @Override
                public void onComposeError(String errorTip) {

                }
            });

        } else {
            // Same fields as the callback branch, except the lyric text comes from the product and
            // the length from getProductTimeLength.
            ArticleInfo articleInfo = new ArticleInfo();
            articleInfo.setArticleTitle(productUserInfo.getProductArticleTitle());
            articleInfo.setArticleType(183);
            articleInfo.setArticleAuthor(productUserInfo.getProductArticleAuthor());
            articleInfo.setArticleContent(productUserInfo.getProductArticleContent());

            if (productUserInfo.getProductBgImage() != null && !productUserInfo.getProductBgImage().equals("http://images.cdn-one.example/play_bg13.png")) {
                articleInfo.setArticleBgImage(productUserInfo.getProductBgImage());
            } else {
                articleInfo.setArticleBgImage("http://bg.cdn-two.example/33b8cfefd25042ebb363ef3126f92b56.jpg");
            }
            articleInfo.setArticleBgMusicName("朗诵钢琴伴奏配乐");
            articleInfo.setArticleBgMusicId(89);
            articleInfo.setArticleBgMusicUrl("http://music.cdn-two.example/bbe77dc4fa4e4b2d9e4ce6ede069f21e.mp3");

            articleInfo.setArticleLrcText(productUserInfo.getProductArticleLrcText());
            articleInfo.setArticleLrcLength(productUserInfo.getProductTimeLength());
            articleInfo.setArticleRecommendation(productUserInfo.getProductRecommendation());
            addArticle(articleInfo, topicId);
        }

    }

    /**
     * Posts the article fields as an encrypted form. On success it reads back the created article
     * and links it to topicId.
     */
    private void addArticle(final ArticleInfo articleInfo, final int topicId) {
        LogUtils.e(TAG, "addArticle()");
        OKHttpManager manager = OKHttpManager.getInstance();
        JSONObject data = manager.buildRequstParamJson();
        try {
            // The JSON key names, such as articleBGMusicId with upper-case BG, are the names sent
            // on the wire and differ from the getter names.
            data.put("articleTitle", articleInfo.getArticleTitle());
            data.put("articleType", articleInfo.getArticleType());
            data.put("articleAuthor", articleInfo.getArticleAuthor());
            data.put("articleContent", articleInfo.getArticleContent());
            data.put("articleBGMusicId", articleInfo.getArticleBgMusicId());
            data.put("articleBGImage", articleInfo.getArticleBgImage());
            data.put("articleBGMusicName", articleInfo.getArticleBgMusicName());
            data.put("articleBGMusicUrl", articleInfo.getArticleBgMusicUrl());
            data.put("articleLrcText", articleInfo.getArticleLrcText());
            data.put("articleLrcLength", articleInfo.getArticleLrcLength());
            data.put("articleRecommendation", articleInfo.getArticleRecommendation());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is built before the request and enqueued at the end. It captures topicId
        // for the topic link.
        Callback<AppBean<AppData>> callBack = new Callback<AppBean<AppData>>() {
            @Override
            public void onResponse(Call<AppBean<AppData>> call, Response<AppBean<AppData>> response) {
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<AppData> androidBean = response.body();
                if (androidBean == null) {
                    return;
                }
                if ("0000".equals(androidBean.retCode)) {
                    AppDataDe app_service_resp_de = RequRespUtil.excuteRepsAppBean(androidBean.data, false);
                    // The created article is read back from the decoded response, because its
                    // server-assigned id is needed for the topic link.
                    String articleInfoJson = JsonParserManager.getContentFromJson(app_service_resp_de.app_service_resp_de, "articleInfo");
                    if (!TextUtils.isEmpty(articleInfoJson)) {
                        // This response is parsed with Gson, while the product list above used
                        // FastJson.
                        ArticleInfo articleInfo = JsonParserManager.parserByGson(articleInfoJson, ArticleInfo.class);
                        // The new article id is linked to topicId as an article-type entry with
                        // normal status, and no listener is passed.
                        TopicToController.getInstance().excuteAddTopicToInfo(topicId, TopicToConstants.TopicToType.TOPIC_TO_TYPE_ARTICLE, articleInfo.getArticleId(), 0, TopicToConstants.TopicToStatus.TOPIC_TO_STATUS_NORMAL, null);
                        LogUtils.e(TAG, "addArticle() OK!");
                    }
                } else {
                    // Any code other than "0000" shows the server's retMsg to the user.
                    ToastUtil.show(androidBean.retMsg);
                }
            }

            @Override
            public void onFailure(Call<AppBean<AppData>> call, Throwable t) {
                // Transport failures are shown to the user and also logged, unlike most callbacks
                // in this class.
                ToastUtil.show("网络出错" + t.toString());
                LogUtils.e(TAG, "addArticle() error=" + t.toString());
            }
        };

        JSONObject postData = RequRespUtil.encryptReqJson(data);
        String info = postData.toString();
        Call<AppBean<AppData>> call = manager.getAppActionsApi().addOneArticle(manager.buildRequestFormBody(info));
        if (call == null) {
            return;
        }
        call.enqueue(callBack);
    }
}
