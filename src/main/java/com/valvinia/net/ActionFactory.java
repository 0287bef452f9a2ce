/*
 * Collects the shared network constants and the Retrofit service interfaces the app calls through.
 * The constants hold alternative server roots, request values, page addresses and HTML texts. Each
 * interface method maps one server path to an HTTP call. Retrofit builds an implementation from
 * the interface plus a base URL, and calling a method returns an unstarted Call that the caller
 * must execute or enqueue. LoginAccount and AppActions post a caller-built OkHttp RequestBody and
 * get the reply converted to AppBean of a payload type, while WeixinSDKAPI sends GET query
 * parameters and returns the raw body. Nothing here keeps state: every member is a static constant
 * or a declaration.
 */
package com.valvinia.net;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.bean.DictionaryInfoList;
import com.valvinia.bean.DictionaryOneInfo;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Never instantiated for any purpose in this code; callers use it only through its static
 * constants and nested interfaces.
 */
public class ActionFactory {
    /**
     * One of several alternative roots. Whichever is passed to Retrofit's baseUrl decides where
     * every relative path in LoginAccount and AppActions is sent. Each root ends with a slash
     * because Retrofit rejects a base URL whose path lacks one.
     */
    public static final String BASE_URL_REAL = "https://app.readhub.example/";
    /**
     * An alternative root with an explicit port. Paths resolve against it exactly as against
     * BASE_URL_REAL, so switching roots changes only the host and port, never the endpoint paths.
     */
    public static final String BASE_URL_REAL10 = "http://10.10.57.42:8091/";
    /**
     * Same role as BASE_URL_REAL10 on another host. A Retrofit instance is bound to a single root,
     * so only one of these is in effect per instance.
     */
    public static final String BASE_URL_REALwifi = "http://10.10.212.145:8091/";
    public static final String BASE_URL_REALf = "http://192.168.0.107:8091/";
    /**
     * A root on a separate host. The interfaces carry no marker of which host they target, so
     * whoever builds the Retrofit instance must pair this root with the right interface.
     */
    public static final String BASE_URL_REAL_READMASTER = "https://api.voicestudio.example/";
    /**
     * Site home page rather than an API root: no interface path in this class is meant to be
     * appended to it.
     */
    public static final String HOME_URL_REAL = "https://readhub.example/";

    /**
     * No method in this class reads these values, because every endpoint takes an already built
     * RequestBody. Whatever code builds the requests has to apply them itself.
     */
    public static final String COMMON_PARAM_REQUEST_FROM = "Android";
    /**
     * An OkHttp RequestBody carries its own media type, so this string only takes effect where a
     * caller passes it when creating the body.
     */
    public static final String COMMON_PARAM_CONTENT_TYPE = "application/json";
    public static final String COMMON_PARAM_API_VERSION = "1";

    /**
     * Absolute image addresses, usable directly for loading or sharing without any base URL.
     */
    public static final String APP_LOGO = "http://aliyunbgs.app.readhub.example/bd6e672ee0064985ae0b675e1413e5f6.jpg";
    public static final String APP_APP_ICON = "http://aliyunbgs.app.readhub.example/icon216.png";
    /**
     * APP_PRIVACY_POLICY_SERVICE_HTML and APP_PRIVACY_POLICY_SERVICE_LOGIN repeat this address and
     * APP_PRIVACY_POLICY as literal text. Editing either constant here does not update the links
     * inside those strings.
     */
    public static final String APP_PRIVACY_SERVICE = "https://app.readhub.example/privacy_agreement.html";
    public static final String APP_PRIVACY_POLICY = "https://app.readhub.example/privacy_policy.html";
    //注销
    public static final String APP_PRIVACY_LOGOUT = "https://app.readhub.example/logout_agreement.html";
    /**
     * The query carries numbered button and action pairs. The button values are already
     * percent-encoded, so the string must be loaded as-is: encoding it again would turn each
     * percent sign into an encoded percent sign and garble the labels. The encoded ampersand
     * inside the first button value stays part of that value instead of starting a new parameter.
     * The two literals are joined into one constant when the class is compiled.
     */
    public static final String APP_TUIGUANG_HOME = "https://app.readhub.example/tuiguang/promotion_home?button1=%E5%A5%BD%E5%8F%8B%26%E7%BE%A4%E6%8E%A8%E5%B9%BF&action1=share_to_wx_friend" +
            "&button2=%E6%9C%8B%E5%8F%8B%E5%9C%88%E6%8E%A8%E5%B9%BF&action2=share_to_wx_timeline";
    /**
     * Same page as APP_TUIGUANG_HOME with a single button and action pair, whose action value
     * differs.
     */
    public static final String APP_TUIGUANG_HOME2 = "https://app.readhub.example/tuiguang/promotion_home?button1=%E5%88%86%E4%BA%AB%E9%93%BE%E6%8E%A5&action1=share_button_on";
    /**
     * Two pairs, like APP_TUIGUANG_HOME. The second literal starts with an ampersand, so it only
     * forms a valid query while it stays appended after the first.
     */
    public static final String APP_TUIGUANG_VIP = "https://app.readhub.example/tuiguang/vip_tuiguang?button1=%E6%8E%A8%E5%B9%BF%E5%AE%A3%E4%BC%A0%E9%A1%B5&action1=app_down_url" +
            "&button2=%E4%BD%A3%E9%87%91%E5%88%97%E8%A1%A8&action2=open_commission_list";
    /**
     * Same path as APP_TUIGUANG_VIP with no query, so the page receives no button or action
     * parameters at all.
     */
    public static final String APP_TUIGUANG_VIP2 = "https://app.readhub.example/tuiguang/vip_tuiguang";
    public static final String APP_TUIGUANG_NOT_VIP = "https://app.readhub.example/tuiguang/not_vip_tuiguang?button1=%E5%BC%80%E9%80%9A%E4%BC%9A%E5%91%98%E8%B5%9A%E4%BD%A3%E9%87%91&action1=open_vip";
    public static final String ZHI_SHI_CHAN_QUAN = "https://app.readhub.example/article_agreement.html";
    public static final String APP_VIP_AGREEMEET = "https://app.readhub.example/vip_agreement.html";

    /**
     * An HTML fragment rather than plain text. Its break, paragraph and strong tags only take
     * effect when the string is shown through an HTML-aware renderer; otherwise the tags appear
     * literally.
     */
    public static final String APP_PERMISSTION_SERVICE_HTML = "为向您提供完整的服务，声悦坊向您申请以下权限：<br/><br/> <p><strong>存储空间</strong><br/>用于缓存朗诵作品mp3文件和背景图片等</p>";
    /**
     * Contains two anchor tags. On Android, a TextView needs both HTML parsing and a link movement
     * method before taps on those anchors open anything.
     */
    public static final String APP_PRIVACY_POLICY_SERVICE_HTML = "感谢您选择使用声悦坊！在使用我们的服务前，请你阅读<a href='https://app.readhub.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://app.readhub.example/privacy_agreement.html'>《服务许可协议》</a>的全部内容，了解您的个人信息的使用情况与自由选择的权利。<br>我们将严格按照协议指引为您提供服务，并以先进的安全的技术全天候为您 的隐私保驾护航。";
    /**
     * Login-screen variant carrying the same two links. Its anchors repeat the addresses
     * literally, so keep them in step with APP_PRIVACY_POLICY and APP_PRIVACY_SERVICE.
     */
    public static final String APP_PRIVACY_POLICY_SERVICE_LOGIN = "已阅读并同意以下协议：<a href='https://app.readhub.example/privacy_policy.html'>《隐私保护指引》</a>和<a href='https://app.readhub.example/privacy_agreement.html'>《服务许可协议》</a>，未注册的账号将自动完成账号的注册。";
    /**
     * Ends in an empty productId parameter for the caller to fill by appending an id. For example,
     * appending 42 yields a query of productId=42. An id containing reserved URL characters would
     * need encoding before it is appended.
     */
    public static final String BASE_SHARE_URL = "https://app.readhub.example/product_detail?productId=";

    /**
     * Each method posts the given body and yields a Call whose reply the registered converter
     * turns into AppBean<AppData>. Nothing is sent until execute or enqueue is called. A Call runs
     * only once, so a retry needs clone(). On Android, execute must not run on the main thread,
     * which is why enqueue exists.
     */
    public interface LoginAccount {
        /**
         * No leading slash, so Retrofit appends this path to the base URL's path. A base URL with
         * a path segment keeps that segment.
         */
        @POST("AppAccount/loginByPwd")
        Call<AppBean<AppData>> loginByPwd(@Body RequestBody body);//账号密码登录

        /**
         * The leading slash makes this path absolute: Retrofit resolves it against the host root
         * and drops any path in the base URL. The roots above have no path, so the result matches
         * the unslashed form today. If a base URL ever had a path segment, the two SMS calls would
         * go somewhere different from the other account calls.
         */
        @POST("/AppAccount/sendSMS")
        Call<AppBean<AppData>> sendSMS(@Body RequestBody body);

        /**
         * Resolves from the host root like sendSMS. Keep both paths in the same form as each other
         * if the base URL ever gains a path.
         */
        @POST("/AppAccount/verifySMS")
        Call<AppBean<AppData>> verifySMS(@Body RequestBody body);

        @POST("AppAccount/loginBySMS")
        Call<AppBean<AppData>> loginBySMS(@Body RequestBody body);

        @POST("AppAccount/logout")
        Call<AppBean<AppData>> logout(@Body RequestBody body);

        @POST("AppAccount/forgetPwd")
        Call<AppBean<AppData>> forgetPwd(@Body RequestBody body);

        @POST("AppAccount/loginByWX")
        Call<AppBean<AppData>> loginByWX(@Body RequestBody body);//微信登录

        @POST("AppAccount/bindByWX")
        Call<AppBean<AppData>> bindByWX(@Body RequestBody body);

        @POST("AppAccount/updateUserInfo")
        Call<AppBean<AppData>> updateUserInfo(@Body RequestBody body);//修改个人信息

        @POST("AppAccount/loginJiguangIM")
        Call<AppBean<AppData>> loginJiguangIM(@Body RequestBody body); //app登录即时通讯服务器

        @POST("AppAccount/getUserInfosForAuth")
        Call<AppBean<AppData>> getUserInfosForAuth(@Body RequestBody body);//发起点评获取点评员列表


        /**
         * Every account call declares the same response type, so the declared type alone does not
         * tell their replies apart.
         */
        @POST("AppAccount/getUserInfoById")
        Call<AppBean<AppData>> getUserInfoById(@Body RequestBody body);//根据用户id获取用户信息


    }

    /**
     * Calls the public WeChat OAuth web API directly instead of the app server. The calls are
     * ordered: getAccessToken exchanges an authorization code for a token and an openid, and
     * getUserInfo then needs both. Both calls return the raw ResponseBody, so the caller reads and
     * parses the JSON itself and must close the body.
     */
    public interface WeixinSDKAPI {

        /**
         * Ends in oauth2/, so the relative path access_token resolves beneath it. The trailing
         * slash is required here or Retrofit rejects the base URL.
         */
        public final static String baseUrl = "https://api.weixin.qq.com/sns/oauth2/";
        /**
         * A second, shorter root. Resolved against baseUrl, the path userinfo would land under
         * oauth2/, so getUserInfo needs a Retrofit instance built on this root instead.
         */
        public final static String baseUserInfoUrl = "https://api.weixin.qq.com/sns/";

        @GET("access_token")
        Call<ResponseBody> getAccessToken(@Query("appid") String appkey,
                                          @Query("secret") String secret,
                                          @Query("code") String code,
                                          @Query("grant_type") String ype);

        /**
         * Retrofit fills body() only for 2xx replies. The caller therefore checks isSuccessful()
         * first, and after that still has to inspect the JSON content itself.
         */
        @GET("userinfo")
        Call<ResponseBody> getUserInfo(@Query("access_token") String token,
                                       @Query("openid") String openid);

    }

    /**
     * All remaining app server endpoints, grouped by path prefix. Every method posts one
     * caller-built RequestBody. The reply type parameter is AppData except for the dictionary
     * calls, which map to DictionaryInfoList or DictionaryOneInfo. Where a method name differs
     * from its path, the annotation string is what gets requested: for example,
     * getUpdateInfoByType requests a path ending in ByType2.
     */
    public interface AppActions {

        ///////////////order//////////////////////////////
        @POST("order/queryPayOrderStatus")
        Call<AppBean<AppData>> queryPayOrderStatus(@Body RequestBody body);//查询订单支付状态

        @POST("order/getPayUnifiedorder")
        Call<AppBean<AppData>> getPayUnifiedorder(@Body RequestBody body);

        @POST("order/getVipUsers")
        Call<AppBean<AppData>> getVipUsers(@Body RequestBody body);

        @POST("order/getOrderInfoByUserId")
        Call<AppBean<AppData>> getOrderInfoByUserId(@Body RequestBody body);

        ///////////////order//////////////////////////////

        ///////////////oral////////////////////////////
        @POST("oral/getOralByTaskId")
        Call<AppBean<AppData>> getOralByTaskId(@Body RequestBody body);

        @POST("oral/getOralInfoById")
        Call<AppBean<AppData>> getOralInfoById(@Body RequestBody body);

        @POST("oral/getOralListBySampleId")
        Call<AppBean<AppData>> getOralListBySampleId(@Body RequestBody body);

        @POST("oral/addOneOral")
        Call<AppBean<AppData>> addOneOral(@Body RequestBody body);

        @POST("oral/getOralListByType")
        Call<AppBean<AppData>> getOralListByType(@Body RequestBody body);

        @POST("oral/runOralTask")
        Call<AppBean<AppData>> runOralTask(@Body RequestBody body);

        ///////////////oral//////////////////////////

        ///////////////dictionary////////////////
        @POST("dictionary/getDictionaryListByTypeStatus")
        Call<AppBean<DictionaryInfoList>> getDictionaryListByTypeStatus(@Body RequestBody body);

        /**
         * Typed like getDictionaryListByTypeStatus. Changing the Call type parameter changes only
         * what the converter builds, not what the server sends, so the type must match the real
         * reply.
         */
        @POST("dictionary/getDictionaryOnesByTypes")
        Call<AppBean<DictionaryInfoList>> getDictionaryOnesByTypes(@Body RequestBody body);

        /**
         * Although this call adds an entry, it is typed to return the list wrapper, so the caller
         * reads its result as DictionaryInfoList.
         */
        @POST("dictionary/addDictionaryInfo")
        Call<AppBean<DictionaryInfoList>> addDictionaryInfo(@Body RequestBody body);

        /**
         * The only endpoint typed with DictionaryOneInfo. URL paths are case-sensitive in general,
         * so keep the capital first letter of this segment as written.
         */
        @POST("dictionary/AddOrUpdateDictionaryContentByType")
        Call<AppBean<DictionaryOneInfo>> AddOrUpdateDictionaryContentByType(@Body RequestBody body);

        ///////////////dictionary////////////////

        ///////////////审核接口////////////////

        @POST("review/updateArticleStatus")
        Call<AppBean<AppData>> reviewUpdateArticleStatus(@Body RequestBody body);//审核文章状态

        /**
         * Like reviewUpdateArticleStatus above, this review/ route has a twin with the same last
         * segment under product/. The prefix alone decides which server route is hit.
         */
        @POST("review/updateProductStatus")
        Call<AppBean<AppData>> reviewUpdateProductStatus(@Body RequestBody body);//设置朗读作品状态

        @POST("review/reviewGetCommissionList")
        Call<AppBean<AppData>> reviewGetCommissionList(@Body RequestBody body);//拿到点评员分配的朗读作品

        @POST("review/reviewProductMedalList")
        Call<AppBean<AppData>> reviewProductMedalList(@Body RequestBody body);//审核勋章

        @POST("review/getArticleListByStatus")
        Call<AppBean<AppData>> reviewGetArticleListByStatus(@Body RequestBody body);//获取审核的文章列表

        @POST("review/getProductListByStatus")
        Call<AppBean<AppData>> reviewGetProductListByStatus(@Body RequestBody body);//获取待审核的朗读作品列表

        @POST("review/changeQiniuMusicToAli")
        Call<AppBean<AppData>> changeQiniuMusicToAli(@Body RequestBody body);//将七牛的背景音乐音频链接转换为阿里云的链接

        @POST("review/updateArticleBgImage")
        Call<AppBean<AppData>> updateArticleBgImage(@Body RequestBody body);//修改文章背景图片

        @POST("review/updateProductBgImage")
        Call<AppBean<AppData>> updateProductBgImage(@Body RequestBody body);//修改作品背景图片

        @POST("review/updateArticleMusicinfo")
        Call<AppBean<AppData>> updateArticleMusicinfo(@Body RequestBody body);//修改文章背景音乐

        @POST("review/updateArticleOrMusicStatus")
        Call<AppBean<AppData>> updateArticleOrMusicStatus(@Body RequestBody body);//修改文章或者背景音乐状态

        @POST("review/updateUserArticleNum")
        Call<AppBean<AppData>> updateUserArticleNum(@Body RequestBody body);//修改用户文章数量

        @POST("review/updateUserInfoStatus")
        Call<AppBean<AppData>> updateUserInfoStatus(@Body RequestBody body);//审核用户

        @POST("review/setUserVipDate")
        Call<AppBean<AppData>> setUserVipDate(@Body RequestBody body);//将用户设置为VIP

        @POST("review/testException")
        Call<AppBean<AppData>> testException(@Body RequestBody body);

        @POST("review/reviewUpdateSettlementStatus")
        Call<AppBean<AppData>> reviewUpdateSettlementStatus(@Body RequestBody body);//修改用户结算列表状态

        @POST("review/reviewGetSettlementList")
        Call<AppBean<AppData>> reviewGetSettlementList(@Body RequestBody body);//拿到用户结算列表

        ///////////////审核接口////////////////

        ///////////////微信接口////////////////

        @POST("weichat/imgSecCheck")
        Call<AppBean<AppData>> imgSecCheck(@Body RequestBody body);

        /**
         * Like imgSecCheck, this goes to the app server under the weichat/ prefix, using the app
         * base URL. It is not part of the WeixinSDKAPI interface above.
         */
        @POST("weichat/msgSecCheck")
        Call<AppBean<AppData>> msgSecCheck(@Body RequestBody body);

        ///////////////微信接口////////////////

        @POST("music/getMusicList")
        Call<AppBean<AppData>> getMusicList(@Body RequestBody body);

        @POST("music/getMusicListByStatus")
        Call<AppBean<AppData>> getMusicListByStatus(@Body RequestBody body);

        @POST("sample/getSampleListByType")
        Call<AppBean<AppData>> getSampleListByType(@Body RequestBody body);

        @POST("sample/getSampleInfoById")
        Call<AppBean<AppData>> getSampleInfoById(@Body RequestBody body);

        /**
         * Declared outside any marked group. Only its product/ prefix ties it to the product calls
         * further down.
         */
        @POST("product/getPatternProductByType")
        Call<AppBean<AppData>> getPatternProductByType(@Body RequestBody body);

        @POST("article/getArticlePatternsById")
        Call<AppBean<AppData>> getArticlePatternsById(@Body RequestBody body);

        /**
         * The method name drops the Last suffix that the path carries. Callers see
         * getProductMultipleByType, but the request goes to the path ending in ByTypeLast.
         */
        @POST("product/getProductMultipleByTypeLast")
        Call<AppBean<AppData>> getProductMultipleByType(@Body RequestBody body);

        @POST("praise/addOrUpdatePraise")
        Call<AppBean<AppData>> addOrUpdatePraise(@Body RequestBody body);

        @POST("product/addMp4UrlToProduct")
        Call<AppBean<AppData>> addMp4UrlToProduct(@Body RequestBody body);

        @POST("comment/getComments")
        Call<AppBean<AppData>> getComments(@Body RequestBody body);

        /**
         * The route segment and the method name match letter for letter. Renaming the method
         * leaves the route unchanged, while editing the annotation changes which server endpoint
         * is called.
         */
        @POST("praise/getPaisedProductByUserId")
        Call<AppBean<AppData>> getPaisedProductByUserId(@Body RequestBody body);

        @POST("product/getProductByUserId")
        Call<AppBean<AppData>> getProductByUserId(@Body RequestBody body);

        /**
         * Routed under oral/ even though it is declared among the product and article calls.
         */
        @POST("oral/getOralMadeGradeTimes")
        Call<AppBean<AppData>> getOralMadeGradeTimes(@Body RequestBody body);

        @POST("article/addOneArticle")
        Call<AppBean<AppData>> addOneArticle(@Body RequestBody body);

        /**
         * The article/ counterpart of reviewUpdateArticleStatus. Same last segment, different
         * prefix, so these are two separate server routes.
         */
        @POST("article/updateArticleStatus")
        Call<AppBean<AppData>> updateArticleStatus(@Body RequestBody body);

        @POST("fans/getFansUserInfos")
        Call<AppBean<AppData>> getFansUserInfos(@Body RequestBody body);

        @POST("fans/getUserInfosByTypes")
        Call<AppBean<AppData>> getUserInfosByTypes(@Body RequestBody body);

        ///////////////朗读作品/////////////
        @POST("product/getProductByMusicId")
        Call<AppBean<AppData>> getProductByMusicId(@Body RequestBody body);

        @POST("product/getProductByAlbumId")
        Call<AppBean<AppData>> getProductByAlbumId(@Body RequestBody body);

        @POST("product/getProductById")
        Call<AppBean<AppData>> getProductById(@Body RequestBody body);

        @POST("product/getProductByArticleId")
        Call<AppBean<AppData>> getProductByArticleId(@Body RequestBody body);

        @POST("product/addOneProduct")
        Call<AppBean<AppData>> addOneProduct(@Body RequestBody body);

        @POST("product/getProductOfMp4")
        Call<AppBean<AppData>> getProductOfMp4(@Body RequestBody body);

        ///////////////朗读作品/////////////

        ///////////////朗读作品评价/////////////

        @POST("product/updateProductStatus")
        Call<AppBean<AppData>> updateProductStatus(@Body RequestBody body);

        @POST("product/startMarkGrade")
        Call<AppBean<AppData>> startMarkGrade(@Body RequestBody body);

        @POST("grade/addOrUpdateOneGrade")
        Call<AppBean<AppData>> addOrUpdateOneGrade(@Body RequestBody body);

        ///////////////朗读作品评价/////////////

        @POST("article/updateArticleContentNum")
        Call<AppBean<AppData>> updateArticleContentNum(@Body RequestBody body);

        ///////////////评论///////////////
        @POST("comment/addOneComment")
        Call<AppBean<AppData>> addOneComment(@Body RequestBody body);

        @POST("comment/updateOneComment")
        Call<AppBean<AppData>> updateOneComment(@Body RequestBody body);

        ///////////////评论///////////////

        @POST("auth/addOneAuth")
        Call<AppBean<AppData>> addOneAuth(@Body RequestBody body);

        @POST("auth/updateAuthStatus")
        Call<AppBean<AppData>> updateAuthStatus(@Body RequestBody body);

        @POST("auth/getAuthInfoByUserId")
        Call<AppBean<AppData>> getAuthInfoByUserId(@Body RequestBody body);

        ///////////////作业//////////////
        @POST("sample/addOneSample")
        Call<AppBean<AppData>> addOneSample(@Body RequestBody body);

        /**
         * Routed under product/ even though it sits in the sample group.
         */
        @POST("product/updateProductQualityFlags")
        Call<AppBean<AppData>> updateProductQualityFlags(@Body RequestBody body);

        ///////////////作业//////////////

        ///////////////图片//////////////
        @POST("image/getImagesByUserId")
        Call<AppBean<AppData>> getImagesByUserId(@Body RequestBody body);

        @POST("image/getImagesByKeyWord")
        Call<AppBean<AppData>> getImagesByKeyWord(@Body RequestBody body);

        @POST("image/updateImageUsedTimeAdd1")
        Call<AppBean<AppData>> updateImageUsedTimeAdd1(@Body RequestBody body);

        @POST("image/addOneImage")
        Call<AppBean<AppData>> addOneImage(@Body RequestBody body);

        @POST("image/deleteImageByUser")
        Call<AppBean<AppData>> deleteImageByUser(@Body RequestBody body);

        @POST("image/updateImageOpenStatus")
        Call<AppBean<AppData>> updateImageOpenStatus(@Body RequestBody body);

        @POST("image/getImagesByOpenStatus")
        Call<AppBean<AppData>> getImagesByOpenStatus(@Body RequestBody body);

        ///////////////图片//////////////

        ////////////////APP信息///////////
        @POST("uploadDown/getUpdateInfoByType2")
        Call<AppBean<AppData>> getUpdateInfoByType(@Body RequestBody body);

        ////////////////APP信息///////////

        ///////////article/////////////
        @POST("article/getArticleById")
        Call<AppBean<AppData>> getArticleById(@Body RequestBody body);

        @POST("article/getArticleByType")
        Call<AppBean<AppData>> getArticleByType(@Body RequestBody body);

        @POST("article/getArticleInfosByUserId")
        Call<AppBean<AppData>> getArticleInfosByUserId(@Body RequestBody body);

        @POST("article/getArticleByMakeTopRecord")
        Call<AppBean<AppData>> getArticleByMakeTopRecord(@Body RequestBody body);

        @POST("article/composeArticleLrc")
        Call<AppBean<AppData>> composeArticleLrc(@Body RequestBody body);

        ///////////article/////////////

        ///////////music///////////////

        @POST("music/addOneMusic")
        Call<AppBean<AppData>> addOneMusic(@Body RequestBody body);

        @POST("music/updateMusicStatus")
        Call<AppBean<AppData>> updateMusicStatus(@Body RequestBody body);

        ///////////music///////////////

        ////////////vip/////////////
        @POST("vip/getDiscoFontList")
        Call<AppBean<AppData>> getDiscoFontList(@Body RequestBody body);

        /**
         * Declared in the vip block, but its weichat/ prefix, not its placement, decides the
         * route.
         */
        @POST("weichat/getUnlimited")
        Call<AppBean<AppData>> getUnlimited(@Body RequestBody body);

        /**
         * Routed under fans/ despite its placement among the vip calls.
         */
        @POST("fans/addOrUpdateFansInfo")
        Call<AppBean<AppData>> addOrUpdateFansInfo(@Body RequestBody body);

        @POST("vip/getUserPromoterCode")
        Call<AppBean<AppData>> getUserPromoterCode(@Body RequestBody body);

        @POST("vip/getCommissionList")
        Call<AppBean<AppData>> getCommissionList(@Body RequestBody body);

        @POST("vip/getSettlementList")
        Call<AppBean<AppData>> getSettlementList(@Body RequestBody body);

        /**
         * The vip/ settlement update. reviewUpdateSettlementStatus under review/ is a separate
         * route with a similar name.
         */
        @POST("vip/updateSettlementStatus")
        Call<AppBean<AppData>> updateSettlementStatus(@Body RequestBody body);

        ////////////vip/////////////

        ////////////medal/////////////
        @POST("medal/getMedalListByUserId")
        Call<AppBean<AppData>> getMedalListByUserId(@Body RequestBody body);

        ////////////medal/////////////

        //////////topic/////////////

        @POST("topic/addOneTopic")
        Call<AppBean<AppData>> addOneTopic(@Body RequestBody body);

        @POST("topic/getTopicById")
        Call<AppBean<AppData>> getTopicById(@Body RequestBody body);

        @POST("topic/getTopicInfoListByStatus")
        Call<AppBean<AppData>> getTopicInfoListByStatus(@Body RequestBody body);

        @POST("topic/getTopicInfoListByType")
        Call<AppBean<AppData>> getTopicInfoListByType(@Body RequestBody body);

        @POST("topic/updateTopicInfoStatus")
        Call<AppBean<AppData>> updateTopicInfoStatus(@Body RequestBody body);

        @POST("topic/getTopicInfoListByKeyword")
        Call<AppBean<AppData>> getTopicInfoListByKeyword(@Body RequestBody body);

        @POST("topic/updateTopicInfo")
        Call<AppBean<AppData>> updateTopicInfo(@Body RequestBody body);

        //////////topic/////////////

        ////////////history////////////

        @POST("history/addOneHistoryInfo")
        Call<AppBean<AppData>> addOneHistoryInfo(@Body RequestBody body);

        @POST("history/queryMyHistoryInfoList")
        Call<AppBean<AppData>> queryMyHistoryInfoList(@Body RequestBody body);

        @POST("history/queryMyCommentProductInfoList")
        Call<AppBean<AppData>> queryMyCommentProductInfoList(@Body RequestBody body);

        @POST("history/updateHistoryProductInfoStatus")
        Call<AppBean<AppData>> updateHistoryProductInfoStatus(@Body RequestBody body);

        ///////////history/////////////

        ////////////topicto/////////////

        @POST("topicto/addOneTopicToInfo")
        Call<AppBean<AppData>> addOneTopicToInfo(@Body RequestBody body);

        @POST("topicto/getTopicToById")
        Call<AppBean<AppData>> getTopicToById(@Body RequestBody body);

        @POST("topicto/getTopicToInfoListByType")
        Call<AppBean<AppData>> getTopicToInfoListByType(@Body RequestBody body);

        @POST("topicto/updateTopicToInfoStatus")
        Call<AppBean<AppData>> updateTopicToInfoStatus(@Body RequestBody body);

        //////////topicto/////////////

        ////////////search/////////////
        @POST("search/searchAllByKeyWord")
        Call<AppBean<AppData>> searchAllByKeyWord(@Body RequestBody body);

        ////////////search/////////////

        ////////////race/////////////
        @POST("race/getRaceInfoByStatus")
        Call<AppBean<AppData>> getRaceInfoByStatus(@Body RequestBody body);

        ////////////race/////////////

        ////////////ai///////////////
        @POST("ai/getOcrResult")
        Call<AppBean<AppData>> getOcrResult(@Body RequestBody body);

        ////////////ai///////////////

        ////////////aichat///////////////
        @POST("chatuser/chatWithRobot")
        Call<AppBean<AppData>> chatWithRobot(@Body RequestBody body); //呼叫第三方机器人

        /**
         * Like chatWithRobot, routed under chatuser/, the same prefix as the chat user lookups
         * declared further down, not a separate ai prefix.
         */
        @POST("chatuser/chatWithBaidu")
        Call<AppBean<AppData>> chatWithBaidu(@Body RequestBody body);

        ////////////aichat///////////////

        ////////////permissions////////////
        @POST("permissions/getUsersByAuthAndKeyWord")
        Call<AppBean<AppData>> getUsersByAuthAndKeyWord(@Body RequestBody body); //通过权限和搜索条件拿到用户列表

        @POST("permissions/updateUserPermissions")
        Call<AppBean<AppData>> updateUserPermissions(@Body RequestBody body); // 更新用户权限

        ////////////permissions////////////

        /////////////////////chatgroup/////////////////

        @POST("chatgroup/createMiChatGroup")
        Call<AppBean<AppData>> createMiChatGroup(@Body RequestBody body);//创建群组

        @POST("chatgroup/searchChatGroupByKeyWord")
        Call<AppBean<AppData>> searchChatGroupByKeyWord(@Body RequestBody body);//通过关键字搜索群组

        @POST("chatgroup/addOneChatGroup")
        Call<AppBean<AppData>> addOneChatGroup(@Body RequestBody body);//记录新创建的群组

        @POST("chatgroup/updateChatGroupMembers")
        Call<AppBean<AppData>> updateChatGroupMembers(@Body RequestBody body);//增加或者删除群成员

        @POST("chatgroup/updateChatGroupInfo")
        Call<AppBean<AppData>> updateChatGroupInfo(@Body RequestBody body);//更新群组信息

        @POST("chatgroup/forceJoinGroup")
        Call<AppBean<AppData>> forceJoinGroup(@Body RequestBody body);

        ///////////////////////chatgroup/////////////////////////

        /////////////////////chatuser/////////////////

        @POST("chatuser/getChatUserByChatLoginId")
        Call<AppBean<AppData>> getChatUserByChatLoginId(@Body RequestBody body);//根据登录id拿到用户信息

        @POST("chatuser/searchChatUserByKeyWord")
        Call<AppBean<AppData>> searchChatUserByKeyWord(@Body RequestBody body);//通过关键字查询用户

        /**
         * Annotation and method name use the same spelling. If the method is renamed, the
         * annotation must keep the server's spelling.
         */
        @POST("chatuser/updateChatUerFriends")
        Call<AppBean<AppData>> updateChatUerFriends(@Body RequestBody body);//修改或者删除朋友id

        @POST("chatuser/getChatUserByChatUserName")
        Call<AppBean<AppData>> getChatUserByChatUserName(@Body RequestBody body);//根据用户名称获取用户信息

        //////////////////////chatuser//////////////////////////////


    }
}
