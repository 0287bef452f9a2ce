/*
 * Implements the XXPermissions IPermissionInterceptor hooks to show explanation UI around runtime
 * permission requests and to react to their results. launchPermissionRequest either requests at
 * once and schedules a top popup, or first asks through a dialog. The granted and denied hooks
 * forward results to the caller's callback, and the denied path adds toasts or a settings dialog.
 * finishPermissionRequest clears mRequestFlag and hides the popup. The flag and the one reused
 * PopupWindow are the shared state, and the delayed popup appears only if the request has not
 * finished within 300 ms.
 */
package com.valvinia.manager.permissio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.valvinia.R;
import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public final class PermissionInterceptor implements IPermissionInterceptor {
    /**
     * Bound to the main looper, so the delayed popup runnable runs on the UI thread where windows
     * may be added.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private String TAG = "PermissionInterceptor";
    /**
     * Created on first show and reused by later requests on this interceptor; its texts are
     * replaced each time.
     */
    private PopupWindow mPermissionPopup;
    private PermissionExplainInfo mPermissionExplainInfo;
    // 权限申请进行中时为 true，用于决定延时后是否还要显示说明弹窗
    private boolean mRequestFlag;

    public PermissionInterceptor(PermissionExplainInfo mPermissionExplainInfo) {
        this.mPermissionExplainInfo = mPermissionExplainInfo;
    }

    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        LogUtils.e(TAG, "launchPermissionRequest(1)");
        // Set before the request starts so that the delayed runnable can tell the request is still
        // running; finishPermissionRequest clears it.
        mRequestFlag = true;
        // Computed before any dialog appears, so the negative button reports the permissions that
        // were denied at launch time.
        List<String> deniedPermissionList = XXPermissions.getDenied(activity, allPermissions);
        String title = mPermissionExplainInfo.getPermissionExplainTitle();
        String content = mPermissionExplainInfo.getPermissionExplainContent();
        // The decor view is the parent used to inflate the popup layout and the anchor it is shown
        // against.
        ViewGroup group = (ViewGroup) activity.getWindow().getDecorView();
        // 竖屏且没有未授予的特殊权限时，直接申请并在顶部显示说明弹窗，否则先弹出说明对话框
        boolean interaction = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Any special permission not yet granted turns interaction off. For example, in portrait
        // with only ordinary runtime permissions, interaction stays true; in landscape it is
        // always false.
        for (String permission : allPermissions) {
            if (XXPermissions.isSpecial(permission)) {
                if (!XXPermissions.isGranted(activity, permission)) {
                    interaction = false;
                    break;
                }
            }
        }
        if (interaction) {
            PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
            // After 300 ms the popup shows only if the flag is still true; a request that finished
            // in that time has already cleared it.
            HANDLER.postDelayed(() -> {
                if (!mRequestFlag) {
                    return;
                }
                // 必须在 Activity 没销毁的情况下才能显示，否则会报错：
                // android.view.WindowManager$BadTokenException: Unable to add window -- token null is not valid; is your activity running?
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 &&
                        activity.isDestroyed())) {
                    return;
                }
                showPopupWindow(activity, group, title, content);
            }, 300);
        } else {
            // The dialog cannot be cancelled, so the user must pick a button. Positive starts the
            // request; negative reports the launch-time denied list with never=false without
            // requesting.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.common_permission_description)
                    .setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_permission_granted, (dialog, which) -> {
                        dialog.dismiss();
                        PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
                    })
                    .setNegativeButton(R.string.common_permission_denied, (dialog, which) -> {
                        dialog.dismiss();
                        if (callback == null) {
                            return;
                        }
                        callback.onDenied(deniedPermissionList, false);
                    })
                    .show();
        }
    }

    @Override
    public void grantedPermissionRequest(Activity activity, List<String> allPermissions,
                                         List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        LogUtils.e(TAG, "grantedPermissionRequest(2)");
        if (callback == null) {
            return;
        }
        // Forwards granted results unchanged. There is no extra UI on success.
        callback.onGranted(grantedPermissions, all);
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions,
                                        boolean never, OnPermissionCallback callback) {
        LogUtils.e(TAG, "deniedPermissionRequest(3)");
        // The callback is told first, and the hint toasts or the settings dialog follow
        // regardless.
        if (callback != null) {
            callback.onDenied(deniedPermissions, never);
        }
        if (never) {
            // A permanent denial of ACCESS_MEDIA_LOCATION alone gets only a toast, not the
            // settings dialog.
            if (deniedPermissions.size() == 1 && "android.permission.ACCESS_MEDIA_LOCATION".equals(deniedPermissions.get(0))) {
                ToastUtil.show(LangduApplication.getInstance().getResources().getString(R.string.common_permission_media_location_hint_fail));
                return;
            }
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            showPermissionSettingDialog(activity, allPermissions, deniedPermissions, callback);
        } else {
            // A single denied background location or background body sensors permission gets its
            // own toast and skips the generic message.
            if (deniedPermissions.size() == 1) {
                String permission = deniedPermissions.get(0);
                if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission)) {
                    ToastUtil.show(LangduApplication.getInstance().getResources().getString(R.string.common_permission_background_location_fail_hint));
                    return;
                }
                if ("android.permission.BODY_SENSORS_BACKGROUND".equals(permission)) {
                    ToastUtil.show(LangduApplication.getInstance().getResources().getString(R.string.common_permission_background_sensors_fail_hint));
                    return;
                }
            }
            // If no names come back, the generic hint without names is used. For example, two
            // names are joined by listToString into the assign hint.
            List<String> permissionNames = PermissionNameConvert.permissionsToNames(activity, deniedPermissions);
            String deniedPermissionsText;
            if (!permissionNames.isEmpty()) {
                deniedPermissionsText = activity.getString(R.string.common_permission_fail_assign_hint, PermissionNameConvert.listToString(activity, permissionNames));
            } else {
                deniedPermissionsText = activity.getString(R.string.common_permission_fail_hint);
            }
            ToastUtil.show(deniedPermissionsText);
        }
    }

    @Override
    public void finishPermissionRequest(Activity activity, List<String> allPermissions,
                                        boolean skipRequest, OnPermissionCallback callback) {
        // 标记为没有申请权限，这样在授权框架加载完成后就不会再显示自定义权限申请说明弹窗了
        mRequestFlag = false;
        // Returns quietly when the popup was never created or is already hidden.
        dismissPopupWindow();
        LogUtils.e(TAG, "finishPermissionRequest(4)");
    }


    /**
     * 显示授权说明弹窗
     */
    private void showPopupWindow(Activity activity, ViewGroup group, String title, String content) {
        // The layout is inflated and the window configured only once; later calls reuse it.
        if (mPermissionPopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, group, false);
            mPermissionPopup = new PopupWindow(activity);
            mPermissionPopup.setContentView(contentView);
            mPermissionPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPermissionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPermissionPopup.setAnimationStyle(android.R.style.Animation_Dialog);
            mPermissionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置触摸隔离
            mPermissionPopup.setTouchable(true);
            // 设置外部是否可以触摸
            mPermissionPopup.setOutsideTouchable(true);
        }
        // The views are looked up on every show so that each request's title and content replace
        // the previous ones.
        TextView tvTitle = mPermissionPopup.getContentView().findViewById(R.id.tv_permission_description_title);
        TextView tvContent = mPermissionPopup.getContentView().findViewById(R.id.tv_permission_description_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        // 显示到最顶部
        mPermissionPopup.showAtLocation(group, Gravity.TOP, 0, 0);
    }

    /**
     * 隐藏授权说明弹窗
     */
    private void dismissPopupWindow() {
        if (mPermissionPopup == null) {
            return;
        }
        if (!mPermissionPopup.isShowing()) {
            return;
        }
        mPermissionPopup.dismiss();
    }

    /**
     * 显示授权设置对话框
     */
    final void showPermissionSettingDialog(Activity activity, List<String> allPermissions,
                                           List<String> deniedPermissions, OnPermissionCallback callback) {
        // Also guards the recursive call from onDenied below, in case the activity has gone away
        // while the user was in settings.
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        // Same naming rule as the temporary denial path, but with the manual-grant hint strings.
        List<String> permissionNames = PermissionNameConvert.permissionsToNames(activity, deniedPermissions);
        String deniedPermissionsText;
        if (!permissionNames.isEmpty()) {
            deniedPermissionsText = activity.getString(R.string.common_permission_manual_assign_fail_hint, PermissionNameConvert.listToString(activity, permissionNames));
        } else {
            deniedPermissionsText = activity.getString(R.string.common_permission_manual_fail_hint);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setMessage(deniedPermissionsText)
                .setPositiveButton(R.string.common_permission_goto_setting_page, (dialog, which) -> {
                    // 跳转到应用权限设置页面
                    dialog.dismiss();
                    // onGranted reports all of allPermissions with all=true. onDenied recomputes
                    // which are still denied and shows this dialog again, so it reappears each
                    // time the user returns with any still denied.
                    XXPermissions.startPermissionActivity(activity, deniedPermissions, new OnPermissionPageCallback() {
                        @Override
                        public void onGranted() {
                            if (callback == null) {
                                return;
                            }
                            callback.onGranted(allPermissions, true);
                        }

                        @Override
                        public void onDenied() {
                            showPermissionSettingDialog(activity, allPermissions,
                                    XXPermissions.getDenied(activity, allPermissions), callback);
                        }
                    });
                })
                .show();
    }
}
