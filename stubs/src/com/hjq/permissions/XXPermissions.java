// Stand-in for XXPermissions (com.hjq.permissions), written from this app's callers:
// asks the platform for runtime permissions from an Activity and reports what the platform answers
// (granted / denied, and whether a denial is permanent) through an interceptor to the callback; also
// checks grants and opens the app's settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private static final IPermissionInterceptor DEFAULT_INTERCEPTOR = new IPermissionInterceptor() {
    };

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();
    private IPermissionInterceptor mInterceptor;

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (permission != null && !mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    /** Lets {@code interceptor} take over the steps of this request (explanations, denial handling). */
    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        IPermissionInterceptor interceptor = mInterceptor != null ? mInterceptor : DEFAULT_INTERCEPTOR;
        List<String> all = new ArrayList<>(mPermissions);
        Activity activity = findActivity(mContext);
        List<String> denied = getDenied(mContext, all);
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, all, all, true, callback);
            interceptor.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            // nothing can be asked without a live Activity: report the grants as they stand
            List<String> granted = new ArrayList<>(all);
            granted.removeAll(denied);
            if (!granted.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, all, granted, false, callback);
            }
            interceptor.deniedPermissionRequest(activity, all, denied, false, callback);
            interceptor.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        interceptor.launchPermissionRequest(activity, all, callback);
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---------------------------------------------------------------- checks

    public static boolean isGranted(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions)).isEmpty();
    }

    /** Those of {@code permissions} not granted now. */
    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** True for permissions granted on a settings page rather than through the runtime dialog. */
    public static boolean isSpecial(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                || Permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || Permission.WRITE_SETTINGS.equals(permission);
    }

    static boolean isGranted(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        if (Permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return sdk < 23 || Settings.canDrawOverlays(context);
        }
        if (Permission.WRITE_SETTINGS.equals(permission)) {
            return sdk < 23 || Settings.System.canWrite(context);
        }
        if (Permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return sdk < 26 || context.getPackageManager().canRequestPackageInstalls();
        }
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (sdk >= 30) {
                return Environment.isExternalStorageManager();
            }
            return isGranted(context, Permission.READ_EXTERNAL_STORAGE) && isGranted(context, Permission.WRITE_EXTERNAL_STORAGE);
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    // ---------------------------------------------------------------- settings page

    /** Opens the settings page for {@code permissions}; on return tells {@code callback} whether all are granted. */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment.launchSettings(activity, new ArrayList<>(permissions), callback);
    }
}
