/*
 * Builds WeChat share and launch requests and passes them to one IWXAPI handle, which the lazily
 * created singleton registers once under the app id. Product, link and music shares first load an
 * icon through BitmapUtil and build the request only in the success callback, so nothing is sent
 * when the image fails. Mini program shares take a bitmap from the caller and compose a page path
 * whose query carries the logged-in user id. They then call one of two private builders, which
 * differ in the target mini program and in how the thumbnail is prepared. Every send and launch
 * goes through mIWXAPI.sendReq, which needs regToWx to have run first; the constructor ensures
 * that.
 */
package com.valvinia.util.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.valvinia.app.AppAcountCache;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.ArticleInfo;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.bean.UserInfo;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * Creates the instance on the first call with the context from LangduApplication, then returns
     * that same instance and its registered handle on every later call.
     */
    public static ShareUtils getInstance() {
        if (mShareUtils == null) {
            mShareUtils = new ShareUtils(LangduApplication.getInstance());
        }
        return mShareUtils;
    }

    /**
     * The constructor is private, so getInstance is the only way to get an instance, and
     * registration runs before any method can reach mIWXAPI.
     */
    private ShareUtils(Context context) {
        regToWx(context);
    }

    //  微信平台申请的APPID
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    private static ShareUtils mShareUtils = null;
    /**
     * Set once in regToWx and used by every share and launch method below.
     */
    private IWXAPI mIWXAPI;

    /**
     * The third createWXAPI argument turns on the SDK's signature check, and registerApp binds
     * WEIXIN_APP_ID so that WeChat accepts requests from this app.
     */
    private void regToWx(Context context) {
        mIWXAPI = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, true);
        // 将应用的appID注册到微信
        mIWXAPI.registerApp(WEIXIN_APP_ID);
    }

    /**
     * Loads the product icon asynchronously and builds the web page share only inside loadOK. On
     * failure the error is shown as a toast and no share is sent.
     */
    private void shareProductAsUrlToWX(final ProductUserInfo productInfo, final int scene) {
        BitmapUtil.loadBitmap(productInfo.getProductIconUrl(), new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap icon) {
                // 32 is the size handed to imageZoom for this thumbnail, much smaller than the 128
                // used by the main mini program builder.
                double size = 32;
                Bitmap bitmap = BitmapUtil.imageZoom(icon, size);
                String webpageUrl = getProductDetailUrl(productInfo);
                String title = productInfo.getProductArticleTitle();
                String description = productInfo.getProductUserName();
                // The product serialized as JSON becomes the transaction, which WeChat returns in
                // its response so the result can be matched to this share.
                String transaction = new Gson().toJson(productInfo);
                shareUrlToWX(webpageUrl, scene, title, description, transaction, bitmap);
            }

            @Override
            public void loadError(String msg) {
                ToastUtil.show("加载图片出错" + msg);
            }
        });
    }

    /**
     * Always uses one fixed icon address rather than a product icon, scaled to 150 by 150. content
     * serves as both description and transaction, and isTimeLine picks Moments or a chat. A load
     * error is only logged.
     */
    public void shareLinkToWX(final String title, final String content, final String urlLink, final boolean isTimeLine) {
        BitmapUtil.loadBitmap("http://cdn.example/icon216.png", new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap bitmap) {
                Bitmap bitmap2 = BitmapUtil.zoomImage(bitmap, 150, 150);
                shareUrlToWX(urlLink, isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, title, content, content, bitmap2);
            }

            @Override
            public void loadError(String msg) {
                LogUtils.e(TAG, "shareProductInfoWXTimeLine() loadError=" + msg);
            }
        });
    }

    /**
     * Shared builder for web page shares. A null bitmap just leaves thumbData unset, and the
     * message is still sent without a thumbnail.
     */
    private void shareUrlToWX(String webpageUrl, int scene, String title, String description, String transaction, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (bitmap != null) {
            msg.thumbData = BitmapUtil.compressBitmapToUnder128KB(bitmap);
        }
//        启动手机里微信客户端
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        mIWXAPI.sendReq(req);
    }

    /**
     * Example: pointBookId 42 gives the path
     * /pages/home/home?page=pointDetail&pointBookId=42&pointBookUserId=0&userId= followed by the
     * login user id. pointBookUserId is always 0, and the description and transaction are empty.
     */
    public void shareToWXMiniProgramReadMaster(Bitmap bitmap, int pointBookId, String pointBookName, boolean toTimeLine) {
        LogUtils.e(TAG, "shareToWXMiniProgramReadMaster()  123");
        shareToWXMiniProgramReadMaster(
                "https://share.example/product_detail?productId=",
                "/pages/home/home?page=pointDetail&pointBookId=" + pointBookId + "&pointBookUserId=0&" +
                        "userId=" + AppAcountCache.getLoginUserId(),
                pointBookName, "", bitmap, "", toTimeLine);
    }

    /**
     * Targets the read-master mini program. Unlike the main builder, the bitmap goes to
     * compression without first being scaled and without a null check, so callers must pass a
     * non-null bitmap.
     */
    private void shareToWXMiniProgramReadMaster(String webpageUrl, String path, String title, String description, Bitmap bitmap, String transaction, boolean toTimeLine) {
        WXMiniProgramObject webpage = new WXMiniProgramObject();
        webpage.webpageUrl = webpageUrl;
        // Release type makes WeChat open the published build of the mini program.
        webpage.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        webpage.userName = "YOUR_READ_MASTER_MINI_PROGRAM_ID";
        webpage.path = path;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.thumbData = BitmapUtil.compressBitmapToUnder128KB(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);
    }

    /**
     * Returns silently when the bitmap or product is null. The path depends on the scene: a chat
     * share opens the home page with page=detail, while a Moments share opens the detail page
     * directly.
     */
    public void shareToWXMiniProgram(Bitmap bitmap, ProductUserInfo productInfo, boolean toTimeLine) {
        if (bitmap == null || productInfo == null) {
            return;
        }
        String webpageUrl = getProductDetailUrl(productInfo);
        String transaction = new Gson().toJson(productInfo);
        String path = "/pages/home/home?page=detail&productId=" + productInfo.getProductId()
                + "&productFontId=" + productInfo.getProductFontId()
                + "&userFatherId=" + AppAcountCache.getLoginUserId()
                + "&productArticleId=" + productInfo.getProductArticleId();          // 作品信息

        if (toTimeLine) {
            //  分享到朋友圈
            path = "/pages/detail/detail?productId=" + productInfo.getProductId()
                    + "&productFontId=" + productInfo.getProductFontId()
                    + "&userFatherId=" + AppAcountCache.getLoginUserId()
                    + "&productArticleId=" + productInfo.getProductArticleId();        // 朋友圈分享到作品详情页
        }
        // The article title fills both the title and the description of the card.
        shareToWXMiniProgram(webpageUrl, path, productInfo.getProductArticleTitle(), productInfo.getProductArticleTitle(), bitmap, transaction, toTimeLine);
    }

    /**
     * Oral score shares always go to a chat (toTimeLine false). Their path adds productOralId and
     * selects page=scoreInfo.
     */
    public void shareToWXMiniProgramOral(Bitmap bitmap, ProductUserInfo productInfo) {
        if (bitmap == null || productInfo == null) {
            return;
        }
        String webpageUrl = getProductDetailUrl(productInfo);
        String transaction = new Gson().toJson(productInfo);
        String path = "/pages/home/home?page=scoreInfo&productOralId=" + productInfo.getProductOralId()
                + "&productId=" + productInfo.getProductId()
                + "&userFatherId=" + AppAcountCache.getLoginUserId()
                + "&productFontId=" + productInfo.getProductFontId()
                + "&productArticleId=" + productInfo.getProductArticleId();        // 作品信息
        shareToWXMiniProgram(webpageUrl, path,
                productInfo.getProductArticleTitle(),
                productInfo.getProductArticleTitle(), bitmap, transaction, false);
    }

    public void shareToWXMiniProgramMedal(Bitmap bitmap, int userId) {
        if (bitmap == null)
            return;
        // userId names whose medal room is opened, while userFatherId records the logged-in
        // sharer.
        String path = "/pages/home/home?page=userMedalsRoom&userId=" +
                userId + "&userFatherId=" + AppAcountCache.getLoginUserId();
        // The title and description are fixed, and the transaction is the constant "user_id"
        // rather than serialized data.
        shareToWXMiniProgram("https://share.example/product_detail?productId=", path, "奖牌屋", "奖牌屋", bitmap, "user_id", false);
    }

    /**
     * Shares an article's ranking page to a chat. Returns without sending if the bitmap or article
     * is null, and uses the article JSON as the transaction.
     */
    public void shareArticleToWXMiniProgram(Bitmap bitmap, ArticleInfo articleInfo) {
        LogUtils.e(TAG, "shareArticleToWXMiniProgram()");
        if (bitmap == null || articleInfo == null) {
            return;
        }

        String transaction = new Gson().toJson(articleInfo);
        try {
            URLDecoder.decode(transaction, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The article id is passed under the productArticleId key, with page=rankList.
        String path = "/pages/home/home?page=rankList&productArticleId=" +
                articleInfo.getArticleId() + "&userFatherId=" + AppAcountCache.getLoginUserId();
        shareToWXMiniProgram("https://share.example/product_detail?productId=", path,
                articleInfo.getArticleTitle(), articleInfo.getArticleTitle(),
                bitmap, transaction, false);
    }

    /**
     * Returns an empty string for null input. Otherwise it appends the product id to the product
     * detail base address, so id 305 yields a URL ending in productId=305.
     */
    private String getProductDetailUrl(ProductUserInfo productUserInfo) {
        if (productUserInfo == null) {
            return "";
        }
        String productIdStr = productUserInfo.getProductId() + "";
        return "https://share.example/product_detail?productId=" + productIdStr;
    }

    /**
     * No path is set, so WeChat opens the mini program at its default entry page.
     */
    public void openWXMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MAIN_MINI_PROGRAM_ID"; // 小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mIWXAPI.sendReq(req);
    }

    /**
     * Same launch as openWXMiniProgram, but with a different mini program id.
     */
    public void openWDReadWXMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_WD_READ_MINI_PROGRAM_ID"; // 小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mIWXAPI.sendReq(req);
    }

    /**
     * Same launch pattern, for another mini program id.
     */
    public void openHuibenWXMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_HUIBEN_MINI_PROGRAM_ID"; // 小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mIWXAPI.sendReq(req);
    }

    public void openReadMasterWXMiniProgram() {
        // Passes null so that the read-master mini program opens at its default page.
        openReadMasterWXMiniProgram(null);
    }

    public void openReadMasterWXMiniProgram(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_READ_MASTER_MINI_PROGRAM_ID"; // 小程序原始id
        // req.path is assigned only for a non-null path; otherwise the SDK default is left in
        // place.
        if (path != null) {
            req.path = path;
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mIWXAPI.sendReq(req);
    }

    /**
     * Main mini program builder used by the product, oral, medal and article shares. It scales the
     * bitmap with imageZoom at 128 before compressBitmapToUnder128KB2 produces thumbData.
     */
    private void shareToWXMiniProgram(String webpageUrl, String path, String title, String description, Bitmap bitmap, String transaction, boolean toTimeLine) {
        LogUtils.e(TAG, "shareToWXMiniProgram()");
        WXMiniProgramObject webpage = new WXMiniProgramObject();
        webpage.webpageUrl = webpageUrl;
        webpage.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        webpage.userName = "YOUR_MAIN_MINI_PROGRAM_ID";
        webpage.path = path;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap2 = BitmapUtil.imageZoom(bitmap, 128);
        msg.thumbData = BitmapUtil.compressBitmapToUnder128KB2(bitmap2);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);
    }

    public void shareUrlToWXSession(ProductUserInfo productInfo) {
        // Thin wrappers that only choose the scene: a chat here, Moments in the next method.
        shareProductAsUrlToWX(productInfo, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareUrlToWXTimeLine(final ProductUserInfo productInfo) {
        shareProductAsUrlToWX(productInfo, SendMessageToWX.Req.WXSceneTimeline);
    }

    public void shareProductInfoAsMusicToWXSession(final ProductUserInfo productInfo) {
        // Same scene split for music-style product shares.
        shareProductInfoAsMusicToWX(productInfo, SendMessageToWX.Req.WXSceneSession);
    }

    public void shareProductInfoAsMusicToWXTimeLine(final ProductUserInfo productInfo) {
        shareProductInfoAsMusicToWX(productInfo, SendMessageToWX.Req.WXSceneTimeline);
    }

    //    scene 0 会话 1 朋友圈
    private void shareProductInfoAsMusicToWX(final ProductUserInfo productInfo, final int scene) {
        // The icon loads asynchronously, and the request is built only on success. A failure is
        // logged and nothing is sent.
        BitmapUtil.loadBitmap(productInfo.getProductIconUrl(), new BitmapUtil.GlideLoadListener() {
            @Override
            public void loadOK(Bitmap bitmap) {
                Bitmap bitmap2;
                // Only the width is checked. A 300-pixel-wide icon becomes 150 by 150, while a
                // 120-pixel-wide icon is used unchanged whatever its height.
                if (bitmap.getWidth() > 150) {
                    bitmap2 = BitmapUtil.zoomImage(bitmap, 150, 150);
                } else {
                    bitmap2 = bitmap;
                }
                LogUtils.e(TAG, "s2=" + bitmap2.getByteCount() + " =" + bitmap2.getWidth());
                String title = productInfo.getProductArticleTitle();
                String description = productInfo.getProductUserName();
                // The card's page link is the product detail URL, and the playable audio comes
                // from the product's file URL.
                String musicUrl = getProductDetailUrl(productInfo);
                String musicDataUrl = productInfo.getProductFileUrl();
                String transaction = new Gson().toJson(productInfo);
                shareMusicToWXTimeLine(musicUrl, musicDataUrl, bitmap2, title, description, transaction, scene);
            }

            @Override
            public void loadError(String msg) {
                LogUtils.e(TAG, "loadError() msg=" + msg);
            }
        });
    }

    /**
     * The scene argument decides where the share goes: a chat or Moments, whatever the method name
     * says.
     */
    private void shareMusicToWXTimeLine(String musicUrl, String musicDataUrl, Bitmap thumb, String title, String description, String transaction, int scene) {
        LogUtils.e(TAG, "musicUrl=" + musicUrl);
        LogUtils.e(TAG, "musicDataUrl=" + musicDataUrl);
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        // The low-band fields reuse the same two URLs, so clients on slow networks get identical
        // links.
        music.musicLowBandUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        music.musicLowBandDataUrl = musicDataUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        msg.thumbData = BitmapUtil.compressBitmapToUnder128KB(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene;
        UserInfo userInfo = AppAcountCache.getUserInfo();
        // Attaches the cached user's WeChat id when user info is cached, and null otherwise.
        req.userOpenId = userInfo != null ? userInfo.getUserWxId() : null;
        mIWXAPI.sendReq(req);
    }
}
