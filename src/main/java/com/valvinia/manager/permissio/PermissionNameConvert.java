/*
 * Turns Android permission strings into the Chinese group labels that denial hints show, then
 * joins them into one line. permissionsToNames looks each permission up in the fixed GROUPS table
 * and keeps each label once, in the order the permissions arrive. listToString then joins that
 * list with the Chinese enumeration comma.
 */
package com.valvinia.manager.permissio;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Names permissions the way the denial hints show them: each permission maps to the group the user
 * sees in the system settings (storage, camera, microphone, location...), each group once, in
 * the order first met. Permissions of no known group are left out.
 */
public final class PermissionNameConvert {
    /**
     * Several permissions share one label, so the values repeat: both storage permissions map to
     * 存储, for example, and both location ones to 位置.
     */
    private static final Map<String, String> GROUPS = new LinkedHashMap<>();

    static {
        GROUPS.put("android.permission.READ_EXTERNAL_STORAGE", "存储");
        GROUPS.put("android.permission.WRITE_EXTERNAL_STORAGE", "存储");
        GROUPS.put("android.permission.MANAGE_EXTERNAL_STORAGE", "所有文件访问");
        GROUPS.put("android.permission.READ_MEDIA_IMAGES", "照片和视频");
        GROUPS.put("android.permission.READ_MEDIA_VIDEO", "照片和视频");
        GROUPS.put("android.permission.READ_MEDIA_AUDIO", "音乐和音频");
        GROUPS.put("android.permission.ACCESS_MEDIA_LOCATION", "照片位置信息");
        GROUPS.put("android.permission.CAMERA", "相机");
        GROUPS.put("android.permission.RECORD_AUDIO", "麦克风");
        GROUPS.put("android.permission.ACCESS_FINE_LOCATION", "位置");
        GROUPS.put("android.permission.ACCESS_COARSE_LOCATION", "位置");
        GROUPS.put("android.permission.ACCESS_BACKGROUND_LOCATION", "后台位置");
        GROUPS.put("android.permission.READ_PHONE_STATE", "电话");
        GROUPS.put("android.permission.CALL_PHONE", "电话");
        GROUPS.put("android.permission.READ_CONTACTS", "通讯录");
        GROUPS.put("android.permission.WRITE_CONTACTS", "通讯录");
        GROUPS.put("android.permission.SEND_SMS", "短信");
        GROUPS.put("android.permission.READ_SMS", "短信");
        GROUPS.put("android.permission.READ_CALENDAR", "日历");
        GROUPS.put("android.permission.WRITE_CALENDAR", "日历");
        GROUPS.put("android.permission.BODY_SENSORS", "身体传感器");
        GROUPS.put("android.permission.BODY_SENSORS_BACKGROUND", "后台身体传感器");
        GROUPS.put("android.permission.POST_NOTIFICATIONS", "通知");
        GROUPS.put("android.permission.SYSTEM_ALERT_WINDOW", "悬浮窗");
        GROUPS.put("android.permission.REQUEST_INSTALL_PACKAGES", "安装应用");
    }

    private PermissionNameConvert() {
    }

    /**
     * Null input gives an empty list, and permissions not in GROUPS are skipped. Example: [CAMERA,
     * RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives [相机, 麦克风, 存储], because
     * the contains check drops the second storage label.
     */
    public static List<String> permissionsToNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        if (permissions == null) {
            return names;
        }
        for (String permission : permissions) {
            String name = GROUPS.get(permission);
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /** "相机、麦克风" for [相机, 麦克风]. */
    public static String listToString(Context context, List<String> names) {
        // The separator goes only before the second and later names, so an empty list gives an
        // empty string and a single name comes back alone.
        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(name);
        }
        return builder.toString();
    }
}
