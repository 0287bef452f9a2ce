/*
 * Launches screens and reads their launch extras back. A class that extends Activity is started
 * directly. Any other class is sent as its name under CLASS_PATH in an intent addressed to
 * NormalActivity, optionally with a string, boolean or Parcelable extra under fixed keys. The
 * getters read those keys from an activity's own intent. The key strings are identical to those in
 * ProxyActivityManager, so either class's getters can read intents built by the other.
 */
package com.valvinia.activity.base.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class NormalActivityManager {

    // 类路径
    public static String CLASS_PATH = "CLASS_PATH";
    // inten参数字符串
    public static String INTENT_PARAM_STRING = "INTENT_PARAM_STRING";
    // inten参数对象
    public static String INTENT_PARAM_PARCELABLE = "INTENT_PARAM_PARCELABLE";
    // inten参数布尔
    public static String INTENT_PARAM_BOOLEAN = "INTENT_PARAM_BOOLEAN";


    private static NormalActivityManager mInstance;

    /**
     * Lazily creates one shared instance on first call. getIntentBoolean is the only non-static
     * method, so it needs such an instance.
     */
    public static NormalActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new NormalActivityManager();
        }
        return mInstance;
    }



    /**
     * 启动activity
     *
     * @param currentActivity
     * @param aimClass
     */
    @SuppressWarnings({"rawtypes"})
    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass) {
        // Returns without starting anything when either argument is null.
        if (currentActivity == null || aimClass == null) {
            return;
        }

        // Example: ImageBaseActivity extends BaseProxyActivity, not Activity, so it takes the else
        // branch and opens NormalActivity carrying its class name. An Activity subclass is opened
        // as itself.
        if (Activity.class.isAssignableFrom(aimClass)) {// 如果不是包含于Activity之中的，就用NormalActivity的容器包含
            currentActivity.startActivity(new Intent(currentActivity, aimClass));
        } else {
            Intent intent = new Intent(currentActivity, NormalActivity.class);
            intent.putExtra(CLASS_PATH, aimClass.getName());
            currentActivity.startActivity(intent);
        }
    }

    /**
     * 启动activity
     *  @param currentActivity
     * @param aimClass
     * @param parcelable
     */
    public static void startActivity(Activity currentActivity, @SuppressWarnings("rawtypes") Class aimClass,
                                     Parcelable parcelable) {

        // Always wraps the class in NormalActivity whatever its type, unlike the two-argument
        // overload. The Parcelable is read back with getIntentParcelable.
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_PARCELABLE, parcelable);
        currentActivity.startActivity(intent);
    }

    /**
     * 启动activity
     *
     * @param currentActivity
     * @param aimClass
     * @param param
     */
    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass, String param) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_STRING, param);
        currentActivity.startActivity(intent);

    }
    /**
     * 启动activity
     *
     * @param currentActivity
     * @param aimClass
     * @param param
     */
    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass, String param,boolean isShow) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_STRING, param);
        intent.putExtra(INTENT_PARAM_BOOLEAN, isShow);

        currentActivity.startActivity(intent);

    }
    /**
     * 取出Parcelable
     */
    public static Parcelable getIntentParcelable(Activity activity) {
        Parcelable parcelable = null;
        Bundle extras = activity.getIntent().getExtras();
        // The result is null both when the intent has no extras at all and when the extras lack
        // this key.
        if (null != extras) {
            parcelable = extras.getParcelable(INTENT_PARAM_PARCELABLE);
        }
        return parcelable;
    }

    /**
     * 取出String
     */
    public static String getIntentString(Activity activity) {
        String str = null;
        Bundle extras = activity.getIntent().getExtras();
        // Yields null when there are no extras or no string under INTENT_PARAM_STRING.
        if (null != extras) {
            str = extras.getString(INTENT_PARAM_STRING);
        }

        return str;
    }

    /**
     * 取出Boolean
     */
    public  boolean getIntentBoolean(Activity activity) {
        // Defaults to false both without extras and with a missing key, so a passed false and an
        // absent flag look the same to the caller.
        boolean isShow = false;
        Bundle extras = activity.getIntent().getExtras();
        if (null != extras) {
            isShow = extras.getBoolean(INTENT_PARAM_BOOLEAN);
        }

        return isShow;
    }


}
