// Stand-in for XXPermissions (com.hjq.permissions), written from this app's callers:
// told, on return from the app's settings page, whether every permission is now granted.
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    void onGranted();

    default void onDenied() {
    }
}
