/*
 * Shares a product to a WeChat chat as a mini-program card. The public method checks its inputs
 * and derives three things from the product: a fallback web URL keyed by product ID, a
 * mini-program path that carries the URL-encoded JSON of the product, and a title that is reused
 * as the description. The private overload then builds the SDK message from these values and sends
 * it. The unencoded JSON also goes into the request's transaction field.
 */
package com.valvinia.util;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.valvinia.app.LangduApplication;
import com.valvinia.bean.ProductUserInfo;
import com.valvinia.util.share.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

@Deprecated
public class WXShareUtil {

    private static WXShareUtil instance;
    /**
     * Creates the shared instance on the first call and returns the same one afterwards; the class
     * keeps no other state.
     */
    public static WXShareUtil getInstance(){
        if(instance==null){
            instance = new WXShareUtil();
        }
        return instance;
    }
    /************************************分享至微信小程序***********************************/
    /**
     * 发起分享请求
     */
    public void shareToWXMiniProgram(Bitmap bitmap, ProductUserInfo objectBean){
        // A missing thumbnail or product returns silently, so no share request is made.
        if(bitmap == null || objectBean == null){
            return;
        }
        String webpageUrl = "https://app.example/product_detail?productId=" + objectBean.getProductId();
        // Gson serializes the whole bean; the raw JSON becomes the transaction, and an encoded
        // copy goes into the path.
        String productInfo = new Gson().toJson(objectBean);
        String decodedInfo = null;
        try {
            // If encoding throws, decodedInfo stays null and the path below ends in the text
            // "null" rather than the product JSON.
            decodedInfo = URLEncoder.encode(productInfo,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }

        // The JSON must be encoded here, because its quotes, braces or ampersands would otherwise
        // break the query string.
        String path = "/pages/detail/detail?musicObj=" + decodedInfo;
        String title = objectBean.getProductArticleTitle();
        // The article title serves as both the title and the description.
        String description = objectBean.getProductArticleTitle();
        shareToWXMiniProgram(webpageUrl, path, title, description, bitmap,productInfo);
    }

    private void shareToWXMiniProgram(String url, String path, String title, String description, Bitmap bitmap,String transaction){
        // 1.创建微信API实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(LangduApplication.getInstance(), "WX_APP_ID");
        // 2.设置需要分享的小程序类型
        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        // 2.1设置分享的小程序平台的低版本兼容URL
        wxMiniProgramObject.webpageUrl = url;
        // 2.2设置分享小程序的版本类型
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        // 2.3设置微信小程序的ID
        wxMiniProgramObject.userName = "WX_MINI_PROGRAM_ID";
        // 2.4传递第三方所带的参数值
        wxMiniProgramObject.path = path;
        // 3.创建WXMediaMessage信息体消息
        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        // 4.填写小程序分享的描述信息
        msg.title = title;
        msg.description = description;
        // 5.封装请求体消息，将小程序内的缩略图转换为二进制数据
        msg.thumbData = BitmapUtil.bmpToByteArray(bitmap,false);
        // 6.构建请求体，并分享至微信好友
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The SDK echoes this transaction value back in its response, so the reply can be matched
        // to the shared product JSON.
        req.transaction = transaction;
        req.message = msg;
        // WXSceneSession targets a single chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
    }
}
