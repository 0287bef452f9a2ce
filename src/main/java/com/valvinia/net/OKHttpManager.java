package com.valvinia.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valvinia.app.AppAcountCache;
import com.valvinia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Builds the Retrofit APIs of the app's backend and the common request parameters.
 *
 * <p>The backend address is {@link ActionFactory#BASE_URL_REAL} (the read-master API on
 * {@link ActionFactory#BASE_URL_REAL_READMASTER}) unless the system property
 * {@value #BASE_URL_PROPERTY} names another base URL: then every API, the OCR and WeChat ones too,
 * goes there.
 * The setting is read each time an API is asked for.
 */
public class OKHttpManager {
  private static final String TAG = "OKHttpManager";
  /** System property that points every API at another server, e.g. http://127.0.0.1:8091/. */
  public static final String BASE_URL_PROPERTY = "valvinia.baseUrl";
  /** Hands replies to the screens on the main thread, on a phone and on any other host. */
  static final Handler REPLIES = new Handler(Looper.getMainLooper());
  private static final String BAIDU_BASE_URL = "https://ai.baidu.com/";

  /** Keys of the common request parameters that say who asks and from where. */
  public static final String PARAM_LOGIN_TOKEN = "appLoginToken";
  public static final String PARAM_LOGIN_USER_ID = "appLoginUserId";
  public static final String PARAM_REQUEST_FROM = "appRequestFrom";
  public static final String PARAM_API_VERSION = "appApiVersion";
  public static final String PARAM_TIME_STAMP = "appTimeStamp";

  private static final MediaType MEDIA_TYPE_JSON =
      MediaType.parse(ActionFactory.COMMON_PARAM_CONTENT_TYPE + "; charset=utf-8");
  private static final MediaType MEDIA_TYPE_FORM =
      MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

  private static volatile OKHttpManager mInstance;

  private final OkHttpClient mOkHttpClient;
  /** The APIs built so far, by interface and base URL. */
  private final Map<String, Object> mApis = new HashMap<>();

  /** The image-recognition page's OCR call (ImageEnginesManager). */
  public interface BaiduApi {
    @POST("aidemo")
    Call<ResponseBody> generalocr(
        @Header("Cookie") String cookie, @Header("Referer") String url, @Body RequestBody body);
  }

  public static OKHttpManager getInstance() {
    if (mInstance == null) {
      synchronized (OKHttpManager.class) {
        if (mInstance == null) {
          mInstance = new OKHttpManager();
        }
      }
    }
    return mInstance;
  }

  private OKHttpManager() {
    mOkHttpClient =
        new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(
                chain -> {
                  Request.Builder builder =
                      chain
                          .request()
                          .newBuilder()
                          .header("Request-From", ActionFactory.COMMON_PARAM_REQUEST_FROM)
                          .header("Api-Version", ActionFactory.COMMON_PARAM_API_VERSION)
                          .header("Token", nonNull(AppAcountCache.getLoginToken()));
                  if (chain.request().header("Content-Type") == null) {
                    builder.header("Content-Type", ActionFactory.COMMON_PARAM_CONTENT_TYPE);
                  }
                  return chain.proceed(builder.build());
                })
            .build();
  }

  private static String nonNull(String s) {
    return s == null ? "" : s;
  }

  /** The setting's base URL when it is set (read on every call), else the real one given. */
  private static String baseUrl(String realUrl) {
    String override = System.getProperty(BASE_URL_PROPERTY);
    if (TextUtils.isEmpty(override)) {
      return realUrl;
    }
    return override.endsWith("/") ? override : override + "/";
  }

  private synchronized <T> T api(Class<T> service, String realUrl) {
    String baseUrl = baseUrl(realUrl);
    String key = service.getName() + " " + baseUrl;
    Object api = mApis.get(key);
    if (api == null) {
      api =
          new Retrofit.Builder()
              .baseUrl(baseUrl)
              .client(mOkHttpClient)
              .addConverterFactory(GsonConverterFactory.create())
              .callbackExecutor(REPLIES::post)
              .build()
              .create(service);
      mApis.put(key, api);
    }
    return service.cast(api);
  }

  public ActionFactory.AppActions getAppActionsApi() {
    return api(ActionFactory.AppActions.class, ActionFactory.BASE_URL_REAL);
  }

  public ActionFactory.AppActions getAppReadMasterApi() {
    return api(ActionFactory.AppActions.class, ActionFactory.BASE_URL_REAL_READMASTER);
  }

  public ActionFactory.LoginAccount getLoginAccountApi() {
    return api(ActionFactory.LoginAccount.class, ActionFactory.BASE_URL_REAL);
  }

  public BaiduApi getBaiduApi() {
    return api(BaiduApi.class, BAIDU_BASE_URL);
  }

  /** WeChat's sign-in API on one of its two base URLs (ActionFactory.WeixinSDKAPI). */
  public ActionFactory.WeixinSDKAPI getWeixinApi(String realUrl) {
    return api(ActionFactory.WeixinSDKAPI.class, realUrl);
  }

  /**
   * The common parameters every request starts from: who asks (login token and user id, empty
   * and 0 when signed out), the client kind, the API version and the time.
   */
  public JSONObject buildRequstParamJson() {
    JSONObject json = new JSONObject();
    try {
      json.put(PARAM_LOGIN_TOKEN, nonNull(AppAcountCache.getLoginToken()));
      json.put(PARAM_LOGIN_USER_ID, AppAcountCache.getLoginUserId());
      json.put(PARAM_REQUEST_FROM, ActionFactory.COMMON_PARAM_REQUEST_FROM);
      json.put(PARAM_API_VERSION, ActionFactory.COMMON_PARAM_API_VERSION);
      json.put(PARAM_TIME_STAMP, System.currentTimeMillis());
    } catch (JSONException e) {
      LogUtils.e(TAG, e.toString());
    }
    return json;
  }

  /** The text to post (JSON) as a request body. */
  public RequestBody buildRequestFormBody(String content) {
    return RequestBody.create(MEDIA_TYPE_JSON, nonNull(content));
  }

  /** The OCR form body: the URL-encoded data URL of the image. */
  public RequestBody buildBaiduBody(String imageEncoded) {
    return RequestBody.create(
        MEDIA_TYPE_FORM, "image=" + nonNull(imageEncoded));
  }
}
