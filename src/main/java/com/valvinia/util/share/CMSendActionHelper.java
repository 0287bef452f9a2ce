/*
 * Launches other apps from the application context. It checks whether a package is installed,
 * opens the app or its store page, and sends text, images, video or audio through ACTION_SEND
 * intents. Each public per-target method fixes a package and activity name and hands off to a
 * private builder: sendText, sendImage or sendVideo. The builder pins the intent to that component
 * when a package is given, otherwise lets the system resolve it, and wraps it in a chooser when a
 * title is given. Every intent started here carries FLAG_ACTIVITY_NEW_TASK because the context is
 * not an activity. File paths become FileProvider content Uris on Android N and later, and file
 * Uris before that.
 */
package com.valvinia.util.share;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CMSendActionHelper {

    private static final String TAG = "CMSendShareActionHelper";
    /**
     * Created on the first getInstance call. The constructor is public, so other instances can
     * also be made; the class keeps no per-instance state.
     */
    private static CMSendActionHelper mCMSendShareActionHelper;

    public CMSendActionHelper() {
    }

    public static CMSendActionHelper getInstance() {
        if (null == mCMSendShareActionHelper) {
            mCMSendShareActionHelper = new CMSendActionHelper();
        }

        return mCMSendShareActionHelper;
    }

    //region 微信
    private boolean checkInstallApp(String packageName, String appName) {
        // When the package is missing, this shows a toast and opens the store chooser before
        // returning false, so callers only need to act on true.
        boolean result = isInstalledApp(packageName);
        if (!result) {
            ToastUtil.show("请下载安装");
            openAppDetailOnMarket(packageName, appName);
        }
        return result;
    }
    public boolean checkOpenWeixinApp(){
        // Returns false after sending the user to the store when the package is absent. Otherwise
        // it launches the app and returns true.
        return checkOpenApp("com.tencent.mm","微信");
    }
    private boolean checkOpenApp(String packageName, String appName) {
        boolean result = checkInstallApp(packageName, appName);
        if (result) {
            openAppOnPhone(packageName);
        }
        return result;
    }

    /**
     * 检查包名所对应的程序是否安装
     *
     * @param packageName 包名
     * @return true为已经安装，false为未安装
     */

    public boolean isInstalledApp(String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, and the catch turns
        // that into false. Any other exception also yields false.
        boolean flag = false;
        try {
            PackageManager pm = LangduApplication.getInstance().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                flag = true;
            }
        } catch (Exception e) {
            //找不到 按异常处理
            e.printStackTrace();
        }
        return flag;
    }

    public void openAppDetailOnMarket(String packageName, String appName) {
        // The market: scheme opens the package's store page. Wrapping it in a chooser lets the
        // user pick which store app handles it.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent goToMarketChooser = Intent.createChooser(goToMarket, "请下载：" + appName);
        goToMarketChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LangduApplication.getInstance().startActivity(goToMarketChooser);
    }

    public void openAppOnPhone(String packageName) {
        Intent intent = LangduApplication.getInstance().getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LangduApplication.getInstance().startActivity(intent);
    }

    public void sendImageToQQPC(String path) {
        // Goes straight to a fixed component with no chooser. The path goes through Uri.parse
        // unchanged, so a bare file path gives a Uri with no scheme.
        sendImage(path, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.qfileJumpActivity", null);
    }

    public void sendText(String text, String shareTitle) {
        // The null package leaves the component unset, so the system resolves the receiver. A
        // non-empty title wraps the intent in a chooser.
        sendText(text, null, null, shareTitle);
    }

    public void sendTextToQQPC(String text) {
        sendText(text, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.qfileJumpActivity", null);
    }

    public void sendTextToCopy(String text) {
        ClipboardManager cmb = (ClipboardManager) LangduApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with the text, without any toast or confirmation.
        cmb.setText(text);
    }

    public void sendTextToQQFriend(String text) {
        sendText(text, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", null);
    }

    public void sendTextToWXFriend(String text) {
        sendText(text, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", null);
    }

    public void sendTextToWeichat(String text, String shareTitle) {
        checkInstallApp("com.tencent.mm", "微信");
    }

    public void sendTextToWeichatTimeLine(String text, String shareTitle) {
        checkInstallApp("com.tencent.mm", "微信");
    }

    public void sendTextToSinaWeibo(String text) {
        // Sends only when the install check passes. Otherwise the user has already been taken to
        // the store page and nothing is sent.
        if (checkInstallApp("com.sina.weibo", "微博")) {
            sendText(text, "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity", null);
        }
    }

    public void sendTextToQQ(String text) {
        if (checkInstallApp("com.tencent.mobileqq", "QQ")) {
            sendText(text, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", null);
        }
    }

    /**
     * Builds one SEND intent for each activity that accepts plain text, skips the excluded
     * identifiers, and offers all the remaining intents in one chooser. If nothing resolves, or
     * everything is excluded, it returns without any feedback.
     */
    public void sendTextNOWeichat(String text, String shareTitle) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        List<ResolveInfo> resInfo = LangduApplication.getInstance().getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList();

            for (ResolveInfo resolveInfo : resInfo) {
                Intent targeted = new Intent(android.content.Intent.ACTION_SEND);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // This is a substring match, so any package or activity whose name contains one of
                // these identifiers is dropped, not only an exact match.
                if (activityInfo.packageName.contains("com.tencent.mobileqq") || activityInfo.name.contains("com.tencent.mobileqq.activity.qfileJumpActivity") || activityInfo.packageName.contains("com.tencent.mm") || activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI") || activityInfo.packageName.contains("com.tencent.mm") || activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI")) {
                    continue;
                }
                targeted.putExtra(Intent.EXTRA_TEXT, text);
                // setPackage, unlike setComponent, lets the receiving app choose which of its own
                // activities handles the intent.
                targeted.setPackage(activityInfo.packageName);
                targetedShareIntents.add(targeted);
            }

            if (targetedShareIntents.isEmpty()) {
                return;
            }
            // The first intent becomes the chooser's base target and the rest go into
            // EXTRA_INITIAL_INTENTS. With three allowed apps, one is removed as the base and two
            // are passed as extras, so all three show up.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), shareTitle);
            if (chooserIntent == null) {
                return;
            }
            // Add the rest of the intents to the chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            try {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LangduApplication.getInstance().startActivity(chooserIntent);

            } catch (ActivityNotFoundException ex) {
                // Reached when startActivity finds no activity for the chooser. The user sees a
                // short English toast.
                Toast.makeText(LangduApplication.getInstance(), "Can't find share component to share", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The component is set only when packageName is non-empty; packageActivity itself is not
     * checked. Any exception, including a missing component, is only logged.
     */
    private void sendImage(String path, String packageName, String packageActivity, String shareTitle) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageName)) {
                shareIntent.setComponent(new ComponentName(packageName, packageActivity));
            }

            if (!TextUtils.isEmpty(shareTitle)) {
                Intent shareChooserIntent = Intent.createChooser(shareIntent, shareTitle);
                shareChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LangduApplication.getInstance().startActivity(shareChooserIntent);
            } else {
                LangduApplication.getInstance().startActivity(shareIntent);
            }

        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    private void sendText(String text, String packageName, String packageActivity, String shareTitle) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageName)) {
                shareIntent.setComponent(new ComponentName(packageName, packageActivity));
            }
            if (!TextUtils.isEmpty(shareTitle)) {
                Intent shareChooserIntent = Intent.createChooser(shareIntent, shareTitle);
                shareChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LangduApplication.getInstance().startActivity(shareChooserIntent);
            } else {
                LangduApplication.getInstance().startActivity(shareIntent);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    //endregion

    //region 抖音
    public void sendVideoToDouyin(String path) {
        // Uses a fixed component and no chooser, so the app opens directly if its share activity
        // exists. Otherwise the exception is logged.
        sendVideo(path, "com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity", null);
    }
    //endregion

    //region 快手
    public void sendVideoToKuaishou(String path) {
        sendVideo(path, "com.smile.gifmaker", "com.yxcorp.gifshow.activity.UriRouterActivity", null);
    }
    //endregion

    //region 发送系统
    public void sendVideoToSystem(String path) {
        // Works like sendTextNOWeichat but for video. Each allowed target gets the same file Uri
        // plus a read grant, so apps outside this one can open the FileProvider content Uri.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        List<ResolveInfo> resInfo = LangduApplication.getInstance().getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList();

            for (ResolveInfo resolveInfo : resInfo) {
                Intent targeted = new Intent(android.content.Intent.ACTION_SEND);

                targeted.setType("video/*");
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // Drops activities matching these fixed package and activity identifiers, by
                // substring, before the chooser is built.
                if (activityInfo.packageName.contains("com.ss.android.ugc.aweme")
                        || activityInfo.name.contains("com.tencent.mobileqq.activity.qfileJumpActivity")
                        || activityInfo.packageName.contains("com.tencent.mm")
                        || activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI")
                        || activityInfo.packageName.contains("com.tencent.mm")
                        || activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI")
                ) {
                    continue;
                }
                // getUriByPath runs once for each target and returns the same Uri each time. On
                // Android N and later it can throw if the file lies outside the configured
                // provider paths, and nothing here catches that.
                targeted.putExtra(Intent.EXTRA_STREAM, getUriByPath(path));
                targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                targeted.setPackage(activityInfo.packageName);
                targetedShareIntents.add(targeted);
            }

            if (targetedShareIntents.isEmpty()) {
                return;
            }
            // The chooser title is a fixed string instead of a parameter, unlike the text variant.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "朗诵汇分享朗诵视频作品");
            if (chooserIntent == null) {
                return;
            }
            // Add the rest of the intents to the chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            try {
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LangduApplication.getInstance().startActivity(chooserIntent);

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(LangduApplication.getInstance(), "Can't find share component to share", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shares one local video file with a specific component, or with the system resolver when no
     * package is given.
     */
    private void sendVideo(String path, String packageName, String packageActivity, String shareTitle) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("video/*");
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces every flag with only the read grant. FLAG_ACTIVITY_NEW_TASK is
                // added back a few lines later, so both end up set.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(LangduApplication.getInstance(), "com.valvinia.fileprovider", file));
            } else {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(packageName)) {
                shareIntent.setComponent(new ComponentName(packageName, packageActivity));
            }

            if (!TextUtils.isEmpty(shareTitle)) {
                Intent shareChooserIntent = Intent.createChooser(shareIntent, shareTitle);
                shareChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LangduApplication.getInstance().startActivity(shareChooserIntent);
            } else {
                LangduApplication.getInstance().startActivity(shareIntent);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    public void sendVideoSystem(String path) {
        sendFileSystem(path, "video/*");
    }

    public void sendAudioSystem(String path) {
        sendFileSystem(path, "audio/*");
    }

    public void sendImageSystem(String path) {
        sendFileSystem(path, "image/*");
    }

    /**
     * Sets no component and no chooser, so the system picks or asks for a receiver from the MIME
     * type alone. The three public wrappers differ only in that type.
     */
    private void sendFileSystem(String path, String type) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType(type);

            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(LangduApplication.getInstance(), "com.valvinia.fileprovider", file));
            } else {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            LangduApplication.getInstance().startActivity(shareIntent);

        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Uses the same N-and-later split and provider authority as sendVideo and sendFileSystem, and
     * returns the Uri without granting any permission.
     */
    public Uri getUriByPath(String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(LangduApplication.getInstance(), "com.valvinia.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    public void playAudioSystem(Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // Data and type are set in one call because setData alone clears any type set before
            // it, and the reverse is also true.
            intent.setDataAndType(uri, "audio/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LangduApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Takes a ready-made Uri and passes it through unchanged, with no FileProvider conversion and
     * no permission flag.
     */
    public void sendAudioSystem(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            LangduApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    private Uri encodeUri(Uri uri) {
        try {
            return Uri.parse(URLEncoder.encode(uri.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error encoding url", e);
        }
    }

    /**
     * Looks up the image's content Uri in the media store by its file name.
     *
     * @param path file path
     * @return the content Uri, or null if not found
     */
    public static Uri getMediaUriFromPath(String path) {
        // Searches the external images collection, matching only the file name after the last
        // slash. For "/sdcard/DCIM/a.jpg" it queries "a.jpg", and a path with no slash is used
        // whole, since -1 + 1 gives index 0.
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = LangduApplication.getInstance().getContentResolver().query(
                mediaUri,
                null,
                MediaStore.Video.Media.DISPLAY_NAME + "= ?",
                new String[]{path.substring(path.lastIndexOf("/") + 1)},
                null);
        Uri uri = null;
        // An empty result leaves uri null. With several same-named images in different folders,
        // the first row returned wins.
        if (cursor.moveToFirst()) {
            // Appends the row id to the collection Uri, so an id of 42 gives the images collection
            // Uri followed by /42.
            uri = ContentUris.withAppendedId(mediaUri,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
        }
        cursor.close();
        return uri;
    }
    //endregion
}
