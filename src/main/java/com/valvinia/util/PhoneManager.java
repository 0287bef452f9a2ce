/*
 * Answers questions about the device (network, app version, auto-rotate) and starts dial, SMS and
 * new-contact screens. It is one lazily created instance that keeps no state of its own and
 * reaches the system through the application instance on each call.
 */
package com.valvinia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.valvinia.app.LangduApplication;

/** Device facts and phone actions (dial, SMS, contacts) through the application context. */
public class PhoneManager {
  private static final String TAG = "PhoneManager";
  /**
   * volatile together with the second null check inside the lock means two threads calling
   * getInstance together end up with the same instance.
   */
  private static volatile PhoneManager sInstance;

  private PhoneManager() {}

  public static PhoneManager getInstance() {
    if (sInstance == null) {
      synchronized (PhoneManager.class) {
        if (sInstance == null) {
          sInstance = new PhoneManager();
        }
      }
    }
    return sInstance;
  }

  private Context context() {
    return LangduApplication.getInstance();
  }

  public boolean checkNetworkEnable() {
    ConnectivityManager cm =
        (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (cm == null) {
      return false;
    }
    NetworkInfo info = cm.getActiveNetworkInfo();
    // No active network, or one that is not yet connected, counts as unavailable.
    return info != null && info.isConnected();
  }

  /**
   * Returns null when the package manager can't find this app; the two version getters then use
   * the build-time values.
   */
  private PackageInfo packageInfo() {
    try {
      return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      LogUtils.e(TAG, e.toString());
      return null;
    }
  }

  public int getMyAppVersionCode() {
    PackageInfo info = packageInfo();
    return info == null ? com.valvinia.BuildConfig.VERSION_CODE : info.versionCode;
  }

  public String getMyAppVersionName() {
    PackageInfo info = packageInfo();
    return info == null || info.versionName == null
        ? com.valvinia.BuildConfig.VERSION_NAME : info.versionName;
  }

  /** The system's auto-rotate setting: 1 when the screen follows the device, 0 when locked. */
  public int getRotationStatus() {
    // Falls back to 0, the locked value, when the setting can't be read.
    return Settings.System.getInt(
        context().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
  }

  public void callDial(String phone) {
    // ACTION_DIAL only fills the number into the dialer; the user still has to place the call.
    start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
  }

  public void sendSms(String phone) {
    start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
  }

  public void saveToContact(String phone, String name, String company) {
    // Opens the system's new-contact editor with phone, name and company filled in; nothing is
    // saved until the user confirms.
    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
    intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
    intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
    start(intent);
  }

  private void start(Intent intent) {
    // NEW_TASK is needed because the activity is started from the application context, not from an
    // activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // A missing handler app, or any other failure to start, is logged and the call returns
    // quietly.
    try {
      context().startActivity(intent);
    } catch (Exception e) {
      LogUtils.e(TAG, e.toString());
    }
  }
}
