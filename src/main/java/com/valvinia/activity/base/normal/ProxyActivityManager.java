/*
 * Builds launch intents for proxy screens and reads their extras back. Every start method
 * addresses NormalActivity and puts the target class name under CLASS_PATH. Depending on the
 * overload, it adds a string, one or two ints, a boolean or a Parcelable under fixed keys. The
 * starts are either plain or for a result with a request code. The getters then read these keys
 * from the launched activity's intent, returning null, false or -1 when the intent has no extras.
 */
package com.valvinia.activity.base.normal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class ProxyActivityManager {

    // 类路径
    public static String CLASS_PATH = "CLASS_PATH";
    // inten参数字符串
    public static String INTENT_PARAM_STRING = "INTENT_PARAM_STRING";
    public static String INTENT_PARAM_STRING2 = "INTENT_PARAM_STRING2";
    // inten参数int
    public static String INTENT_PARAM_INT = "INTENT_PARAM_INT";
    public static String INTENT_PARAM_INT2 = "INTENT_PARAM_INT2";
    // inten参数对象
    public static String INTENT_PARAM_PARCELABLE = "INTENT_PARAM_PARCELABLE";
    // inten参数布尔
    public static String INTENT_PARAM_BOOLEAN = "INTENT_PARAM_BOOLEAN";


    private static ProxyActivityManager mInstance;

    /**
     * Lazily creates one shared instance on first call. The boolean and int getters are
     * non-static, so they are reached through it.
     */
    public static ProxyActivityManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProxyActivityManager();
        }
        return mInstance;
    }


    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass) {
        // Unlike NormalActivityManager, no start method here checks whether the class is itself an
        // Activity. The target always goes to NormalActivity by name.
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        currentActivity.startActivity(intent);
    }

    /**
     * The outcome arrives at currentActivity's onActivityResult tagged with requestCode.
     */
    public static void startActivityForResult(Activity currentActivity,
                                              @SuppressWarnings("rawtypes") Class aimClass, int requestCode) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        currentActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the same intent as the string-carrying start methods but returns it unstarted, so the
     * caller decides how to launch it.
     */
    public static Intent getStartIntent(Activity currentActivity,
                                        @SuppressWarnings("rawtypes") Class aimClass, String param) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_STRING, param);
        return intent;
    }

    public static void startActivityForResult(Activity currentActivity,
                                              @SuppressWarnings("rawtypes") Class aimClass, String param, int requestCode) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_STRING, param);
        currentActivity.startActivityForResult(intent, requestCode);

    }
    /**
     * Java overload resolution picks this method for an int param. A String param goes to the
     * previous overload instead, so the value lands under INTENT_PARAM_STRING rather than
     * INTENT_PARAM_INT.
     */
    public static void startActivityForResult(Activity currentActivity,
                                              @SuppressWarnings("rawtypes") Class aimClass, int param, int requestCode) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_INT, param);
        currentActivity.startActivityForResult(intent, requestCode);

    }


    public static void startActivity(Activity currentActivity, @SuppressWarnings("rawtypes") Class aimClass,
                                     Parcelable parcelable) {

        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_PARCELABLE, parcelable);
        currentActivity.startActivity(intent);
    }

    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass, String param) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_STRING, param);
        currentActivity.startActivity(intent);

    }

    /**
     * Example: startActivity(act, Foo.class, "a", 3) puts Foo's class name under CLASS_PATH, "a"
     * under INTENT_PARAM_STRING and 3 under INTENT_PARAM_INT. getIntentString then returns "a" and
     * getIntentCode returns 3.
     */
    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass, String param, int param2) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_STRING, param);
        intent.putExtra(INTENT_PARAM_INT, param2);
        currentActivity.startActivity(intent);

    }

    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass, int param) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_INT, param);
        currentActivity.startActivity(intent);

    }

    /**
     * The two ints use separate keys, read back by getIntentCode and getIntentCode2 respectively.
     */
    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass, int param, int param2) {
        Intent intent = new Intent(currentActivity, NormalActivity.class);
        intent.putExtra(CLASS_PATH, aimClass.getName());
        intent.putExtra(INTENT_PARAM_INT, param);
        intent.putExtra(INTENT_PARAM_INT2, param2);
        currentActivity.startActivity(intent);

    }

    public static void startActivity(Activity currentActivity,
                                     @SuppressWarnings("rawtypes") Class aimClass, String param, boolean isShow) {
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
        // Null when the intent has no extras or no Parcelable under this key.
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
        if (null != extras) {
            str = extras.getString(INTENT_PARAM_STRING);
        }

        return str;
    }

    /**
     * 取出String
     */
    public static String getIntentString2(Activity activity) {
        String str = null;
        Bundle extras = activity.getIntent().getExtras();
        if (null != extras) {
            str = extras.getString(INTENT_PARAM_STRING2);
        }

        return str;
    }

    /**
     * 取出Boolean
     */
    public boolean getIntentBoolean(Activity activity) {
        // False both without extras and when INTENT_PARAM_BOOLEAN is missing.
        boolean isShow = false;
        Bundle extras = activity.getIntent().getExtras();
        if (null != extras) {
            isShow = extras.getBoolean(INTENT_PARAM_BOOLEAN);
        }

        return isShow;
    }

    /**
     * 取出int
     */
    public int getIntentCode(Activity activity) {
        // The result is -1 only when the intent has no extras at all. When extras exist but lack
        // the key, Bundle.getInt returns 0. Example: after startActivity(act, Foo.class, "a"), the
        // extras hold CLASS_PATH and the string, so this returns 0, not -1.
        int code = -1;
        Bundle extras = activity.getIntent().getExtras();
        if (null != extras) {
            code = extras.getInt(INTENT_PARAM_INT);
        }

        return code;
    }

    /**
     * 取出int
     */
    public int getIntentCode2(Activity activity) {
        // Same defaults as getIntentCode, but for INTENT_PARAM_INT2. Only the two-int
        // startActivity overload sets that key, so other launches give 0 here.
        int code = -1;
        Bundle extras = activity.getIntent().getExtras();
        if (null != extras) {
            code = extras.getInt(INTENT_PARAM_INT2);
        }

        return code;
    }


}
