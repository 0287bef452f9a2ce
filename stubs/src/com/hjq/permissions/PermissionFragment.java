// Stand-in for XXPermissions (com.hjq.permissions), written from this app's callers:
// an invisible fragment added to the Activity for one request. It opens the settings page for any
// special permission, then shows the platform's runtime permission dialog for the rest, and hands
// the platform's answer to the interceptor (granted, denied, finished), then removes itself. In its
// settings mode it opens the app's settings page and reports on return whether all are granted.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_RUNTIME = 1024;
    private static final int REQUEST_SPECIAL = 1025;
    private static final int REQUEST_SETTINGS = 1026;

    private ArrayList<String> mPermissions;
    private IPermissionInterceptor mInterceptor;
    private OnPermissionCallback mCallback;
    private OnPermissionPageCallback mPageCallback;
    private boolean mStarted;

    public static void launch(Activity activity, ArrayList<String> permissions, IPermissionInterceptor interceptor,
                              OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mInterceptor = interceptor;
        fragment.mCallback = callback;
        fragment.attach(activity);
    }

    static void launchSettings(Activity activity, ArrayList<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mPageCallback = callback;
        fragment.attach(activity);
    }

    private void attach(Activity activity) {
        setRetainInstance(true);
        activity.getFragmentManager().beginTransaction().add(this, "PermissionFragment" + hashCode())
                .commitAllowingStateLoss();
    }

    private void detach() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mStarted || mPermissions == null) {
            return;
        }
        mStarted = true;
        if (mPageCallback != null) {
            startSettings(settingsIntent(mPermissions), REQUEST_SETTINGS);
            return;
        }
        for (String permission : mPermissions) {
            if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(getActivity(), permission)) {
                List<String> one = new ArrayList<>();
                one.add(permission);
                startSettings(settingsIntent(one), REQUEST_SPECIAL);
                return;
            }
        }
        requestRuntime();
    }

    private void startSettings(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    private Intent settingsIntent(List<String> permissions) {
        String action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        if (permissions.size() == 1) {
            String permission = permissions.get(0);
            if (Permission.SYSTEM_ALERT_WINDOW.equals(permission) && Build.VERSION.SDK_INT >= 23) {
                action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            } else if (Permission.WRITE_SETTINGS.equals(permission) && Build.VERSION.SDK_INT >= 23) {
                action = Settings.ACTION_MANAGE_WRITE_SETTINGS;
            } else if (Permission.REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= 26) {
                action = Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES;
            } else if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= 30) {
                action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
            }
        }
        return new Intent(action, Uri.parse("package:" + getActivity().getPackageName()));
    }

    private void requestRuntime() {
        List<String> ask = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(getActivity(), permission)) {
                ask.add(permission);
            }
        }
        if (ask.isEmpty() || Build.VERSION.SDK_INT < 23) {
            deliver();
            return;
        }
        requestPermissions(ask.toArray(new String[0]), REQUEST_RUNTIME);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RUNTIME) {
            deliver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SPECIAL) {
            requestRuntime();
        } else if (requestCode == REQUEST_SETTINGS) {
            Activity activity = getActivity();
            OnPermissionPageCallback callback = mPageCallback;
            detach();
            if (activity != null && callback != null) {
                if (XXPermissions.getDenied(activity, mPermissions).isEmpty()) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        }
    }

    private void deliver() {
        Activity activity = getActivity();
        detach();
        if (activity == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : mPermissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (XXPermissions.isSpecial(permission)
                        || (Build.VERSION.SDK_INT >= 23 && !activity.shouldShowRequestPermissionRationale(permission))) {
                    never = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            mInterceptor.grantedPermissionRequest(activity, mPermissions, granted, denied.isEmpty(), mCallback);
        }
        if (!denied.isEmpty()) {
            mInterceptor.deniedPermissionRequest(activity, mPermissions, denied, never, mCallback);
        }
        mInterceptor.finishPermissionRequest(activity, mPermissions, false, mCallback);
    }
}
