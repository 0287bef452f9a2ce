package com.valvinia.util.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.valvinia.util.PersistTool;
import com.valvinia.util.ToastUtil;

/**
 * The "rate us in the store" prompt. MainDataTool checks it once per start of the main screen;
 * it shows on every SHOW_EVERY-th check until the user goes to the store once.
 */
public class AppStoreDialog {
    static final int SHOW_EVERY = 5;
    static final String KEY_COUNT = "app_store_dialog_count";
    static final String KEY_RATED = "app_store_dialog_rated";

    /**
     * Counts this start and shows the prompt when it is due.
     */
    public static void checkShowAppStoreDialog(final Activity activity) {
        if (activity == null || activity.isFinishing() || PersistTool.getBoolean(KEY_RATED, false)) {
            return;
        }
        int count = PersistTool.getInt(KEY_COUNT, 0) + 1;
        if (count < SHOW_EVERY) {
            PersistTool.saveInt(KEY_COUNT, count);
            return;
        }
        PersistTool.saveInt(KEY_COUNT, 0);
        new AlertDialog.Builder(activity)
                .setTitle("给我们评分")
                .setMessage("喜欢这个应用吗？去应用市场给我们一个好评吧！")
                .setNegativeButton("以后再说", null)
                .setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PersistTool.saveBoolean(KEY_RATED, true);
                        openStore(activity);
                    }
                })
                .show();
    }

    private static void openStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未找到应用市场");
        }
    }
}
