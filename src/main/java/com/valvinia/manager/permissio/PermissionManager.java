package com.valvinia.manager.permissio;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.valvinia.manager.PermisstionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions with an explanation of why they are needed: the PermisstionManager
 * of the app, given the explanation texts, shown through PermissionInterceptor. The listener gets
 * (true, false) once all are granted, or (false, never) when any is refused, never being true when
 * the user chose not to be asked again.
 */
public class PermissionManager extends PermisstionManager {

    private static PermissionManager mInstance;

    public static PermissionManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionManager();
        }
        return mInstance;
    }

    public interface PermissionListener extends PermisstionManager.PermissionListener {
    }

    public void requestPermissions(Activity activity, List<PermissionExplainInfo> explainInfos, final PermissionListener listener) {
        List<String> permissions = new ArrayList<>();
        for (PermissionExplainInfo info : explainInfos) {
            if (!permissions.contains(info.getPermissionManifest())) {
                permissions.add(info.getPermissionManifest());
            }
        }
        if (XXPermissions.isGranted(activity, permissions.toArray(new String[0]))) {
            if (listener != null) {
                listener.onPermissionResult(true, false);
            }
            return;
        }
        new PermissionInterceptor(mergeExplain(explainInfos)).launchPermissionRequest(activity, permissions, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant is followed by onDenied, which answers.
                if (all && listener != null) {
                    listener.onPermissionResult(true, false);
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                if (listener != null) {
                    listener.onPermissionResult(false, never);
                }
            }
        });
    }

    /**
     * One explanation for the whole request: the first title, and each distinct text on its own line.
     */
    static PermissionExplainInfo mergeExplain(List<PermissionExplainInfo> explainInfos) {
        String title = null;
        StringBuilder content = new StringBuilder();
        for (PermissionExplainInfo info : explainInfos) {
            if (title == null) {
                title = info.getPermissionExplainTitle();
            }
            String text = info.getPermissionExplainContent();
            if (text != null && content.indexOf(text) < 0) {
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(text);
            }
        }
        return new PermissionExplainInfo(null, title, content.toString());
    }
}
